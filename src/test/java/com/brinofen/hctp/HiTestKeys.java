package com.brinofen.hctp;

import java.io.File;

/**
 * Key stores made with the JDK's keytool, in a folder of the test's own.
 */
public class HiTestKeys {

	public static final String PASS = "secret";

	/** A PKCS#12 file with one self-signed RSA key named cn. */
	public static File p12(File dir, String cn) throws Exception {
		File f = new File(dir, cn + ".p12");
		keytool("-genkeypair -alias " + cn + " -keyalg RSA -keysize 2048 -validity 3650 -dname CN=" + cn
				+ " -storetype PKCS12 -keystore " + f + " -storepass " + PASS + " -keypass " + PASS);
		return f;
	}

	public static void keytool(String args) throws Exception {
		String cmd = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool " + args;
		Process p = new ProcessBuilder(cmd.split(" ")).redirectErrorStream(true).start();
		byte[] out = new byte[8192];
		int n = p.getInputStream().read(out);
		if (p.waitFor() != 0)
			throw new IllegalStateException(cmd + ": " + (n > 0 ? new String(out, 0, n) : ""));
	}
}
