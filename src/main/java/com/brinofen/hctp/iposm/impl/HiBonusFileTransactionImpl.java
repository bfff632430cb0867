/*
 * Builds a bonus file request signed over the common heads, then downloadUrl and fileMD5, and
 * validation requires both of those. The submit methods cast the engine's reply to the bonus file
 * reply type.
 */
package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.iposm.HiBonusFileResponse;
import com.brinofen.hctp.iposm.HiBonusFileTransaction;
import com.brinofen.hctp.spi.entironment.HiTransDescription;

/**
 * 奖励对账文件
 */
public class HiBonusFileTransactionImpl extends HiIposmTransaction implements HiBonusFileTransaction {

	public HiBonusFileTransactionImpl(HiTransDescription desc) {
		super(desc, "callbackUrl ipAddress merchantId notifyUrl notifyEmail notifyMobile requestId "
				+ "type signType version downloadUrl fileMD5",
				"downloadUrl fileMD5");
	}

	public HiBonusFileResponse submit() throws TransactionFailedException {
		return (HiBonusFileResponse) submitTrans();
	}

	public HiBonusFileResponse submit(String url) throws TransactionFailedException {
		return (HiBonusFileResponse) submitTo(url);
	}
}
