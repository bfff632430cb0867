/*
 * Tests HiTransactionEngine.getEngine. Engines are cached per profile file until its modification
 * time changes, and a closed engine refuses new transactions. Profiles missing merchantId or
 * sign_key, or with a non-HTTP engine_url, are refused. A hand-built HiGenericTransaction is
 * validated and submitted. Most tests aim engine_url at port 1 because they never send anything.
 */
package com.brinofen.hctp.spi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.brinofen.hctp.HiTestProfile;
import com.brinofen.hctp.api.TransactionEngine;
import com.brinofen.hctp.api.TransactionResponse;
import com.brinofen.hctp.spi.profile.ConfigureProfileException;
import com.brinofen.hctp.spi.transaction.HiGenericTransaction;
import com.brinofen.hctp.stub.HiPlatformStub;

import java.io.File;
import java.net.URL;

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

	@Test
	public void engineIsReusedUntilTheProfileChanges() throws Exception {
		File f = HiTestProfile.write(dir.getRoot(), HiTestProfile.base("http://127.0.0.1:1/"));
		TransactionEngine engine = HiTransactionEngine.getEngine(f);
		// The same engine is returned whether getEngine is given the File or its path string.
		assertSame(engine, HiTransactionEngine.getEngine(f.getPath()));
		// Moving the timestamp 5 s forward makes the cached engine stale without changing the
		// file's content.
		f.setLastModified(f.lastModified() + 5000);
		TransactionEngine changed = HiTransactionEngine.getEngine(f);
		assertNotSame(engine, changed);
		changed.close();
	}

	@Test
	public void badProfilesAreRefused() throws Exception {
		String base = HiTestProfile.base("http://127.0.0.1:1/");
		// Each variant breaks one requirement: no merchantId, an ftp engine_url, or no sign_key
		// for the profile's MD5 signing.
		String[] bad = { base.replace("<merchantId>0001</merchantId>", ""), base.replace("http://", "ftp://"),
				base.replace("<sign_key>key123</sign_key>", "") };
		for (int i = 0; i < bad.length; i++) {
			try {
				// close runs only if getEngine wrongly succeeded, so no engine is left open.
				HiTransactionEngine.getEngine(HiTestProfile.write(dir.getRoot(), bad[i])).close();
				fail(bad[i]);
			} catch (ConfigureProfileException e) {
			}
		}
	}

	@Test
	public void genericTransactionIsCheckedOverItsUnsignFields() throws Exception {
		HiPlatformStub platform = new HiPlatformStub(HiTestProfile.KEY);
		URL url = new URL("http://127.0.0.1:" + platform.start(0) + "/");
		File work = dir.newFolder("work");
		// This work_dir holds only an Echo descriptor, in place of the built transaction jar.
		HiTestProfile.jar(work, "<transaction name=\"Echo\" type=\"Echo\" class=\"Echo\"/>");
		TransactionEngine engine = HiTransactionEngine.getEngine(HiTestProfile.write(dir.getRoot(),
				HiTestProfile.base(url.toString()).replace(HiTestProfile.WORK, work.getPath())));
		try {
			// createTransaction with no name gives a generic transaction whose type and version
			// come from the heads added next.
			HiGenericTransaction t = (HiGenericTransaction) engine.createTransaction();
			t.addHead("type", "DoTransferFile");
			t.addHead("version", "1.0.0");
			t.setValue("downloadUrl", "http://127.0.0.1/bonus.txt");
			t.setSignField(new String[] { "DoTransferFile1.0.0" });
			// Names, in order, the reply fields whose values the reply signature is checked over.
			// The 0000 result shows that check passed.
			t.setUnSignField("merchantId payNo requestId returnCode message signType type version".split(" "));
			TransactionResponse r = engine.submit(t, url);
			assertEquals("0000", r.getReturnCode());
			assertEquals("DoTransferFile", r.getValueAt("type"));
			// no type head: refused before sending (a request that went out would come back 9001)
			t = (HiGenericTransaction) engine.createTransaction();
			t.addHead("version", "1.0.0");
			t.setValue("orderId", "GEN-3");
			t.setSignField(new String[] { "GEN-3" });
			r = engine.submit(t, url);
			assertEquals("10079", r.getReturnCode());
			assertEquals("交易类型字段为空", r.getErrorMessage());
		} finally {
			// Closes the engine and stops the stub even when an assertion fails.
			engine.close();
			platform.stop();
		}
	}
}
