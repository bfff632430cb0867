package com.brinofen.hctp;

import java.io.File;

/**
 * Key stores made with the JDK's keytool, in a folder of the test's own.
 */
public class HiTestKeys {

	public static final String PASS = "secret";

	/** A key store of type PKCS12 or JKS with one self-signed RSA key named cn. */
	public static File store(File dir, String cn, String type) throws Exception {
		File f = new File(dir, cn + "." + type.toLowerCase());
		keytool("-genkeypair -alias " + cn + " -keyalg RSA -keysize 2048 -validity 3650 -dname CN=" + cn
				+ " -storetype " + type + " -keystore " + f + " -storepass " + PASS + " -keypass " + PASS);
		return f;
	}

	/** The certificate of the key named cn, in a file beside the store. */
	public static File cert(File store, String cn) throws Exception {
		File f = new File(store.getParentFile(), cn + ".cer");
		keytool("-exportcert -alias " + cn + " -keystore " + store + " -storepass " + PASS + " -file " + f);
		return f;
	}

	public static void trust(File store, File cert) throws Exception {
		keytool("-importcert -noprompt -alias " + cert.getName() + " -keystore " + store + " -storepass " + PASS
				+ " -file " + cert);
	}

	private static void keytool(String args) throws Exception {
		String cmd = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool " + args;
		Process p = new ProcessBuilder(cmd.split(" ")).redirectErrorStream(true).start();
		byte[] out = new byte[8192];
		int n = p.getInputStream().read(out);
		if (p.waitFor() != 0)
			throw new IllegalStateException(cmd + ": " + (n > 0 ? new String(out, 0, n) : ""));
	}
}
