package com.talletia.ispace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.eldetix.mobile.R;

import org.junit.Test;

/** The type grid sorts files by these answers (TypeAllListAction compares the literals). */
public class SpaceFileUtilsTest {

	@Test
	public void typeByExtensionIgnoringCase() {
		assertEquals("video", SpaceFileUtils.getType("clip.MP4"));
		assertEquals("photo", SpaceFileUtils.getType("a.b.jpeg"));
		assertEquals("txt", SpaceFileUtils.getType("会议纪要.txt"));
		assertEquals("music", SpaceFileUtils.getType("song.mp3"));
		assertEquals("app", SpaceFileUtils.getType("client.apk"));
		assertNull(SpaceFileUtils.getType("archive.zip"));
		assertNull(SpaceFileUtils.getType("README"));
	}

	@Test
	public void iconByExtension() {
		assertEquals(R.drawable.file_pdf, SpaceFileUtils.getImageId("a.PDF"));
		assertEquals(R.drawable.file_word, SpaceFileUtils.getImageId("a.docx"));
		assertEquals(R.drawable.file_zip, SpaceFileUtils.getImageId("a.zip"));
		assertEquals(R.drawable.file_vedio, SpaceFileUtils.getImageId("a.mkv"));
		assertEquals(R.drawable.file_other, SpaceFileUtils.getImageId("README"));
	}
}
