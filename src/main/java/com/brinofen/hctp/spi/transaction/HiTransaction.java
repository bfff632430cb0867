package com.brinofen.hctp.spi.transaction;

import com.brinofen.hctp.api.Transaction;
import com.brinofen.hctp.api.TransactionEngine;
import com.brinofen.hctp.iposm.Submitable;

/**
 * 
 * 内部使用的交易接口定义
 * 
 */
public interface HiTransaction extends Transaction, Submitable {
	/**
	 * 设置交易执行引擎
	 */
	void setEngine(TransactionEngine engine);
	
	/**
	 * 关闭该交易实例，将所有的数据置为空
	 */
	void close();

}
