/*
 * Holds the reply to a refund: warp fills the eight common fields plus amount, orderId and status
 * by reply key, "" for any absent key. The extra three have plain accessors here, and the base
 * class reads the common ones reflectively.
 */
package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.iposm.HiRefundResponse;

/**
 * 退款
 */
public class HiRefundResponseImpl extends HiIposmResponse implements HiRefundResponse {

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
