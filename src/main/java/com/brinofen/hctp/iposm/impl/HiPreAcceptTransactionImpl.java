/*
 * Builds a pre-authorization completion request signed over the common heads, then amount,
 * authorizeNo and completeFlag, in that order. Only authorizeNo is required, so amount may stay
 * empty. Submit casts the reply to the matching reply type.
 */
package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.iposm.HiPreAcceptResponse;
import com.brinofen.hctp.iposm.HiPreAcceptTransaction;
import com.brinofen.hctp.spi.entironment.HiTransDescription;

/**
 * 预授权完成
 */
public class HiPreAcceptTransactionImpl extends HiIposmTransaction implements HiPreAcceptTransaction {

	public HiPreAcceptTransactionImpl(HiTransDescription desc) {
		super(desc, "callbackUrl ipAddress merchantId notifyUrl notifyEmail notifyMobile requestId "
				+ "signType type version amount authorizeNo completeFlag",
				"authorizeNo");
	}

	public HiPreAcceptResponse submit() throws TransactionFailedException {
		return (HiPreAcceptResponse) submitTrans();
	}

	public HiPreAcceptResponse submit(String url) throws TransactionFailedException {
		return (HiPreAcceptResponse) submitTo(url);
	}
}
