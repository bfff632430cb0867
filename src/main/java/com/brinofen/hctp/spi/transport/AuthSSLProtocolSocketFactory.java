/*
 * Builds one TLS context from a key store and a trust store, both loaded as JKS from URLs, and
 * hands out sockets from it for the HTTP client. The constructor does all the loading, so any
 * store or password error surfaces there and not when connecting.
 */
package com.brinofen.hctp.spi.transport;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * SSL sockets that present the key store's key and trust the trust store's certificates.
 */
public class AuthSSLProtocolSocketFactory implements SecureProtocolSocketFactory {

	private SSLContext sslContext;

	public AuthSSLProtocolSocketFactory(URL keystoreUrl, String keystorePassword,
			URL truststoreUrl, String truststorePassword) {
		try {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory
					.getDefaultAlgorithm());
			// The key store's password also unlocks its keys, so a key with a different password
			// fails here.
			kmf.init(loadStore(keystoreUrl, keystorePassword), keystorePassword.toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory
					.getDefaultAlgorithm());
			tmf.init(loadStore(truststoreUrl, truststorePassword));
			sslContext = SSLContext.getInstance("TLS");
			// A null random source lets the context use its default.
			sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		} catch (Exception e) {
			// Any exception, checked or unchecked, becomes an AuthSSLInitializationError that
			// carries only the cause's text.
			throw new AuthSSLInitializationError(e.toString());
		}
	}

	private static KeyStore loadStore(URL url, String password) throws Exception {
		KeyStore store = KeyStore.getInstance("jks");
		InputStream is = url.openStream();
		try {
			// The finally block closes the stream even when the password or the store format is
			// wrong.
			store.load(is, password.toCharArray());
		} finally {
			is.close();
		}
		return store;
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
			HttpConnectionParams params) throws IOException {
		// The connection params are ignored, and the call goes to the four-argument form.
		return createSocket(host, port, localAddress, localPort);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
			throws IOException {
		return sslContext.getSocketFactory().createSocket(host, port, localAddress, localPort);
	}

	public Socket createSocket(String host, int port) throws IOException {
		return sslContext.getSocketFactory().createSocket(host, port);
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		// Layers TLS over a socket that is already open; autoClose decides whether closing the TLS
		// socket also closes that socket.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
