package com.brinofen.hctp.spi.transport;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;

/**
 * 收发器. <br>
 * Posts the request string as the body to one URL and returns the reply body; an https URL goes
 * through the Protocol that HiTransporterFactory registered.
 */
public class HiTransporter {
	private static final String CHARSET = "UTF-8";

	private String url;

	public HiTransporter(String url) {
		this.url = url;
	}

	public String sendAndRecv(String request) throws IOException {
		PostMethod post = new PostMethod(url);
		try {
			post.setRequestEntity(new StringRequestEntity(request,
					"application/x-www-form-urlencoded", CHARSET));
			int status = new HttpClient().executeMethod(post);
			if (status != HttpStatus.SC_OK)
				throw new IOException(new StringBuffer("HTTP ").append(status)
						.append(" from ").append(url).toString());
			return new String(post.getResponseBody(), CHARSET);
		} finally {
			post.releaseConnection();
		}
	}
}
