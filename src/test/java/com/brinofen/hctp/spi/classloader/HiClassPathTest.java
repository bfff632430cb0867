package com.brinofen.hctp.spi.classloader;

import static org.junit.Assert.assertTrue;

import com.brinofen.hctp.HiTestProfile;
import com.brinofen.hctp.api.TransactionEngine;
import com.brinofen.hctp.spi.HiTransactionEngine;
import com.brinofen.hctp.spi.transaction.HiGenericTransaction;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HiClassPathTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void descriptorValuesTakeProfileKeysInPlace() throws Exception {
		File work = dir.newFolder("work");
		HiTestProfile.jar(work, "<transaction name=\"Echo\" type=\"Echo\" version=\"1.0\""
				+ " class=\"com.brinofen.hctp.spi.transaction.Hi${kind}Transaction\"/>");
		File f = HiTestProfile.write(dir.getRoot(), HiTestProfile.base("http://127.0.0.1:1/")
				.replace(HiTestProfile.WORK, work.getPath()) + "<kind>Generic</kind>");
		TransactionEngine engine = HiTransactionEngine.getEngine(f);
		try {
			assertTrue(engine.createTransction("Echo") instanceof HiGenericTransaction);
		} finally {
			engine.close();
		}
	}
}
