/*
 * Holds the reply to an order query: warp fills every field from the matching reply key, "" when
 * the key is absent, and the eight common fields are read through the base class. The other nine,
 * from amount to status, have plain accessors here, payDate among them.
 */
package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.iposm.HiOrderQueryResponse;

/**
 * 订单查询
 */
public class HiOrderQueryResponseImpl extends HiIposmResponse implements HiOrderQueryResponse {

	private String merchantId;

	private String payNo;

	private String requestId;

	private String returnCode;

	private String message;

	private String signType;

	private String type;

	private String version;

	/**
	 * The fields from here down are keys specific to the query reply; renaming one breaks its
	 * match with the reply map, because warp copies by field name.
	 */
	private String amount;

	private String banks;

	private String contractName;

	private String invoiceTitle;

	private String mobile;

	private String orderId;

	private String payDate;

	private String reserved;

	private String status;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBanks() {
		return banks;
	}

	public void setBanks(String banks) {
		this.banks = banks;
	}

	public String getContractName() {
		return contractName;
	}

	public void setContractName(String contractName) {
		this.contractName = contractName;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public String getReserved() {
		return reserved;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
