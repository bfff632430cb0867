/*
 * Builds a refund request signed over the common heads, then amount before orderId, and requires
 * both. With only those two set beyond type and version, the signed string ends in the amount
 * followed directly by the order id. Submit casts to the refund reply.
 */
package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.iposm.HiRefundResponse;
import com.brinofen.hctp.iposm.HiRefundTransaction;
import com.brinofen.hctp.spi.entironment.HiTransDescription;

/**
 * 退款
 */
public class HiRefundTransactionImpl extends HiIposmTransaction implements HiRefundTransaction {

	public HiRefundTransactionImpl(HiTransDescription desc) {
		super(desc, "callbackUrl ipAddress merchantId notifyUrl notifyEmail notifyMobile requestId "
				+ "signType type version amount orderId",
				"orderId amount");
	}

	public HiRefundResponse submit() throws TransactionFailedException {
		return (HiRefundResponse) submitTrans();
	}

	public HiRefundResponse submit(String url) throws TransactionFailedException {
		return (HiRefundResponse) submitTo(url);
	}
}
