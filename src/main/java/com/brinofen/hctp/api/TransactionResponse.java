/*
 * Read access to a response's headers, fields, return code and error message.
 */
package com.brinofen.hctp.api;

public interface TransactionResponse {
	public String getHead(String key);
	public String getValueAt(String key);
	
	public String getReturnCode();
	public String getErrorMessage();
}
