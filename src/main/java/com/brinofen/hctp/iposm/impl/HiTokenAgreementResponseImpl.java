/*
 * Holds the token agreement reply: warp fills the common fields, orderId and sessionId by name,
 * and of these only sessionId gets an accessor here.
 */
package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.iposm.HiTokenAgreementResponse;

/**
 * 快捷支付签约
 */
public class HiTokenAgreementResponseImpl extends HiIposmResponse implements HiTokenAgreementResponse {

	private String merchantId;

	private String payNo;

	private String requestId;

	private String returnCode;

	private String message;

	private String signType;

	private String type;

	private String version;

	private String orderId;

	private String sessionId;

	public String getSessionId() {
		return sessionId;
	}
}
