/*
 * Builds an asynchronous notification from request parameters and checks its signature before
 * handing it back. fullMessage copies each parameter into a field and picks MD5 or RSA from
 * signType; getNotifyMessage then joins the fields in a fixed order and checks the hmac parameter
 * against that text. A mismatch, an empty key or a decoding error raises
 * TransactionFailedException, so an object returned by the public factories has passed its check.
 * The servlet overloads go through the request's parameter map, and the one-argument overloads
 * pass an empty key.
 */
package com.brinofen.hctp.util;

import com.brinofen.hctp.api.TransactionFailedException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * 异步通知消息
 * 
 */
public class HiNotifyMessage {

	private String merNo;
	private String payNo;
	private String mLogNo;
	private String rspCd;
	private String rspMsg;
	private String sigTyp;
	private String type;
	private String verNo;
	private String amount;
	private String banks;
	private String contractName;
	private String invoiceTitle;
	private String mobile;
	private String orderId;
	private String payDate;
	private String reserved;
	private String status;

	private String amtItem;//商品配置信息
	
	//md5方式
	private static final int MD5TYPE = 1;
	//rsa方式
	private static final int RSATYPE = 2;
	
	/**
	 * Set once by the private constructor to MD5TYPE or RSATYPE, so the -1 default never survives;
	 * only fullMessage creates instances.
	 */
	private int messageType = -1;
	
	private HiNotifyMessage(int type) {
		this.messageType = type;
	}

	/**
	 * 
	 * 根据MAP获取消息
	 * 
	 * @param paramMap
	 * @param key MD5的商户密钥; RSA时为根证书路径
	 * @throws TransactionFailedException
	 */
	public static HiNotifyMessage getNotifyMessage(Map paramMap,
			String key) throws TransactionFailedException {
		// Every field is filled through getValue or a decode of its result, neither of which
		// returns null, so no part of the concatenation below adds the text null.
		HiNotifyMessage hnf = fullMessage(paramMap);
		String signData = null;
		// The signed text is the field values joined with no separator in this exact order, which
		// must match how the sender built it; only version 1.0.1, compared after trimming, appends
		// amtItem at the end. Example: with merchantId M, payNo P and every other field empty, the
		// text is "MP".
		if (hnf.getVersion() != null
				&& hnf.getVersion().trim().equals("1.0.1"))
			signData = new StringBuffer(String.valueOf(hnf.getMerchantId()))
            .append(hnf.getPayNo())
            .append(hnf.getRequestId())
            .append(hnf.getReturnCode())
            .append(hnf.getMessage())
            .append(hnf.getSignType())
            .append(hnf.getType())
            .append(hnf.getVersion())
            .append(hnf.getAmount())
            .append(hnf.getBanks())
            .append(hnf.getContractName())
            .append(hnf.getInvoiceTitle())
            .append(hnf.getMobile())
            .append(hnf.getOrderId())
            .append(hnf.getPayDate())
            .append(hnf.getReserved())
            .append(hnf.getStatus())
            .append(hnf.getAmtItem()).toString();

		else
			signData = new StringBuffer(String.valueOf(hnf.getMerchantId()))
					.append(hnf.getPayNo()).append(hnf.getRequestId())
					.append(hnf.getReturnCode()).append(hnf.getMessage())
					.append(hnf.getSignType()).append(hnf.getType()).append(
							hnf.getVersion()).append(hnf.getAmount()).append(
							hnf.getBanks()).append(hnf.getContractName())
					.append(hnf.getInvoiceTitle()).append(hnf.getMobile())
					.append(hnf.getOrderId()).append(hnf.getPayDate()).append(
							hnf.getReserved()).append(hnf.getStatus())
					.toString();

		String hmac = getValue(paramMap, "hmac");
		HiSignUtil util = null;
		switch (hnf.getMessageType()) {
		// For RSA the key is the root certificate path, and the signer's certificate comes from
		// the serverCert parameter of the message itself.
		case RSATYPE:
			if (StringUtil.isNull(key))
				throw new TransactionFailedException(
						"使用2(RSA)方式验签，key(根证书路径)不能为空");
			String certInfo = getValue(paramMap, "serverCert");
			HiCASignUtil ca = new HiCASignUtil();
			ca.setRootPath(key);
			util = ca;
			// Uses the per-call certificate together with the root path set just above.
			if (!util.verify(signData, hmac, certInfo))
				throw new TransactionFailedException("验签失败!");
            break;
		// Any type other than RSA, MD5 included, treats the key as the MD5 merchant secret.
		default:
			if (StringUtil.isNull(key))
				throw new TransactionFailedException(
						"使用1(MD5)方式验签，key不能为空");
			util = new HiMD5SignUtil(key);
			// The MD5 verifier recomputes the signature with the key and compares it exactly with
			// hmac.
			if (!util.verify(signData, hmac))
				throw new TransactionFailedException("验签失败!");
			break;
		}

		return hnf;
	}

	
	public static HiNotifyMessage getNotifyMessage(Map paramMap)
		throws TransactionFailedException {
		return getNotifyMessage(paramMap, "");
	}

	
	/**
	 * 
	 * 根据传过来的参数获取对象
	 * 
	 * @param request
	 * @param key
	 * @throws TransactionFailedException
	 */
	public static HiNotifyMessage getNotifyMessage(HttpServletRequest request,
			String key) throws TransactionFailedException {
		
        // getParameterMap supplies arrays of values, which getValue(Map) reduces to their first
        // element, so parsing and verification follow the Map path.
        return getNotifyMessage(request.getParameterMap(),key);
	}

