package com.brinofen.hctp.spi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brinofen.hctp.HiTestProfile;
import com.brinofen.hctp.api.TransactionEngine;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HiTransactionEngineTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void closedEngineRefusesNewTransactions() throws Exception {
		File f = HiTestProfile.write(dir.getRoot(), HiTestProfile.base("http://127.0.0.1:1/"));
		TransactionEngine engine = HiTransactionEngine.getEngine(f);
		engine.close();
		try {
			engine.createTransction("Refund");
			fail("closed engine made a transaction");
		} catch (IllegalStateException e) {
			assertEquals("closed", e.getMessage());
		}
	}
}
