/*
 * Draws a picture through the shared instance, reads the code that the picture produced, and
 * probes vailCode with variants of that code.
 */
package com.brilaria.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The captcha accepts the code of its last picture, in any case, and nothing else. */
@RunWith(RobolectricTestRunner.class)
public class VailCodeTest {

	@Test
	public void acceptsOnlyItsOwnCode() {
		VailCode vail = VailCode.getInstance();
		assertNotNull(vail.createBitmap());
		String code = vail.code;
		assertTrue(vail.vailCode(code.toLowerCase()));
		assertTrue(vail.vailCode(code.toUpperCase()));
		assertFalse(vail.vailCode(null));
		assertFalse(vail.vailCode(""));
		assertFalse(vail.vailCode(code.substring(1)));
		assertFalse(vail.vailCode(code + "0"));

		// Redraws until the code differs, ignoring case, because a new picture may repeat the old
		// code. The old code must then be refused.
		do {
			vail.createBitmap();
		} while (vail.code.equalsIgnoreCase(code));
		assertFalse(vail.vailCode(code));
		assertTrue(vail.vailCode(vail.code));
	}
}
