package com.brinofen.hctp.spi.classloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinofen.hctp.HiTestProfile;
import com.brinofen.hctp.api.Transaction;
import com.brinofen.hctp.api.TransactionEngine;
import com.brinofen.hctp.api.TransactionNotFoundException;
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

	@Test
	public void highestVersionOfANameWins() throws Exception {
		File work = dir.newFolder("work");
		String refund = "<transaction name=\"Refund\" class=\"com.brinofen.hctp.iposm.impl.HiRefundTransactionImpl\"";
		HiTestProfile.jar(work, refund + " type=\"R9\" version=\"1.9\"/>");
		HiTestProfile.jar(work, refund + " type=\"R10\" version=\"1.10\"/>");
		HiTestProfile.jar(work, refund + " type=\"R2\" version=\"1.2.5\"/>");
		File f = HiTestProfile.write(dir.getRoot(), HiTestProfile.base("http://127.0.0.1:1/")
				.replace(HiTestProfile.WORK, work.getPath()));
		TransactionEngine engine = HiTransactionEngine.getEngine(f);
		try {
			Transaction t = engine.createTransction("Refund");
			assertEquals("R10", t.getHead("type"));
			assertEquals("1.10", t.getVersion());
			engine.createTransction("APIPay");
			fail("APIPay is not in this work_dir");
		} catch (TransactionNotFoundException e) {
			assertEquals("Transaction APIPay not found", e.getMessage());
		} finally {
			engine.close();
		}
	}
}
