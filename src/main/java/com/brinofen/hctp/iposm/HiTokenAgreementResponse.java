package com.brinofen.hctp.iposm;

import com.brinofen.hctp.spi.transaction.HiTransactionResponse;

/**
 * 快捷支付签约
 * 
 */
public interface HiTokenAgreementResponse extends HiTransactionResponse {
    
    /**
     * 获取session id
     * @return
     */
    public String getSessionId();
    
}
