/*
 * Holds the reply to a bonus grant: warp fills all ten fields by name, and this class adds status
 * access while the common fields go through the base class.
 */
package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.iposm.HiBonusResponse;

/**
 * 给支付方发放奖励
 */
public class HiBonusResponseImpl extends HiIposmResponse implements HiBonusResponse {

	private String merchantId;

	private String payNo;

	private String requestId;

	private String returnCode;

	private String message;

	private String signType;

	private String type;

	private String version;

	private String orderId;

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
