/*
 * Checks that the size, time and letter comparators each return 0 in both directions for two files
 * built alike, whose names the test expects to give equal pinyin keys.
 */
package com.talletia.ispace.filesort;

import static org.junit.Assert.assertEquals;

import com.talletia.ispace.filesort.comparator.LetterComparator;
import com.talletia.ispace.filesort.comparator.SizeComparator;
import com.talletia.ispace.filesort.comparator.TimeComparator;
import com.talletia.ispace.filesort.hanzi.HanziToPinyin;
import com.talletia.ispace.model.FileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Comparator;

/** The sort job's comparators. */
@RunWith(RobolectricTestRunner.class)
public class SortTest {

	/**
	 * Size 5 and modify time 7 are the same for every file built here, so only the name and its
	 * pinyin key can differ between two files.
	 */
	private static FileInfo file(String name) {
		FileInfo info = new FileInfo();
		info.setFileName(name);
		info.setPingyin(HanziToPinyin.hanziToPinyin(name));
		info.setContentLength(5);
		info.setModifyTime(7);
		return info;
	}

	/** Equal keys compare as equal: a comparator that never says 0 breaks TimSort on 32 or more entries. */
	@Test
	public void equalKeysCompareAsEqual() {
		FileInfo one = file("会.txt");
		FileInfo two = file("汇.txt");
		for (Comparator<FileInfo> c : Arrays.<Comparator<FileInfo>>asList(new SizeComparator(Sort.ASC),
				new TimeComparator(Sort.Desc), new LetterComparator(Sort.ASC))) {
			// Both orders are checked, since a comparator could return 0 one way and nonzero the
			// other.
			assertEquals(0, c.compare(one, two));
			assertEquals(0, c.compare(two, one));
		}
	}
}
