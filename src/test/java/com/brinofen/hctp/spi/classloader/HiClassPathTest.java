/*
 * Checks how transaction descriptors in work_dir jars become classes. A ${key} in a descriptor
 * value is filled from the profile element of that name. Several descriptors of one name resolve
 * to the highest version, and unknown names throw TransactionNotFoundException.
 * HiVersionClassLoader defines the classes of its jars itself. Concurrent createTransction calls
 * never hand one object to two threads. Each test writes its own work folder and profile into a
 * fresh temporary folder.
 */
package com.brinofen.hctp.spi.classloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinofen.hctp.HiTestProfile;
import com.brinofen.hctp.api.Transaction;
import com.brinofen.hctp.api.TransactionEngine;
import com.brinofen.hctp.api.TransactionNotFoundException;
import com.brinofen.hctp.spi.HiEngineContextImpl;
import com.brinofen.hctp.spi.HiTransactionEngine;
import com.brinofen.hctp.spi.profile.HiMerchantProfile;
import com.brinofen.hctp.spi.transaction.HiGenericTransaction;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.IdentityHashMap;
import java.util.concurrent.CyclicBarrier;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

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
		// The three versions are written so that text order would pick wrongly. By numbers 1.10 >
		// 1.9 > 1.2.5, so the R10 descriptor must win, while as text "1.9" would be highest.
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
			// Still inside the try: a name no jar declares must throw, and the catch ends the test
			// once the Refund checks have passed.
			engine.createTransction("APIPay");
			fail("APIPay is not in this work_dir");
		} catch (TransactionNotFoundException e) {
			assertEquals("Transaction APIPay not found", e.getMessage());
		} finally {
			engine.close();
		}
	}

	@Test
	public void versionLoaderRegistersEveryClassOfItsJars() throws Exception {
		File work = dir.newFolder("work");
		// Copies the jar the build produced and adds a jar with neither classes nor TRANS-INF,
		// which loading must get past.
		File built = new File(HiTestProfile.WORK, "hctp-1.0.0-trans.jar");
		Files.copy(built.toPath(), new File(work, built.getName()).toPath());
		JarOutputStream plain = new JarOutputStream(new FileOutputStream(new File(work, "plain.jar")));
		plain.putNextEntry(new ZipEntry("readme.txt"));
		plain.close();
		HiMerchantProfile p = new HiMerchantProfile();
		p.parse(HiTestProfile.write(dir.getRoot(), HiTestProfile.base("http://127.0.0.1:1/")
				.replace(HiTestProfile.WORK, work.getPath())));
		HiEngineContextImpl context = new HiEngineContextImpl(p);
		HiVersionClassLoader loader = new HiVersionClassLoader(context);
		loader.init(context);
		Class c = loader.loadClass("com.brinofen.hctp.iposm.impl.HiRefundTransactionImpl");
		// assertSame shows this loader defined the class itself rather than handing it to another
		// loader.
		assertSame(loader, c.getClassLoader());
		// No engine owns this context, so the test closes it itself.
		context.close();
	}

	/** Threads that all ask for a Refund at once, each time after the ones handed out are closed. */
	@Test
	public void threadsAskingAtOnceEachGetTheirOwnTransaction() throws Exception {
		final TransactionEngine engine = HiTransactionEngine.getEngine(HiTestProfile.write(dir.getRoot(),
				HiTestProfile.base("http://127.0.0.1:1/")));
		final Transaction[] got = new Transaction[8];
		// The barrier releases all eight threads together, so their createTransction calls
		// overlap.
		final CyclicBarrier start = new CyclicBarrier(got.length);
		try {
			for (int round = 0; round < 20; round++) {
				Thread[] threads = new Thread[got.length];
				for (int i = 0; i < got.length; i++) {
					final int n = i;
					threads[i] = new Thread() {
						public void run() {
							try {
								start.await();
								got[n] = engine.createTransction("Refund");
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					};
					threads[i].start();
				}
				// IdentityHashMap counts by identity, so eight entries means eight different
				// objects.
				IdentityHashMap distinct = new IdentityHashMap();
				for (int i = 0; i < got.length; i++) {
					threads[i].join();
					distinct.put(got[i], got[i]);
				}
				assertEquals(got.length, distinct.size());
				// Closing all eight lets the next round be handed these same objects again, so
				// later rounds also test reuse under contention.
				for (int i = 0; i < got.length; i++)
					got[i].close();
			}
		} finally {
			engine.close();
		}
	}
}
