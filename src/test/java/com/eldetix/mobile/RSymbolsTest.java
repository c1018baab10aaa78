/*
 * Reads the aapt symbol file named by the aapt.rtxt system property and checks each entry against
 * the same field of the compiled R classes; entries whose class or field is absent are skipped.
 */
package com.eldetix.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

/** The ids aapt gives the resources (target/aapt/R.txt) are the ids the committed R.java was compiled with. */
public class RSymbolsTest {

	@Test
	public void aaptIdsMatchCommittedR() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("aapt.rtxt")));
		for (String line : lines) {
			// The limit of 4 keeps an int[] value such as "{ 0x7f010000, 0x7f010001 }" whole in
			// p[3] despite its spaces.
			String[] p = line.split(" ", 4);
			Field field;
			try {
				field = Class.forName("com.eldetix.mobile.R$" + p[1]).getField(p[2]);
			} catch (ClassNotFoundException | NoSuchFieldException e) {
				continue;
			}
			if (p[0].equals("int[]")) {
				String inner = p[3].replaceAll("[{}\\s]", "");
				// An empty array value "{ }" becomes zero parts, not one empty string that
				// Integer.decode would reject.
				String[] parts = inner.isEmpty() ? new String[0] : inner.split(",");
				int[] want = new int[parts.length];
				for (int i = 0; i < parts.length; i++) {
					want[i] = Integer.decode(parts[i]);
				}
				assertArrayEquals(line, want, (int[]) field.get(null));
			} else {
				// Decoding as a long and then casting keeps a hex value above Integer.MAX_VALUE as
				// its int bit pattern.
				assertEquals(line, (int) Long.decode(p[3]).longValue(), field.getInt(null));
			}
		}
	}
}
