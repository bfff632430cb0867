/*
 * Builds a payment request that is signed over the long name list below, in that order, and that
 * fails validation without orderId and amount. Both submit forms return the engine's reply cast to
 * the payment reply type, one sent to the configured URL and one to a URL the caller gives.
 */
package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.iposm.HiAPIPayResponse;
import com.brinofen.hctp.iposm.HiAPIPayTransaction;
import com.brinofen.hctp.spi.entironment.HiTransDescription;

/**
 * 基本支付\高级支付
 */
public class HiAPIPayTransactionImpl extends HiIposmTransaction implements HiAPIPayTransaction {

	public HiAPIPayTransactionImpl(HiTransDescription desc) {
		// Reordering these names changes the string that gets signed.
		super(desc, "authorizeMode callbackUrl ipAddress merchantId notifyUrl notifyEmail "
				+ "notifyMobile requestId type allowNote amount banks currency deliverFlag "
				+ "invoiceFlag orderDate orderId pageStyle period periodUnit productDesc productId "
				+ "productName reserved userToken signType version",
				"orderId amount");
	}

	public HiAPIPayResponse submit() throws TransactionFailedException {
		return (HiAPIPayResponse) submitTrans();
	}

	public HiAPIPayResponse submit(String url) throws TransactionFailedException {
		return (HiAPIPayResponse) submitTo(url);
	}
}
