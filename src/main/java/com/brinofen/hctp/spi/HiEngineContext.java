/*
 * Gives engine components access to profile, environment and resource lookups, named services,
 * loggers, the SSL context and the merchant signing key.
 */
package com.brinofen.hctp.spi;

import com.brinofen.hctp.api.Logger;
import com.brinofen.hctp.spi.service.HiService;

import javax.net.ssl.SSLContext;

public interface HiEngineContext {
	public String getEngineProfile(String expr);

	public String getEntironment(String expr);

	public String getResource(String expr);

	public HiService getService(String serviceName);
	
	public Logger getLogger(String loggerClass);
	
	public String getResource(String code, String[] params);
	
	public SSLContext getSSLContext();
	
	public String getMerchantSignKey();
}
