package com.brinofen.hctp.spi.transport;

/**
 * SSL认证初始化失败时抛出的错误。
 */
public class AuthSSLInitializationError extends Error {

    /**
     * Creates a new AuthSSLInitializationError.
     */
    public AuthSSLInitializationError() {
        super();
    }

    /**
     * Creates a new AuthSSLInitializationError with a specified message string.
     *
     * @param message The error message.
     */
    public AuthSSLInitializationError(String message) {
        super(message);
    }
}
