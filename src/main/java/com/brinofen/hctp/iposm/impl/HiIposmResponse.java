package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.spi.transaction.HiGenericTransactionResponse;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * iposm响应基类. <br>
 * A subclass declares exactly the String fields of its reply, in signing order: HiDefaultWarpper
 * verifies the reply over them.
 */
public abstract class HiIposmResponse extends HiGenericTransactionResponse {

	private String hmac;

	/**
	 * Keeps the reply and fills the fields that the subclass declares, "" for a missing one.
	 */
	public void warp(HashMap map) throws TransactionFailedException {
		super.warp(map);
		hmac = (String) map.get("hmac");
		Field[] fields = getClass().getDeclaredFields();
		try {
			for (int i = 0; i < fields.length; i++) {
				Object value = map.get(fields[i].getName());
				fields[i].setAccessible(true);
				fields[i].set(this, value == null ? "" : value);
			}
		} catch (IllegalAccessException e) {
			throw new TransactionFailedException(e.getMessage(), e);
		}
	}

	public String getHmac() {
		return hmac;
	}

	public void setHmac(String hmac) {
		this.hmac = hmac;
	}
}
