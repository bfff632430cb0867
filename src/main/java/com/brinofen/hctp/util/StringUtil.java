package com.brinofen.hctp.util;

public class StringUtil {

	/**
	 * true for null or an empty string.
	 */
	public static boolean isNull(String s) {
		return s == null || s.length() == 0;
	}
}
