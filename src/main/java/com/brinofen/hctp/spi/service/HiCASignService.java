/*
 * Signs and verifies data with a certificate through SystemOperation, choosing the operation by
 * command code. Signing reads cert_path and cert_pass from the engine profile. Verification reads
 * root_path and takes the original message, the hex signature and the hex certificate from a
 * HashMap. The two-argument doCommend always signs, and start does nothing.
 */
package com.brinofen.hctp.spi.service;

import com.brinofen.hctp.spi.HiEngineContext;
import com.security.bssp.ext.MobileData;
import com.security.bssp.ext.SystemOperation;

import java.util.HashMap;

public class HiCASignService implements HiService {

	public static final int CA_SIGN = 0;

	public static final int CA_VERIFY = 1;

	public Object doCommend(int code, HiEngineContext context, Object object)
			throws Exception {
		switch (code) {
		case CA_SIGN:
			return doSign(context, object);
		case CA_VERIFY:
			return doVerify(context, object);
		}
		// Any code other than CA_SIGN or CA_VERIFY throws, with the code as the message.
		throw new IllegalArgumentException(String.valueOf(code));
	}

	private Object doSign(HiEngineContext context, Object object)
			throws Exception {
		String p12Path = context.getEngineProfile("cert_path");
		String keyPass = context.getEngineProfile("cert_pass");
		SystemOperation so = new SystemOperation();
		MobileData md = so.getSignPack((String) object, p12Path, keyPass);
		String hexCert = md.getHexCert();
		String signData = md.getHexSignData();
		// Produces "signData&merchantCert=hexCert"; a null signature appears as the text "null"
		// because of String.valueOf.
		return new StringBuffer(String.valueOf(signData)).append("&")
				.append("merchantCert").append("=").append(hexCert).toString();
	}

	private Boolean doVerify(HiEngineContext context, Object object)
			throws Exception {
		// Expects the keys oriMsg, cryptMsg and CERTINFO; a missing key yields null in the
		// MobileData.
		HashMap map = (HashMap) object;
		String inData = (String) map.get("oriMsg");
		String cryptData = (String) map.get("cryptMsg");
		String certInfo = (String) map.get("CERTINFO");
		String rootPath = context.getEngineProfile("root_path");
		SystemOperation so = new SystemOperation();

		MobileData md = new MobileData();
		md.setHexSignData(cryptData);
		md.setHexCert(certInfo);
		md.setRootPath(rootPath);
		md.setIndata(inData);

		cryptData = null;
		inData = null; 
		certInfo = null;

		// The result is true only when verify returns 0.
		return new Boolean((so.verify(md) == 0));
	}

	public Object doCommend(HiEngineContext context, Object object)
			throws Exception {
		return doCommend(CA_SIGN, context, object);
	}

	public void start(HiServiceParam param) {

	}
	
	public static void main (String args[]) throws Exception{
		HiCASignService hcs=new HiCASignService();
		System.out.println(hcs.doSign(null,""));
	}
}
