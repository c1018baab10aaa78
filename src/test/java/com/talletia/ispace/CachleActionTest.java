package com.talletia.ispace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talletia.ispace.model.FileInfo;

import org.junit.After;
import org.junit.Test;

import java.net.URI;
import java.util.ArrayList;

/** The selection that copy, cut, download and delete work on. */
public class CachleActionTest {

	private final CachleAction cache = CachleAction.getInstance();

	private static FileInfo file(String path) {
		FileInfo info = new FileInfo();
		info.setHref(URI.create(path));
		return info;
	}

	@After
	public void tearDown() {
		cache.cancle();
	}

	/** Select all keeps a copy: clearing the selection must not empty the list on screen. */
	@Test
	public void selectAllCopiesTheShownList() {
		ArrayList<FileInfo> shown = new ArrayList<FileInfo>();
		shown.add(file("/webdav/a.txt"));
		shown.add(file("/webdav/b.txt"));
		cache.setList(shown);
		cache.cancle();
		assertEquals(2, shown.size());
		assertTrue(cache.getCacheList().isEmpty());
	}

	/** A reloaded listing has new FileInfo objects for the same files. */
	@Test
	public void sameServerPathIsTheSameFile() {
		cache.addItem(file("/webdav/a.txt"));
		cache.addItem(file("/webdav/a.txt"));
		assertEquals(1, cache.getCacheList().size());
		assertTrue(cache.isCheck(file("/webdav/a.txt")));
		cache.remove(file("/webdav/a.txt"));
		assertFalse(cache.isCheck(file("/webdav/a.txt")));
	}
}
