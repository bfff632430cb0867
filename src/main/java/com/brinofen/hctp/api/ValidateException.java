/*
 * Validation failure, catchable as TransactionFailedException; it carries only a message and no
 * cause.
 */
package com.brinofen.hctp.api;

public class ValidateException extends TransactionFailedException {
    
    private static final long serialVersionUID = -18075947660208714L;

    public ValidateException(String msg) {
        super(msg);
    }
}
