/*
 * Stand-in for the certificate-signing library's exception: a key file, certificate or
 * password that can't be used.
 */
package com.security.bssp.ex;

public class SecurityException extends Exception {

	private static final long serialVersionUID = 1L;

	public SecurityException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
