/*
 * Converts a transaction into the request text sent by the transport, and turns the reply text
 * back into that transaction's response.
 */
package com.brinofen.hctp.spi;

import com.brinofen.hctp.api.Transaction;
import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.api.TransactionResponse;

public interface TransactionWarpper {
	public abstract String wrapTransaction(Transaction t)throws TransactionFailedException;
	public abstract TransactionResponse unwrapResponse(Transaction t,String response)throws TransactionFailedException;
}
