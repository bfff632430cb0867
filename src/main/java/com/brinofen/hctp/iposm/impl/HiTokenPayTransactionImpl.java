/*
 * Builds a token payment request with the same signing order and required values as the payment
 * request, orderId and amount. Only the reply type that submit casts to differs.
 */
package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.iposm.HiTokenPayResponse;
import com.brinofen.hctp.iposm.HiTokenPayTransaction;
import com.brinofen.hctp.spi.entironment.HiTransDescription;

/**
 * 一键支付
 */
public class HiTokenPayTransactionImpl extends HiIposmTransaction implements HiTokenPayTransaction {

	public HiTokenPayTransactionImpl(HiTransDescription desc) {
		// Changing this list only here makes this request sign differently from the payment
		// request.
		super(desc, "authorizeMode callbackUrl ipAddress merchantId notifyUrl notifyEmail "
				+ "notifyMobile requestId type allowNote amount banks currency deliverFlag "
				+ "invoiceFlag orderDate orderId pageStyle period periodUnit productDesc productId "
				+ "productName reserved userToken signType version",
				"orderId amount");
	}

	public HiTokenPayResponse submit() throws TransactionFailedException {
		return (HiTokenPayResponse) submitTrans();
	}

	public HiTokenPayResponse submit(String url) throws TransactionFailedException {
		return (HiTokenPayResponse) submitTo(url);
	}
}
