/*
 * Tests the string, number, shuffle and file helpers behind the tab-separated data lines. It
 * checks how fields are cut and parsed, how integers and ranges are clamped, and how seeded orders
 * repeat. It also checks that UTF-16 assets and UTF-8 files load one entry per line and save back.
 */
package com.example.android.apis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The library rules the data files and screens rest on. */
public class JMMTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void dataLineSplitsIntoFields() {
		// The fields are 0-based: "7", "3", "", then the text. Field 2 shows that two tabs in a
		// row give an empty string, not null.
		String line = "7\t3\t\t行人(1)停(2)走";
		assertEquals("7", JMM.strchr16(line, 0, '\t'));
		assertEquals("", JMM.strchr16(line, 2, '\t'));
		assertEquals("行人(1)停(2)走", JMM.strchr16(line, 3, '\t'));
		// Asking past the last field, or passing a null line, gives null.
		assertNull(JMM.strchr16(line, 4, '\t'));
		assertNull(JMM.strchr16(null, 0, '\t'));
		assertEquals(3, JMM.strmath16(line, 1, '\t'));
		// Index 9 does not exist, so strmath16 gives 0 instead of failing.
		assertEquals(0, JMM.strmath16(line, 9, '\t'));
		// test.txt's bank-count pairs
		assertEquals(10, JMM.strmath16("0-10", 1, '-'));
	}

	@Test
	public void atoiReadsTheLeadingInteger() {
		// Leading spaces are skipped, a sign is read, and reading stops at the first non-digit. No
		// leading number, or null, gives 0.
		assertEquals(12, JMM.atoi(" 12ab"));
		assertEquals(-3, JMM.atoi("-3"));
		assertEquals(0, JMM.atoi("x1"));
		assertEquals(0, JMM.atoi(null));
		// A single space counts as not empty.
		assertTrue(JMM.strIsEmpty("") && JMM.strIsEmpty(null) && !JMM.strIsEmpty(" "));
	}

	@Test
	public void rangeChecksGuardIndexes() {
		// With a count of 3, only indexes 0 to 2 pass.
		assertTrue(JMM.isinmath(3, 0, 0));
		assertTrue(JMM.isinmath(3, 2, 0));
		assertFalse(JMM.isinmath(3, 3, 0));
		assertFalse(JMM.isinmath(3, -1, 0));
		// The value is clamped into 1..5: -4 becomes 1, 9 becomes 5, 4 stays.
		assertEquals(1, JMM.inmathi(5, -4, 1));
		assertEquals(5, JMM.inmathi(5, 9, 1));
		assertEquals(4, JMM.inmathi(5, 4, 1));
	}

	@Test
	public void seededOrderRepeatsAndShufflesKeepEntries() {
		int[] a = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
		int[] b = a.clone();
		// The same seed must give the same order. The sort below shows the result is still a
		// permutation of 0 to 9.
		JMM.SeedRand(1, a);
		JMM.SeedRand(1, b);
		assertArrayEquals(a, b);
		int[] sorted = a.clone();
		Arrays.sort(sorted);
		assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, sorted);

		String[] item = {"a", "b", "c", null};
		// Only the first 3 entries are shuffled, so the null at index 3 stays where it is.
		JMM.rand(item, 3);
		assertNull(item[3]);
		String[] first = Arrays.copyOf(item, 3);
		Arrays.sort(first);
		assertArrayEquals(new String[]{"a", "b", "c"}, first);
	}

	@Test
	public void utf16AssetLoadsOneEntryALine() {
		byte[] data = "\ufeff一\t1\r\n\r\n二\r\n".getBytes(StandardCharsets.UTF_16LE);
		JMMStringArray csv = new JMMStringArray();
		csv.LoadCSV(new ByteArrayInputStream(data), "UTF16");
		// The BOM is dropped and CRLF splits lines. The blank middle line still counts, giving 3
		// entries.
		assertEquals(3, csv.GetCount());
		assertEquals("一\t1", csv.GetAt(0));
		assertEquals("二", csv.GetAt(2));
		assertNull(csv.GetAt(3));
		csv.RemoveEmpty();
		assertArrayEquals(new String[]{"一\t1", "二"}, csv.ToArray());
		// LoadString keeps the line breaks and also reads big-endian text when it starts with a
		// BOM.
		assertEquals("一\t1\r\n", JMMFile.LoadString(new ByteArrayInputStream(
				"\ufeff一\t1\r\n".getBytes(StandardCharsets.UTF_16BE)), "UTF16"));
	}

	@Test
	public void ownFilesSaveAndLoad() throws Exception {
		File f = new File(tmp.getRoot(), "h.csv");
		JMMStringArray csv = new JMMStringArray();
		csv.LoadUTF8CSV(f.getPath());
		// A missing file loads as no entries, and ToArray then gives null.
		assertNull(csv.ToArray());
		csv.Add("紅燈");
		csv.Add("行人");
		csv.RemoveString("紅燈");
		// AddString inserts at index 0, ahead of the remaining "行人", which fixes the saved order.
		csv.AddString(0, "速限");
		assertTrue(csv.SaveUTF8CSV(f.getPath()));
		JMMStringArray back = new JMMStringArray();
		back.LoadUTF8CSV(f.getPath());
		assertArrayEquals(new String[]{"速限", "行人"}, back.ToArray());
	}
}
