/*
 * Holds the reply to a payment: warp fills these fields from the reply map by name, so each field
 * name must match a reply key. The first eight fields are read through the base class's reflective
 * getters, and this class adds accessors for amount, orderId, reserved and status.
 */
package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.iposm.HiAPIPayResponse;

/**
 * 基本支付\高级支付
 */
public class HiAPIPayResponseImpl extends HiIposmResponse implements HiAPIPayResponse {

	private String merchantId;

	private String payNo;

	private String requestId;

	private String returnCode;

	private String message;

	private String signType;

	private String type;

	private String version;

	private String amount;

	private String orderId;

	private String reserved;

	private String status;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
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
