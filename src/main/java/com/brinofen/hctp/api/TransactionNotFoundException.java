/*
 * Subtype of TransactionFailedException for an unmatched transaction; its cause constructor
 * accepts only an Exception, not any Throwable.
 */
package com.brinofen.hctp.api;

public class TransactionNotFoundException extends TransactionFailedException {

    private static final long serialVersionUID = -1671197851115222354L;

    public TransactionNotFoundException(String msg) {
        super(msg);
    }

    public TransactionNotFoundException(String msg,Exception e){
        super(msg,e);
    }
}
