/*
 * Builds a pre-authorization cancel request signed over the common heads and then authorizeNo,
 * which is also the only required value. Both submit methods cast the engine's reply to the cancel
 * reply type, one using the configured URL and one a URL the caller gives.
 */
package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.iposm.HiPreCancelResponse;
import com.brinofen.hctp.iposm.HiPreCancelTransaction;
import com.brinofen.hctp.spi.entironment.HiTransDescription;

/**
 * 预授权撤销
 */
public class HiPreCancelTransactionImpl extends HiIposmTransaction implements HiPreCancelTransaction {

	public HiPreCancelTransactionImpl(HiTransDescription desc) {
		super(desc, "callbackUrl ipAddress merchantId notifyUrl notifyEmail notifyMobile requestId "
				+ "signType type version authorizeNo",
				"authorizeNo");
	}

	public HiPreCancelResponse submit() throws TransactionFailedException {
		return (HiPreCancelResponse) submitTrans();
	}

	public HiPreCancelResponse submit(String url) throws TransactionFailedException {
		return (HiPreCancelResponse) submitTo(url);
	}
}
