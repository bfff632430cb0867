/*
 * Builds an order query request signed over the common heads and then orderId, with orderId
 * required; signType comes before type here, unlike the payment request. Submit casts the reply to
 * the order query reply type.
 */
package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.iposm.HiOrderQueryResponse;
import com.brinofen.hctp.iposm.HiOrderQueryTransaction;
import com.brinofen.hctp.spi.entironment.HiTransDescription;

/**
 * 订单查询
 */
public class HiOrderQueryTransactionImpl extends HiIposmTransaction implements HiOrderQueryTransaction {

	public HiOrderQueryTransactionImpl(HiTransDescription desc) {
		super(desc, "callbackUrl ipAddress merchantId notifyUrl notifyEmail notifyMobile requestId "
				+ "signType type version orderId",
				"orderId");
	}

	public HiOrderQueryResponse submit() throws TransactionFailedException {
		return (HiOrderQueryResponse) submitTrans();
	}

	public HiOrderQueryResponse submit(String url) throws TransactionFailedException {
		return (HiOrderQueryResponse) submitTo(url);
	}
}
