package com.brinofen.hctp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

/**
 * Merchant profiles and transaction jars written into a test's folder.
 */
public class HiTestProfile {

	public static final String MERCHANT = "0001";
	public static final String KEY = "key123";
	/** the transaction jar that the build makes */
	public static final String WORK = new File("target/work").getAbsolutePath();

	/** The elements of an MD5 profile for the engine at url, with the built work_dir. */
	public static String base(String url) {
		return "<engine>IPOS</engine><engine_url>" + url + "</engine_url><merchantId>" + MERCHANT
				+ "</merchantId><work_dir>" + WORK + "</work_dir><sign_key>" + KEY
				+ "</sign_key><log_dir>./log</log_dir><log_level>3</log_level>";
	}

	public static File write(File dir, String elements) throws Exception {
		File f = File.createTempFile("merchant", ".xml", dir);
		Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><brinofen_api><profile>" + elements
				+ "</profile></brinofen_api>");
		w.close();
		return f;
	}

	/** A jar holding only a TRANS-INF with these transaction elements. */
	public static File jar(File dir, String transactions) throws Exception {
		File f = File.createTempFile("trans", ".jar", dir);
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(f));
		jar.putNextEntry(new ZipEntry("TRANS-INF"));
		jar.write(("<brinofen_api><engine node=\"IPOS\">" + transactions + "</engine></brinofen_api>")
				.getBytes("UTF-8"));
		jar.close();
		return f;
	}
}
