/*
 * Compares FileInfo entries by modify time, negating for "desc" and treating any other order
 * string as all-equal.
 */
package com.talletia.ispace.filesort.comparator;

import com.talletia.ispace.model.FileInfo;

import java.util.Comparator;

/**
 * 根据文件最后修改时间排序
 */
public class TimeComparator implements Comparator<FileInfo> {

	private String order;

	public TimeComparator(String order) {
		this.order = order;
	}

	@Override
	public int compare(FileInfo object1, FileInfo object2) {

		int result = 0;

		// An older time yields 1, so "asc" places the newest entries first.
		if (object1.getModifyTime() < object2.getModifyTime()) {
			result = 1;
		} else if (object1.getModifyTime() > object2.getModifyTime()) {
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
