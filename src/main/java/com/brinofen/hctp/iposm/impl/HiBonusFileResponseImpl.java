/*
 * Holds the reply to a bonus file request, which carries only the eight fields common to every
 * reply, each filled by name in warp.
 */
package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.iposm.HiBonusFileResponse;

/**
 * 奖励对账文件
 */
public class HiBonusFileResponseImpl extends HiIposmResponse implements HiBonusFileResponse {

	private String merchantId;

	private String payNo;

	private String requestId;

	private String returnCode;

	private String message;

	private String signType;

	private String type;

	private String version;
}
