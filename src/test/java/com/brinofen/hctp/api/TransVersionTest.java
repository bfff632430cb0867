/*
 * Checks TransVersion.parseVersion and compareTo: versions compare number by number rather than as
 * text, missing trailing parts count as zero, and malformed strings throw.
 */
package com.brinofen.hctp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class TransVersionTest {

	@Test
	public void ordersByNumberPartByPart() {
		// Part by part, 10 beats 9 in the second place, so "1.10" ranks higher even though it
		// sorts lower as text.
		assertTrue(TransVersion.parseVersion("1.10").compareTo(TransVersion.parseVersion("1.9.5")) > 0);
		assertTrue(TransVersion.parseVersion("1.0.2").compareTo(TransVersion.parseVersion("1.0.10")) < 0);
		assertEquals(0, TransVersion.parseVersion("1.0").compareTo(TransVersion.parseVersion("1.0.0")));
		assertTrue(TransVersion.parseVersion("0.0.1").compareTo(TransVersion.emptyVersion) > 0);
		assertEquals("1.0.2", TransVersion.parseVersion("1.0.2").toString());
	}

	@Test
	public void refusesWhatIsNotDottedNumbers() {
		// Each entry is empty, has an empty part, or holds a non-digit; any RuntimeException
		// counts as a refusal.
		String[] bad = { "", "1.", "1..2", "v1", "1.x", "-1" };
		for (int i = 0; i < bad.length; i++) {
			try {
				TransVersion.parseVersion(bad[i]);
				fail(bad[i]);
			} catch (RuntimeException e) {
			}
		}
	}
}
