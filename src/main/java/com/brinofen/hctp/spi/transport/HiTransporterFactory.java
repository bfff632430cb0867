/*
 * Creates HiTransporter objects for a URL; for https URLs it first registers an https protocol
 * with the commons-httpclient Protocol registry, using a socket factory built from the configured
 * key store. The engine context sits in a static field, so the most recently constructed factory's
 * context serves every instance.
 */
package com.brinofen.hctp.spi.transport;

import com.brinofen.hctp.api.TransactionFailedException;
import com.brinofen.hctp.spi.HiEngineContext;
import com.brinofen.hctp.util.StringUtil;

import java.io.IOException;
import java.net.URL;

import org.apache.commons.httpclient.protocol.Protocol;

/**
 * 
 * 创建收发对象的工厂, 交易执行引擎用到的收发器.<br/>
 * 对于HTTPS的安全协议, 会使用配置的证书库注册安全协议.
 * 
 */
public class HiTransporterFactory {
	private static final String HTTP = "http";

	private static final String HTTPS = "https";

	//引擎上下文
	private static HiEngineContext context = null;

	public HiTransporterFactory(HiEngineContext context) {
		HiTransporterFactory.context = context;
	}

	/**
	 * 创建收发器.
	 * 
	 * @param url 远程地址.
	 * @return
	 * @throws TransactionFailedException
	 */
	public HiTransporter createTransporter(String url)
			throws TransactionFailedException {
		//如果以https:开头则表示安全链接，需要相关的认证处理
		if (url.toLowerCase().startsWith(HTTPS)) {
			// The same file URL and password go into both store arguments of the socket factory;
			// the password comes from the engine profile and falls back to the environment setting
			// when empty.
			String storeFile=context.getEngineProfile("key_store");
			String storePass=context.getEngineProfile("store_password");
			if (StringUtil.isNull(storePass))
			    storePass = context.getEntironment("https_store_password");
			try {
				Protocol authhttps = new Protocol(
						HTTPS,
						new AuthSSLProtocolSocketFactory(
								new URL(new StringBuffer("file:").append(storeFile).toString()),
								storePass, new URL(
										new StringBuffer("file:").append(storeFile).toString()),
								storePass), 443);
				// Registration is global and repeats on every https call, replacing the earlier
				// https entry, with 443 as its default port.
				Protocol.registerProtocol(HTTPS, authhttps);
			} catch (Throwable e) {
				// Any Throwable, errors included, is reported as resource message 1016 carrying
				// the cause's message.
				throw new TransactionFailedException(context.getResource("1016",new String[]{e.getMessage()}),
						e);
			}
		}
        return new HiTransporter(url);
	}
	
	public static void main(String[] args) throws IOException {
	}

}
