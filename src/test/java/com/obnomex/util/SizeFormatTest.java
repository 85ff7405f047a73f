/*
 * Passes byte counts in binary megabytes against a 1000 MiB threshold: 999 MiB stays in megabytes,
 * while 1536 MiB is 1536 / 1024 = 1.5 GB, printed with a decimal comma.
 */
package com.obnomex.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The downloads' disk usage: megabytes below the 1000 MB threshold, gigabytes from there. */
public class SizeFormatTest {
	@Test
	public void switchesToGigabytesAtThreshold() {
		assertEquals("999 MB", SizeFormatKt.formatSizeSmart(999L * 1024 * 1024, 1000L * 1024 * 1024));
		assertEquals("1,5 GB", SizeFormatKt.formatSizeSmart(1536L * 1024 * 1024, 1000L * 1024 * 1024));
	}
}
