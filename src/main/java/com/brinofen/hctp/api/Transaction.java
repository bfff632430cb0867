package com.brinofen.hctp.api;

public interface Transaction {
	/**
	 * State codes returned by getState. Callers compare against these constants, so the values 0,
	 * 1 and 2 must stay distinct.
	 */
	public static final int VIRGIN = 0;
	public static final int BUSY = 1;
	public static final int FREE = 2;
	
    /**
     * Two lists of field names. The iposm transaction interfaces declare getUnSignField again with
     * the same signature.
     */
    public String[] getUnSignField();
	public String[] getSignField();
	/**
	 * get the sign flag of the transaction
	 * @return int
	 */
	public int getSign();
	/**
	 * get head value - get transaction value
	 * @param key head key
	 * @return String
	 */
	public String getHead(String key);
	
	/**
	 * set value -- set transaction value
	 * @param key   -- field index
	 * @param value -- set value
	 */
	public void setValue(String key, String value);
	/**
	 * get data
	 * @param key -- field index
	 * @return String
	 */
	public String getValueAt(String key);
	/**
	 * get the state of transaction
	 * @return int
	 */
	public int getState();
	/**
	 * set transaction state -- busy
	 */
	public void setInUse();
	/**
	 * check the value
	 * @return boolean
	 * @throws ValidateException*/
	public boolean validate() throws ValidateException;
	/**
	 * transaction as Tran Data 
	 * @return
	 * @throws TransactionFailedException
	 */
	public String asTranData() throws TransactionFailedException;
	/**
	 * get transaction name
	 * @return String
	 */
	public String getName();
	/**
	 * get the transaction version
	 * @return String
	 */
	public String getVersion();
	
	/**
	 * get TansactionURL
	 * @return String
	 */
	public String getTransactionURL();
	
	/**
	 * Head entries are read back by key through getHead.
	 */
	public void addHead(String key, String value);
	
	/**
	 * close and validate are also declared on each iposm transaction interface that repeats them.
	 */
	public void close();
}
