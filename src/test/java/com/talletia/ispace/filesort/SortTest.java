package com.talletia.ispace.filesort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.talletia.ispace.filesort.comparator.LetterComparator;
import com.talletia.ispace.filesort.comparator.SizeComparator;
import com.talletia.ispace.filesort.comparator.TimeComparator;
import com.talletia.ispace.filesort.hanzi.HanziToPinyin;
import com.talletia.ispace.model.FileInfo;
import com.talletia.mspice.util.SingletonContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/** The sort job's rules: name order by pinyin with raw/guize, size and time order, and equal keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SortTest {

	@Before
	public void setUp() {
		SingletonContext.init(RuntimeEnvironment.getApplication());
	}

	private static FileInfo file(String name, long size, long time) {
		FileInfo info = new FileInfo();
		info.setFileName(name);
		info.setPingyin(HanziToPinyin.hanziToPinyin(name));
		info.setContentLength(size);
		info.setModifyTime(time);
		return info;
	}

	private static String names(ArrayList<FileInfo> list) {
		StringBuilder sb = new StringBuilder();
		for (FileInfo info : list) {
			sb.append(info.getFileName()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void nameOrderPutsChineseByPinyinBeforeLatinNames() {
		assertNotNull(Sort.getRules());
		ArrayList<FileInfo> list = new ArrayList<FileInfo>(Arrays.asList(file("report.txt", 1, 1),
				file("会议纪要.txt", 1, 1), file("Notes.txt", 1, 1), file("阿里.txt", 1, 1), file("2019.txt", 1, 1)));
		assertEquals("2019.txt 阿里.txt 会议纪要.txt Notes.txt report.txt",
				names(Sort.getListOrderByFirstLetterAsc(list)));
		assertEquals("report.txt Notes.txt 会议纪要.txt 阿里.txt 2019.txt",
				names(Sort.getListOrderByFirstLetterDesc(list)));
	}

	@Test
	public void sizeAndTimeOrders() {
		ArrayList<FileInfo> list = new ArrayList<FileInfo>(Arrays.asList(file("a", 20, 300), file("b", 10, 100),
				file("c", 30, 200)));
		// "Desc" is smallest first (SortFactory maps the size-ascending mode to it)
		assertEquals("b a c", names(Sort.getListOrderBySizeDesc(list)));
		// "Asc" is newest first
		assertEquals("a c b", names(Sort.getListOrderByTimeAsc(list)));
	}

	/** Comparators that never return 0 break TimSort's contract on 32 or more entries. */
	@Test
	public void equalKeysCompareAsEqual() {
		FileInfo one = file("会.txt", 5, 7);
		FileInfo two = file("汇.txt", 5, 7);
		for (Comparator<FileInfo> c : Arrays.<Comparator<FileInfo>>asList(new SizeComparator(Sort.ASC),
				new TimeComparator(Sort.Desc), new LetterComparator(Sort.ASC))) {
			assertEquals(0, c.compare(one, two));
			assertEquals(0, c.compare(two, one));
		}
	}
}
