/*
 * Result of HiBonusTransaction.submit, adding a settable status field to HiTransactionResponse.
 */
package com.brinofen.hctp.iposm;

import com.brinofen.hctp.spi.transaction.HiTransactionResponse;

/**
 * 给支付方发放奖励
 * 
 */
public interface HiBonusResponse extends HiTransactionResponse {

    /**
     * 获取红包状态
     * 
     * @return
     */
    public String getStatus();

    public void setStatus(String status);

}
