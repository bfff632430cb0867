/*
 * Stand-in for the certificate-signing library: SHA1withRSA signatures with the private key of a
 * PKCS#12 file, verified against the signer's certificate and, where a root path is given, the
 * certificate that issued it. Built on java.security.
 */
package com.security.bssp.ext;

import com.security.bssp.ex.SecurityException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Enumeration;

public class SystemOperation {

	private static final String ALGORITHM = "SHA1withRSA";

	/**
	 * Signs indata with the first key in the PKCS#12 file; returns the signature and the
	 * signer's certificate, both in hex.
	 */
	public MobileData getSignPack(String indata, String p12Path, String password)
			throws SecurityException {
		try {
			KeyStore store = KeyStore.getInstance("PKCS12");
			InputStream is = new FileInputStream(p12Path);
			try {
				store.load(is, password.toCharArray());
			} finally {
				is.close();
			}
			for (Enumeration e = store.aliases(); e.hasMoreElements();) {
				String alias = (String) e.nextElement();
				if (!store.isKeyEntry(alias))
					continue;
				Signature sig = Signature.getInstance(ALGORITHM);
				sig.initSign((PrivateKey) store.getKey(alias, password.toCharArray()));
				sig.update(indata.getBytes("UTF-8"));
				MobileData md = new MobileData();
				md.setIndata(indata);
				md.setHexSignData(toHex(sig.sign()));
				md.setHexCert(toHex(store.getCertificate(alias).getEncoded()));
				return md;
			}
			throw new IllegalArgumentException("no private key in " + p12Path);
		} catch (Exception e) {
			throw new SecurityException(e.getMessage(), e);
		}
	}

	/**
	 * 0 when the signature checks against hexCert and hexCert was issued by the root
	 * certificate (where rootPath is set); 1 for a bad signature, 2 for another issuer, 3 for
	 * data that can't be read. A root certificate file that can't be read throws.
	 */
	public int verify(MobileData md) throws SecurityException {
		Certificate root = null;
		if (md.getRootPath() != null && md.getRootPath().length() > 0) {
			try {
				InputStream is = new FileInputStream(md.getRootPath());
				try {
					root = CertificateFactory.getInstance("X.509").generateCertificate(is);
				} finally {
					is.close();
				}
			} catch (Exception e) {
				throw new SecurityException(e.getMessage(), e);
			}
		}
		Certificate cert;
		try {
			cert = CertificateFactory.getInstance("X.509").generateCertificate(
					new ByteArrayInputStream(fromHex(md.getHexCert())));
			Signature sig = Signature.getInstance(ALGORITHM);
			sig.initVerify(cert);
			sig.update(md.getIndata().getBytes("UTF-8"));
			if (!sig.verify(fromHex(md.getHexSignData())))
				return 1;
		} catch (Exception e) {
			return 3;
		}
		try {
			if (root != null)
				cert.verify(root.getPublicKey());
		} catch (Exception e) {
			return 2;
		}
		return 0;
	}

	private static String toHex(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++)
			sb.append(Integer.toHexString((data[i] & 0xff) | 0x100).substring(1));
		return sb.toString();
	}

	private static byte[] fromHex(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return data;
	}
}
