/*
 * Parses two R.java sources line by line into maps from class.field to value. One source is
 * generated beside the resource APK named in the test config, and the other is the committed copy.
 * The test then checks every generated entry against the committed one.
 */
package com.garlefen.mobile.trader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The R that aapt makes from res/ gives every resource the value of the committed R. */
public class ResourceIdsTest {

	private static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
	private static final Pattern FIELD = Pattern.compile("public static final int (\\w+) ?= ?(0x[0-9A-Fa-f]+|\\d+);");

	static Map<String, Long> read(File file) throws Exception {
		Map<String, Long> values = new HashMap<String, Long>();
		// Holds the last class header seen, so each field is keyed by its enclosing inner class,
		// for example layout.main. A field before any header gets the prefix null.
		String kind = null;
		for (String line : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n")) {
			Matcher m = CLASS.matcher(line);
			if (m.find()) {
				kind = m.group(1);
			}
			m = FIELD.matcher(line);
			if (m.find()) {
				String v = m.group(2);
				// Hex is read as base 16 after dropping 0x, so 0x7f0a0001 and 2131361793 compare
				// equal as longs.
				values.put(kind + "." + m.group(1), v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v));
			}
		}
		return values;
	}

	@Test
	public void aaptGivesEveryResourceItsCommittedId() throws Exception {
		Properties config = new Properties();
		try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
			config.load(in);
		}
		File apk = new File(config.getProperty("android_resource_apk"));
		Map<String, Long> made = read(new File(apk.getParentFile(), "r/com/garlefen/mobile/trader/R.java"));
		Map<String, Long> committed = read(new File("src/main/java/com/garlefen/mobile/trader/R.java"));
		// Stops a near-empty parse from passing with nothing checked. Only generated keys are
		// checked, so extra committed entries pass.
		assertTrue(made.size() > 100);
		for (Map.Entry<String, Long> e : made.entrySet()) {
			assertTrue("not in the committed R: " + e.getKey(), committed.containsKey(e.getKey()));
			assertEquals(e.getKey(), committed.get(e.getKey()), e.getValue());
		}
	}
}
