/*
 * Base for every reply type here: warp copies the reply map into the subclass's declared fields by
 * name, and the common accessors reach those private fields by reflection. hmac is declared in
 * this class, so it is set on its own, because getDeclaredFields on the runtime class lists only
 * the subclass's fields.
 */
package com.brinofen.hctp.iposm.impl;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.spi.transaction.HiGenericTransactionResponse;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * iposm响应基类. <br>
 * A subclass declares exactly the String fields of its reply, in signing order: HiDefaultWarpper
 * verifies the reply over them. The fields that every reply has are read and set here.
 */
public abstract class HiIposmResponse extends HiGenericTransactionResponse {

	private String hmac;

	/**
	 * Keeps the reply and fills the fields that the subclass declares, "" for a missing one.
	 */
	public void warp(HashMap map) throws TransactionFailedException {
		// The parent takes the map before any field here is set.
		super.warp(map);
		hmac = (String) map.get("hmac");
		// getClass() is the concrete reply class, so this lists its own fields and not hmac.
		Field[] fields = getClass().getDeclaredFields();
		try {
			for (int i = 0; i < fields.length; i++) {
				Object value = map.get(fields[i].getName());
				// The fields are private to the subclass, so access must be opened before setting.
				fields[i].setAccessible(true);
				// A key absent from the map becomes "", so a common getter does not hand back null
				// after warp for that key.
				fields[i].set(this, value == null ? "" : value);
			}
		} catch (IllegalAccessException e) {
			throw new TransactionFailedException(e.getMessage(), e);
		}
	}

	/**
	 * Looks the name up on the concrete class, so every subclass has to declare the common fields;
	 * a name it lacks throws IllegalStateException with the reflection error's text.
	 */
	private String get(String name) {
		try {
			Field field = getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (String) field.get(this);
		} catch (Exception e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * Same lookup as get, so it fails in the same way for an undeclared name.
	 */
	private void set(String name, String value) {
		try {
			Field field = getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(this, value);
		} catch (Exception e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public String getMerchantId() {
		return get("merchantId");
	}

	public void setMerchantId(String merchantId) {
		set("merchantId", merchantId);
	}

	public String getPayNo() {
		return get("payNo");
	}

	public void setPayNo(String payNo) {
		set("payNo", payNo);
	}

	public String getRequestId() {
		return get("requestId");
	}

	public void setRequestId(String requestId) {
		set("requestId", requestId);
	}

	public String getReturnCode() {
		return get("returnCode");
	}

	public void setReturnCode(String returnCode) {
		set("returnCode", returnCode);
	}

	public String getMessage() {
		return get("message");
	}

	public void setMessage(String message) {
		set("message", message);
	}

	public String getSignType() {
		return get("signType");
	}

	public void setSignType(String signType) {
		set("signType", signType);
	}

	public String getType() {
		return get("type");
	}

	public void setType(String type) {
		set("type", type);
	}

	public String getVersion() {
		return get("version");
	}

	public void setVersion(String version) {
		set("version", version);
	}

	public String getHmac() {
		return hmac;
	}

	public void setHmac(String hmac) {
		this.hmac = hmac;
	}
}
