/*
 * Holds response fields in a string map, filled either by parsing a name=value string joined with
 * '&' or by adopting a ready map through warp. Every getter reads that map, so parseResponse,
 * warp, setErrorMessage or setReturnCode must run first; otherwise the map is null and a getter
 * throws NullPointerException.
 */
package com.brinofen.hctp.spi.transaction;

import com.brinofen.hctp.api.TransactionFailedException;

import java.util.HashMap;

/**
 * 
 * 用于解析返回报文
 * 
 */
public class HiGenericTransactionResponse implements HiTransactionResponse {

	protected static String ERRORMESSAGE = "message";//错误信息

	protected static String RETURNCODE = "returnCode";//返回码

	protected static String MERCHANTID = "merchantId";//商户号

	protected static String ORDERID = "orderId";//订单号

	protected static String PAYNO = "payNo";//平台订单号

	private HashMap respMsg;

	/**
	 * 直接反回添充好的respmsg
	 */
	public void warp(HashMap map) throws TransactionFailedException {
		// Adopts the caller's map itself in place of any parsed fields, so later changes through
		// either reference are visible to both.
		respMsg = map;
	}

	/**
	 * 解析返回的字符串
	 * 
	 * @param response <code>aDSJ&#95;EST&#61;RWLQ&#38;aklsd&#95;eljw&#61;
	 *        kdjfQlk</code>
	 * @throws TransactionFailedException
	 */
	public void parseResponse(String response)
			throws TransactionFailedException {
		String[] parts = response.split("&");
		// split drops trailing empty strings, so this fires only when the text consists solely of
		// '&' characters; an empty string yields one empty part and no error.
		if (parts.length <= 0) {
			throw new TransactionFailedException("无效的返回报文");
		}
		if (respMsg == null)
			respMsg = new HashMap();
		// Each part is split at its first '='; parts without '=' are dropped and a repeated name
		// keeps its last value. Example: "a=1&b=x=y&c" gives a to 1, b to "x=y", and no entry for
		// c.
		for (int i = 0; i < parts.length; i++) {
			String tmp = parts[i];
			int index = tmp.indexOf('=');
			if (index != -1) {
				String name = tmp.substring(0, index);
				index = index + 1;
				String value = tmp.substring(index);
				respMsg.put(name, value);

			}
		}
	}

	/**
	 * 当发生异常时返回文字描述.
	 * 
	 * @return
	 */
	public String getErrorMessage() {
		return (String) respMsg.get(ERRORMESSAGE);
	}

	/**
	 * 返回报文字段,
	 * 
	 * @param name String
	 * @return
	 */
	public String getHead(String name) {
		return (String) respMsg.get(name);

	}

	/**
	 * 响应码.
	 * 
	 * @return
	 */
	public String getReturnCode() {
		return (String) respMsg.get(RETURNCODE);
	}

	/**
	 * 商户号.
	 * 
	 * @return
	 */
	public String getMerchantId() {
		return getHead(MERCHANTID);
	}

	/**
	 * 返回指定名称的返回值.
	 * 
	 * @param name String
	 * @return
	 */
	public String getValueAt(String name) {
		return (String) respMsg.get(name);
	}

	/**
	 * 订单号
	 * 
	 * @return
	 */
	public String getOrderId() {
		return getHead(ORDERID);
	}

	/**
	 * 返回平台所显示的订单号
	 * 
	 * @return
	 */
	public String getPayNo() {
		return getHead(PAYNO);
	}

	/**
	 * 设置错误信息
	 * 
	 * @param message String
	 */
	public void setErrorMessage(String message) {
		if (respMsg == null)
			respMsg = new HashMap();

		respMsg.put(ERRORMESSAGE, message);
	}

	/**
	 * 设置返回码
	 * 
	 * @param code String
	 */
	public void setReturnCode(String code) {
		if (respMsg == null)
			respMsg = new HashMap();

		respMsg.put(RETURNCODE, code);
	}

}
