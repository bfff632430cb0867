/*
 * Builds a bonus grant request signed over the common heads, then amount, accountType, orderDate,
 * orderId, userToken and oldOrderId, in that order. Validation requires orderId and amount, and
 * submit casts the reply to the bonus reply type.
 */
package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.iposm.HiBonusResponse;
import com.brinofen.hctp.iposm.HiBonusTransaction;
import com.brinofen.hctp.spi.entironment.HiTransDescription;

/**
 * 给支付方发放奖励
 */
public class HiBonusTransactionImpl extends HiIposmTransaction implements HiBonusTransaction {

	public HiBonusTransactionImpl(HiTransDescription desc) {
		super(desc, "callbackUrl ipAddress merchantId notifyUrl notifyEmail notifyMobile requestId "
				+ "type signType version amount accountType orderDate orderId userToken oldOrderId",
				"orderId amount");
	}

	public HiBonusResponse submit() throws TransactionFailedException {
		return (HiBonusResponse) submitTrans();
	}

	public HiBonusResponse submit(String url) throws TransactionFailedException {
		return (HiBonusResponse) submitTo(url);
	}
}
