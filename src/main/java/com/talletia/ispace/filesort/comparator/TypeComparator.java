/*
 * Compares type strings with Sort.getResult and a rule string; "desc" negates the result and other
 * order strings return 0.
 */
package com.talletia.ispace.filesort.comparator;

import com.talletia.ispace.filesort.Sort;

import java.util.Comparator;

/**
 * 按照类型进行排序
 */
public class TypeComparator implements Comparator<String> {

	private String rules;
	private String order;

	public TypeComparator(String order) {
	
		this.order = order;
		// The rules are fetched once here and reused for every compare call.
		this.rules = Sort.getRules();
	}

	@Override
	public int compare(String object1, String object2) {
		
		int result = 0;
		
		result = Sort.getResult(rules, object1, object2);

		if (order.equals("asc")) {
			return result;
		} else if (order.equals("desc")) {
			return -result;
		}

		return 0;
	}
}
