/*
 * Checks the Entironment singleton: it provides services by name, reads system profile keys, and
 * fills numbered resource templates with arguments.
 */
package com.brinofen.hctp.spi.entironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinofen.hctp.spi.service.HiMD5SignService;

import org.junit.Test;

public class EntironmentTest {

	@Test
	public void startsServicesAndFillsResources() {
		Entironment env = Entironment.getInstance();
		assertTrue(env.getService("MD5SignService") instanceof HiMD5SignService);
		assertEquals("CASignService", env.getSysProfile("security_level_2"));
		assertEquals("Can not reach http://127.0.0.1:1/: refused",
				env.getResource("3024", new String[] { "http://127.0.0.1:1/", "refused" }));
		// The argument goes in literally: "$1" and the backslash survive, so substitution does not
		// treat them as replacement syntax.
		assertEquals("Reply: a=$1&b=C:\\x",
				env.getResource("3015", new String[] { "a=$1&b=C:\\x" }));
	}
}