	public int getMessageType() {
		return messageType;
	}

	public static HiNotifyMessage getNotifyMessage(HttpServletRequest request)
			throws TransactionFailedException {
		return getNotifyMessage(request, "");
	}

	private static String getValue(HttpServletRequest request, String name) {
		String temp = request.getParameter(name);
		return temp == null ? "" : temp;
	}

	/**
	 * Servlet parameter maps hold String arrays, so only the first element of an array value is
	 * used; a scalar value is taken through toString, and a missing name gives the empty string.
	 */
	private static String getValue(Map paramMap, String name) {
		Object o = paramMap.get(name);
		if (o == null) return "";
		if (!(o.getClass().isArray()))
			return o.toString();
		else return ((Object[])o)[0].toString();
	}
	
	private static HiNotifyMessage fullMessage(Map paramMap)throws TransactionFailedException {
		HiNotifyMessage hnf = null;
		String signType = getValue(paramMap, "signType");
		// The match is case-sensitive: only the exact text RSA selects RSATYPE, while MD5, an
		// empty value or any other text selects MD5TYPE.
		if (!StringUtil.isNull(signType)&&!signType.equals("MD5")) {
			if (signType.equals("RSA"))
				hnf = new HiNotifyMessage(RSATYPE);
			else
				hnf = new HiNotifyMessage(MD5TYPE);
		} else
			hnf = new HiNotifyMessage(MD5TYPE);

		try {
			hnf.setMerchantId(getValue(paramMap, "merchantId"));
			hnf.setPayNo(getValue(paramMap, "payNo"));
			hnf.setRequestId(getValue(paramMap, "requestId"));
			hnf.setReturnCode(getValue(paramMap, "returnCode"));
			// message, contractName and reserved are URL-decoded as UTF-8; a malformed escape
			// throws, and the catch below turns it into TransactionFailedException.
			hnf.setMessage(java.net.URLDecoder.decode(getValue(paramMap,
					"message"), "UTF-8"));
			hnf.setSignType(getValue(paramMap, "signType"));
			hnf.setType(getValue(paramMap, "type"));
			hnf.setVersion(getValue(paramMap, "version"));
			hnf.setAmount(getValue(paramMap, "amount"));
			hnf.setBanks(getValue(paramMap, "banks"));
			hnf.setContractName(java.net.URLDecoder.decode(getValue(paramMap,
					"contractName"), "UTF-8"));
			hnf.setInvoiceTitle(java.net.URLDecoder.decode(getValue(paramMap,
					"invoiceTitle"), "UTF-8"));
			hnf.setInvoiceTitle(getValue(paramMap, "invoiceTitle"));
			hnf.setMobile(getValue(paramMap, "mobile"));
			hnf.setOrderId(getValue(paramMap, "orderId"));
			hnf.setPayDate(getValue(paramMap, "payDate"));
			hnf.setReserved(URLDecoder.decode(getValue(paramMap, "reserved"),"UTF-8"));
			hnf.setStatus(getValue(paramMap, "status"));
			hnf.setAmtItem(getValue(paramMap, "amtItem"));
			return hnf;
		} catch (Exception e) {
			throw new TransactionFailedException(e.getMessage(), e);
		}
	}

