/*
 * Compares FileInfo entries by content length, with the sign set by the "asc" or "desc" order
 * string.
 */
package com.talletia.ispace.filesort.comparator;

import com.talletia.ispace.model.FileInfo;

import java.util.Comparator;

/**
 * 根据文件大小排序
 */
public class SizeComparator implements Comparator<FileInfo> {

	private String order;

	public SizeComparator(String order) {
		this.order = order;
	}

	@Override
	public int compare(FileInfo object1, FileInfo object2) {

		int result = 0;

		// A smaller length yields 1, so "asc" puts larger files first and "desc" puts smaller ones
		// first.
		if (object1.getContentLength() < object2.getContentLength()) {
			result = 1;
		} else if (object1.getContentLength() > object2.getContentLength()) {
			result = -1;
		}

		if (order.equals("asc")) {
			return result;
		} else if (order.equals("desc")) {
			return -result;
		}
		return 0;
	}
}
