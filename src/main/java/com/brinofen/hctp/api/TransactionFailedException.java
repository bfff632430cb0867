/*
 * Checked root exception for transaction failures; ValidateException and
 * TransactionNotFoundException extend it, so catching it covers all three.
 */
package com.brinofen.hctp.api;

public class TransactionFailedException extends Exception {

	private static final long serialVersionUID = -7L;
	
	public TransactionFailedException(String msg) {
		super(msg);
	}
	
	public TransactionFailedException(String msg, Throwable e) {
		super(msg, e);
	}

}
