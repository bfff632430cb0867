/*
 * Signs with two chained cryptMd5 calls and verifies by recomputing the signature and comparing
 * the strings exactly.
 */
package com.brinofen.hctp.util;

import com.brinofen.crypt.mac.CryptUtilImpl;

/**
 * 
 * MD5签名验签判断
 * 
 */
public class HiMD5SignUtil implements HiSignUtil{

	private String key = null;
	
	private CryptUtilImpl impl = null;
	
	public HiMD5SignUtil(String key) {
		this.key = key;
		this.impl = new CryptUtilImpl();
	}

	public HiMD5SignUtil() {
       this.impl = new CryptUtilImpl();
	}

	public String sign(String indata) {
		return sign(indata, key);
	}

	private String sign(String data, String akey) {
		// The first pass uses an empty key and the second hashes that result with the merchant
		// key, so a verifier must repeat both passes in this order.
		String inner = impl.cryptMd5(data, ""); 
		
		String outer = impl.cryptMd5(inner, akey);
		
		return outer;
	}

	public boolean verify(String oridata, String crypdata) {
		String expected = sign(oridata);
		return expected.equals(crypdata);
	}
	
	/**
	 * Checks data against another key without changing the stored one; with the no-argument
	 * constructor the stored key stays null.
	 */
	public boolean verify(String oridata, String cryptdata, String otherkey){
		String expected = sign(oridata, otherkey);
		return expected.equals(cryptdata);
	}
	
	public static void main(String[] args) {
		HiMD5SignUtil u = new HiMD5SignUtil("123456");
		System.out.println(u.sign("888777710000002200903050000221236249554203000000交易成功0DODIRECTPAYMENT1.0.000000000000001000000000000120090305183912      保留数据SUCCESS"));
	}
}
