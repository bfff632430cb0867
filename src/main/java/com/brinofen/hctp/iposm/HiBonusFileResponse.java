package com.brinofen.hctp.iposm;

import com.brinofen.hctp.spi.transaction.HiTransactionResponse;

/**
 * 红包文件处理
 * 
 */
public interface HiBonusFileResponse extends HiTransactionResponse {

}
