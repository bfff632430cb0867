/*
 * Declares one operation for objects that can send themselves and return the engine's response.
 */
package com.brinofen.hctp.iposm;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.api.TransactionResponse;

public interface Submitable {

	public TransactionResponse submitTrans() 
			throws TransactionFailedException ; 
}
