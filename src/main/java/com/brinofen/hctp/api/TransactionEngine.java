package com.brinofen.hctp.api;

import java.net.URL;

public interface TransactionEngine {
	
	/**
	 * The name is spelled createTransction. This is the only factory that can fail, and
	 * TransactionNotFoundException is a TransactionFailedException, so one catch covers both.
	 */
	public Transaction createTransction(String tranCode) throws TransactionNotFoundException;

	public Transaction createTransaction();
	
	public void close();
	
	public TransactionResponse submit(Transaction tran) throws TransactionFailedException;
	/**
	 * submit transction
	 * @param tran  -transaction
	 * @param url   -request URL
	 * @return      - TransactionResponse object
	 * @throws TransactionFailedException
	 */
	public TransactionResponse submit(Transaction tran, URL url) throws TransactionFailedException;
}
