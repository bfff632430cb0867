/*
 * Computes a two-stage MD5 signature of a string. The first stage hashes the data with an empty
 * key; the second hashes that result with the merchant sign key from the context. Each stage is
 * logged through resource message 3011. start must run first, because it creates the CryptUtilImpl
 * instance.
 */
package com.brinofen.hctp.spi.service;

import com.brinofen.crypt.mac.CryptUtilImpl;
import com.brinofen.hctp.spi.Constants;
import com.brinofen.hctp.spi.HiEngineContext;

public class HiMD5SignService implements HiService {

	/**
	 * Null until start is called.
	 */
	CryptUtilImpl impl;

	/**
	 * The command code is not used, so both overloads produce the same result.
	 */
	public Object doCommend(int code, HiEngineContext context, Object object)
			throws Exception {
		String key ="";
		String buf = (String) object;
		String value = impl.cryptMd5(buf,"");
		context.getLogger(this.getClass().getName()).info(context.getResource("3011", new String[] {key,buf,value}));
		key = context.getMerchantSignKey();
		String value2 = impl.cryptMd5(value, key);
		// The merchant sign key is masked in the log
		context.getLogger(this.getClass().getName()).info(context.getResource("3011", new String[] {"******",value, value2}));
		return value2;
	}

	public Object doCommend(HiEngineContext context, Object object)
			throws Exception {
		return doCommend(Constants.WITH_KEY, context, object);
	}

	public void start(HiServiceParam param) {
		impl = new CryptUtilImpl();
	}
}
