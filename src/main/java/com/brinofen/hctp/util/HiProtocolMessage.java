/*
 * Builds a protocol message from request parameters and verifies its signature before handing it
 * back. Every public getProtocolMessage overload ends in the map-and-key form. That form calls
 * fillMessage, which picks the signing scheme from signType and copies each field into a new
 * instance. It then joins the signed fields in a fixed order and checks hmac against them. RSA
 * uses a HiCASignUtil rooted at the key path plus the serverCert parameter, and every other case
 * uses HiMD5SignUtil with key as its secret; each failure surfaces as TransactionFailedException.
 */
package com.brinofen.hctp.util;

import com.brinofen.hctp.api.TransactionFailedException;

import java.net.URLDecoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 具体报文，从请求参数中解析并验签
 */
public class HiProtocolMessage {
	/**	签名字段*/
	private String hmac;
	/**	签名类型*/
	private String signType;
	/**	服务器端证书*/
	private String serverCert;
	/**	请求号 */
	private String requestId;
	/**	业务类型*/
	private String bustyp;
	/**	商户号*/
	private String merchantId;
	/**	平台用户标示*/
	private String musrid;
	/**	平台用户标识*/
	private String uid;
	/**	状态*/
	private String status;
	/**	备注*/
	private String remark;
	/**	返回码*/
	private String returnCode;
	/**	错误信息*/
	private String message;
	
	/**
	 * Set to MD5TYPE or RSATYPE by fillMessage; the private constructor always overwrites the -1
	 * initial value.
	 */
	private int messageType = -1;
	private final static int MD5TYPE = 1;
	private final static int RSATYPE = 2;
	
	/**
	 * Servlet parameter maps hold String arrays, so an array value yields its first element and a
	 * repeated parameter keeps only its first occurrence. A missing key becomes an empty string,
	 * so an absent field adds nothing to the signed string.
	 */
	private static String getValue(Map paramMap,String key){
			Object tempObject = paramMap.get(key);
			if (tempObject == null)
				return "";
			if (!tempObject.getClass().isArray())
				return tempObject.toString();
			return ((Object[]) tempObject)[0].toString();
	}
	
	private static String getValue(HttpServletRequest request,String key){
		String temp = request.getParameter(key);
		return temp == null ? "" : temp;
	}
	
	public String getHmac() {
		return this.hmac;
	}
	
	public void setHmac(String hmac) {
		this.hmac = hmac;
	}
	
	public String getSignType() {
		return this.signType;
	}
	
	public void setSignType(String signType) {
		this.signType = signType;
	}
	
	public String getServerCert() {
		return this.serverCert;
	}
	
	public void setServerCert(String serverCert) {
		this.serverCert = serverCert;
	}
	
	public String getRequestId() {
		return this.requestId;
	}
	
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	
	public String getBustyp() {
		return this.bustyp;
	}
	
	public void setBustyp(String bustyp) {
		this.bustyp = bustyp;
	}
	
	public String getMerchantId() {
		return this.merchantId;
	}
	
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	
	public String getMusrid() {
		return this.musrid;
	}
	
	public void setMusrid(String musrid) {
		this.musrid = musrid;
	}
	
