/*
 * Wraps one HiSignUtil chosen at construction and forwards every sign and verify call to it
 * unchanged. The two getInstance factories pick MD5 signing from a shared key or certificate
 * signing from a keystore and password.
 */
package com.brinofen.hctp.util;

import java.io.IOException;

public class HiSignServer implements HiSignUtil {
    
    private HiSignUtil implUtil;
    
    private HiSignServer(HiSignUtil impl){
        implUtil = impl;
    }
    
    /**
     * 获取HiMD5SignUtil实例，用于数据签名及验签
     */
    public static HiSignServer getInstance(String MD5NCKey){
        return new HiSignServer(new HiMD5SignUtil(MD5NCKey));
    }
    
    /**
     * 获HiCASignUtil实例，用于数字证书签名及验签
     */
    public static HiSignServer getInstance(String strKeystore,String strPassword) throws IOException{
        // The IOException can only come from the HiCASignUtil constructor.
        return new HiSignServer(new HiCASignUtil(strKeystore,strPassword));
    }

    public String sign(String indata) {
        return implUtil.sign(indata);
    }

    public boolean verify(String oridata, String crypdata) {
        return implUtil.verify(oridata,crypdata);
    }
    
    public boolean verify(String oridata, String cryptdata, String otherkey) {
        return implUtil.verify(oridata, cryptdata, otherkey);
    }
}
