/*
 * Builds a token agreement request signed over the common heads, then musrid, effdate, expdate,
 * remark, orderDate and orderId, in that order. orderId is the only required value, and submit
 * casts the engine's reply to the token agreement reply type.
 */
package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.iposm.HiTokenAgreementResponse;
import com.brinofen.hctp.iposm.HiTokenAgreementTransaction;
import com.brinofen.hctp.spi.entironment.HiTransDescription;

/**
 * 快捷支付签约
 */
public class HiTokenAgreementTransactionImpl extends HiIposmTransaction implements HiTokenAgreementTransaction {

	public HiTokenAgreementTransactionImpl(HiTransDescription desc) {
		super(desc, "callbackUrl ipAddress merchantId notifyUrl notifyEmail notifyMobile requestId "
				+ "type signType version musrid effdate expdate remark orderDate orderId",
				"orderId");
	}

	public HiTokenAgreementResponse submit() throws TransactionFailedException {
		return (HiTokenAgreementResponse) submitTrans();
	}

	public HiTokenAgreementResponse submit(String url) throws TransactionFailedException {
		return (HiTokenAgreementResponse) submitTo(url);
	}
}
