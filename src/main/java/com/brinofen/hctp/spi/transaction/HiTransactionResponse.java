package com.brinofen.hctp.spi.transaction;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.api.TransactionResponse;

import java.util.HashMap;

/**
 * 
 * 交易返回报文
 * 
 */
public interface HiTransactionResponse extends TransactionResponse {
	
	/**
	 * 转化原始数据串为交易相关数据集.
	 * @param response
	 * @throws TransactionFailedException
	 */
	public void parseResponse(String response) throws TransactionFailedException;
	
	
	/**
	 * 包装返回HASH表.
	 * @param res
	 * @throws TransactionFailedException
	 */
	public void warp(HashMap res) throws TransactionFailedException;
	
	/**
	 * 返回当前交易的商户号.
	 * @return
	 */
	public String getMerchantId();
	
	/**
	 * 返回订单号
	 * @return
	 */
	public String getOrderId();
	
	/**
	 * 返回平台订单号
	 * @return
	 */
	public String getPayNo();
	
	
	/**
	 * 设置返回码
	 * @param code
	 */
	public void setReturnCode(String code);
	

	/**
	 * 设置错误信息
	 * @param message
	 */
	public void setErrorMessage(String message);
	
}
