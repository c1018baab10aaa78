/*
 * Orders FileInfo entries by name for sorting: in "asc" order, names whose first character
 * Sort.isLetter accepts go after the other names. Names in the same class are ranked by their
 * pinyin through Sort.getResult and the shared rule string.
 */
package com.talletia.ispace.filesort.comparator;

import com.talletia.ispace.filesort.Sort;
import com.talletia.ispace.model.FileInfo;

import java.util.Comparator;

public class LetterComparator implements Comparator<FileInfo>{
	
	private String rules;
	private String order;

	public LetterComparator(String order) {

		this.order = order;
		this.rules = Sort.getRules();
	}

	/**
	 * 文件名按照字母进行排序
	 * 首字符是否为字母不同时，先按此区分，否则按拼音规则比较
	 */
	@Override
	public int compare(FileInfo left, FileInfo right) {
		
		int result = 0;
		
		// charAt(0) needs a non-empty file name on both sides.
		boolean isLeftLetter = Sort.isLetter(String.valueOf(left.getFileName().charAt(0)));
		boolean isRightLetter = Sort.isLetter(String.valueOf(right.getFileName().charAt(0)));

		if(isLeftLetter && !isRightLetter){
			
			result = 1;
		}
		else if(!isLeftLetter && isRightLetter) {
			
			result = -1;		
		}
		else {
		
			String leftpingyin = left.getPingyin();
			String rightpingyin = right.getPingyin();
			
			result = Sort.getResult(rules, leftpingyin, rightpingyin);
		}

		// Any order other than "asc" or "desc" makes every pair compare equal.
		if (order.equals("asc")) {

			return result;
		} else if (order.equals("desc")) {

			return -result;
		}

		return 0;
	}
}
