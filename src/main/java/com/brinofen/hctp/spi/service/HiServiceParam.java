package com.brinofen.hctp.spi.service;

import java.util.LinkedHashMap;

/**
 * Parameters of a service from service.table, kept in document order.
 */
public class HiServiceParam {

	private LinkedHashMap params = new LinkedHashMap();

	public void addParam(String name, String value) {
		params.put(name, value);
	}

	public String toString() {
		return params.toString();
	}
}
