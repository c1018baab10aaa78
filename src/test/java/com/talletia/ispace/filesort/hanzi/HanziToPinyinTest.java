package com.talletia.ispace.filesort.hanzi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HanziToPinyinTest {

	@Test
	public void chineseBecomesToneLessPinyinAndTheRestStays() {
		assertEquals("huiyijiyao.txt", HanziToPinyin.hanziToPinyin("会议纪要.txt"));
		assertEquals("Q3baogao-v2.doc", HanziToPinyin.hanziToPinyin("Q3报告-v2.doc"));
		assertEquals("lv", HanziToPinyin.hanziToPinyin("绿"));
	}

	/** The sort thread dies on a null pinyin. */
	@Test
	public void neverNull() {
		assertEquals("", HanziToPinyin.hanziToPinyin(null));
		assertEquals("", HanziToPinyin.hanziToPinyin(""));
	}
}
