/*
 * Holds the reply to a pre-authorization completion: warp fills all ten fields by name, "" for
 * absent keys, and this class adds access to authorizeNo and status while the rest go through the
 * base class.
 */
package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.iposm.HiPreAcceptResponse;

/**
 * 预授权完成
 */
public class HiPreAcceptResponseImpl extends HiIposmResponse implements HiPreAcceptResponse {

	private String merchantId;

	private String payNo;

	private String requestId;

	private String returnCode;

	private String message;

	private String signType;

	private String type;

	private String version;

	private String authorizeNo;

	private String status;

	public String getAuthorizeNo() {
		return authorizeNo;
	}

	public void setAuthorizeNo(String authorizeNo) {
		this.authorizeNo = authorizeNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
