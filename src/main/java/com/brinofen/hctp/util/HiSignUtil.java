/*
 * Signing contract shared by HiMD5SignUtil, HiCASignUtil and the HiSignServer wrapper.
 */
package com.brinofen.hctp.util;

public interface HiSignUtil {
	/**
	 * 签名
	 */
    public String sign(String indata);
    
    /**
     * 验证指定签名字符串
     */
    public boolean verify(String oridata, String cryptdata);
    
    /**
     * 使用其它证书验证签名
     */
    public boolean verify(String oridata, String cryptdata, String otherkey);
    
}
