package com.brinofen.hctp.iposm;

import com.brinofen.hctp.spi.transaction.HiTransactionResponse;

/**
 * 一键支付
 * 
 */
public interface HiTokenPayResponse extends HiTransactionResponse {
    
    /**
     * 获取session id
     * @return
     */
    public String getSessionId();
    
}