	private static void fullMessage(HttpServletRequest request,
			HiNotifyMessage hnf) throws TransactionFailedException {
		try {
			request.setCharacterEncoding("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new TransactionFailedException(e.getMessage(), e);
		}

		try {
			hnf.setMerchantId(getValue(request, "merchantId"));
			hnf.setPayNo(getValue(request, "payNo"));
			hnf.setRequestId(getValue(request, "requestId"));
			hnf.setReturnCode(getValue(request, "returnCode"));
			hnf.setMessage(java.net.URLDecoder.decode(getValue(request,
					"message"), "UTF-8"));
			hnf.setSignType(getValue(request, "signType"));
			hnf.setType(getValue(request, "type"));
			hnf.setVersion(getValue(request, "version"));
			hnf.setAmount(getValue(request, "amount"));
			hnf.setBanks(getValue(request, "banks"));
			hnf.setContractName(java.net.URLDecoder.decode(getValue(request,
					"contractName"), "UTF-8"));
			hnf.setInvoiceTitle(java.net.URLDecoder.decode(getValue(request,
					"invoiceTitle"), "UTF-8"));
			hnf.setInvoiceTitle(getValue(request, "invoiceTitle"));
			hnf.setMobile(getValue(request, "mobile"));
			hnf.setOrderId(getValue(request, "orderId"));
			hnf.setPayDate(getValue(request, "payDate"));
			hnf.setReserved(URLDecoder.decode(getValue(request, "reserved"),"UTF-8"));
			hnf.setStatus(getValue(request, "status"));
			hnf.setAmtItem(getValue(request, "amtItem"));
		} catch (Exception e) {
			throw new TransactionFailedException(e.getMessage(), e);
		}
	}
	
	public String getMerchantId() {
		return merNo;
	}

	public String getPayNo() {
		return payNo;
	}

	public String getRequestId() {
		return mLogNo;
	}

	public String getReturnCode() {
		return rspCd;
	}

	public String getMessage() {
		return rspMsg;
	}

	public String getSignType() {
		return sigTyp;
	}

	public String getType() {
		return type;
	}

	public String getVersion() {
		return verNo;
	}

	public String getAmount() {
		return amount;
	}

	public String getBanks() {
		return banks;
	}

	public String getContractName() {
		return contractName;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public String getMobile() {
		return mobile;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPayDate() {
		return payDate;
	}

	public String getReserved() {
		return reserved;
	}

	public String getStatus() {
		return status;
	}

	public void setMerchantId(String merNo) {
		this.merNo = merNo;
	}

	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}

	/**
	 * requestId is kept in mLogNo and enters the signed text right after payNo.
	 */
	public void setRequestId(String logNo) {
		mLogNo = logNo;
	}

	public void setReturnCode(String rspCd) {
		this.rspCd = rspCd;
	}

	public void setMessage(String rspMsg) {
		this.rspMsg = rspMsg;
	}

	public void setSignType(String sigTyp) {
		this.sigTyp = sigTyp;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Stored untrimmed; the 1.0.1 check trims only for its comparison, and the signed text uses
	 * the value as stored.
	 */
	public void setVersion(String verNo) {
		this.verNo = verNo;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setBanks(String banks) {
		this.banks = banks;
	}

	public void setContractName(String contractName) {
		this.contractName = contractName;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * amtItem is part of the signed text only for version 1.0.1.
	 */
	public String getAmtItem() {
		return amtItem;
	}

	public void setAmtItem(String amtItem) {
		this.amtItem = amtItem;
	}
}
