/*
 * Holds the reply to a pre-authorization cancel: the eight common fields plus status, each filled
 * by name in warp and "" when the reply lacks it.
 */
package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.iposm.HiPreCancelResponse;

/**
 * 预授权撤销
 */
public class HiPreCancelResponseImpl extends HiIposmResponse implements HiPreCancelResponse {

	private String merchantId;

	private String payNo;

	private String requestId;

	private String returnCode;

	private String message;

	private String signType;

	private String type;

	private String version;

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
