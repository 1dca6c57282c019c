/*
 * Checks KeyUtils' digest helpers against fixed expected values, the three-part shape of order
 * ids, and card number masking.
 */
package com.welmebex.mp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welmebex.mp.lib.utils.KeyUtils;

import org.junit.Test;

public class KeyUtilsTest {

	@Test
	public void digestsAndTheirCheck() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", KeyUtils.getMD5Str("abc"));
		assertEquals("750c783e6ab0b503eaa86e310a5db738", KeyUtils.getMD5Str("what do ya want for nothing?", "Jefe"));
		assertTrue(KeyUtils.getMd5ReStr("abc", "900150983cd24fb0d6963f7d28e17f72"));
		assertFalse(KeyUtils.getMd5ReStr("abd", "900150983cd24fb0d6963f7d28e17f72"));
	}

	@Test
	public void orderIdsSplitIntoDateMerchantAndTime() {
		// The id is expected to be the date, the merchant id and a six-digit part, joined by
		// hyphens.
		String[] parts = KeyUtils.createOrderID("8888").split("-");
		assertEquals(KeyUtils.getYMD(), parts[0]);
		assertEquals("8888", parts[1]);
		assertTrue(parts[2].matches("\\d{6}"));
	}

	@Test
	public void cardMasksHideTheMiddleDigitsOnly() {
		// Sixteen digits keep the first four and last four with eight stars between them; an empty
		// number stays empty.
		assertEquals("6222********6321", KeyUtils.getCardNoMask("6222280023456321"));
		assertEquals("", KeyUtils.getCardNoMask(""));
		assertEquals(5, KeyUtils.getIDS().length);
	}
}