	public String getUid() {
		return this.uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getStatus() {
		return this.status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getRemark() {
		return this.remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getReturnCode() {
		return this.returnCode;
	}
	
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	
	public String getMessage() {
		return this.message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * Private, so instances come only from fillMessage, which fixes the scheme at creation.
	 */
	private HiProtocolMessage(int messageType){
		super();
		this.messageType = messageType;
	}
	
	private static HiProtocolMessage fillMessage(Map param)throws TransactionFailedException{
		HiProtocolMessage hnf = null;
		String signType = getValue(param,"signType");
		// Only the exact value RSA selects RSA; an absent, MD5 or unrecognised signType falls back
		// to MD5, so a value such as rsa is verified with the MD5 key.
		if((StringUtil.isNull(signType))||(signType.equals("MD5"))){
			hnf = new HiProtocolMessage(MD5TYPE);
		}else{
			if(signType.equals("RSA")){
				hnf = new HiProtocolMessage(RSATYPE);
			}else{
				hnf = new HiProtocolMessage(MD5TYPE);
			}
		}
		
		 try {
			 hnf.setMerchantId(getValue(param,"merchantId")); 
			 
			 hnf.setRequestId(getValue(param,"requestId"));
					 
			 hnf.setReturnCode(getValue(param,"returnCode"));
         
			 // message and remark are URL-decoded as UTF-8 before storage, so the signature is
			 // checked against the decoded text. A malformed escape throws and is rethrown below
			 // as TransactionFailedException.
			 hnf.setMessage(URLDecoder.decode(getValue(param,"message"),"UTF-8"));
	                 
			 hnf.setSignType(getValue(param,"signType"));
	
			 hnf.setBustyp(getValue(param,"bustyp")); 
	           
			 hnf.setMusrid(getValue(param,"musrid")); 
	                   
			 hnf.setUid(getValue(param,"uid"));
	                
			 hnf.setStatus(getValue(param,"status")); 
	                 
			 hnf.setRemark(URLDecoder.decode(getValue(param,"remark"),"UTF-8")); 
			 
			 hnf.setReturnCode(getValue(param,"returnCode")); 
	                 
			 hnf.setHmac(getValue(param,"hmac")); 
		} catch (Exception e) {
			throw new TransactionFailedException(e.getMessage(),e);
		} 
		return hnf;
	}
	
	/**
	 * Uses the request's parameter map and so takes the empty-key path of the map overload.
	 */
	public static HiProtocolMessage getProtocolMessage(HttpServletRequest request)throws TransactionFailedException{
		return getProtocolMessage(request.getParameterMap());
	}
	
	public int getMessageType(){
		return this.messageType;
	}
	
	public static HiProtocolMessage getProtocolMessage(Map param,String key)throws TransactionFailedException{
		HiProtocolMessage pm = fillMessage(param);
		// Ten fields are joined with no separator in this order, and hmac and serverCert are left
		// out. For example signType MD5, requestId R1 and all others empty give MD5R1.
		String signData = new StringBuffer(   	pm.getSignType()
     												   ).append(pm.getRequestId()
     												   ).append(pm.getBustyp()
     												   ).append(pm.getMerchantId()
     												   ).append(pm.getMusrid()
     												   ).append(pm.getUid()
     												   ).append(pm.getStatus()
     												   ).append(pm.getRemark()
     												   ).append(pm.getReturnCode()
     												   ).append(pm.getMessage()
         			                         		 	   ).toString();
		//Hmac验证
		if (pm.getHmac()==null||pm.getHmac().length()==0) {
			throw new TransactionFailedException("无效报文，没有hmac签名数据 !");
		} 
        
		HiSignUtil util = null;	
		//验证签名
		switch (pm.getMessageType()) {
                case RSATYPE :
                	if(StringUtil.isNull(key))throw new TransactionFailedException("使用2(RSA)方式验签，key(根证书路径)不能为空");
                        String certInfo = getValue(param,"serverCert");
        	 	HiCASignUtil ca = new HiCASignUtil();
        	 	ca.setRootPath(key);
        	 	util = ca;
        	 	if (!util.verify(signData, pm.getHmac(),certInfo)) {
        	 		throw new TransactionFailedException("验签失败!");
                }
        	 	break;
                default :
                	if(StringUtil.isNull(key))throw new TransactionFailedException("使用1(MD5)方式验签，key不能为空");
                	util = new HiMD5SignUtil(key);
                    if (!util.verify(signData, pm.getHmac())) {
                                throw new TransactionFailedException("验签失败!");
        	 }
        	 break;
		}
		
		return pm;
	}
	
	/**验签方式使用本文中SignType指定的方式*/
	public static HiProtocolMessage getProtocolMessage(Map param)throws TransactionFailedException{
		// Delegates with an empty string as key, so the key check inside the switch applies to it.
		return getProtocolMessage(param,"");
	}
	
	public static HiProtocolMessage getProtocolMessage(HttpServletRequest request,String key)throws TransactionFailedException{
			// Same as the map form, with the map taken from the request.
			return getProtocolMessage(request.getParameterMap(),key);
	}
}
