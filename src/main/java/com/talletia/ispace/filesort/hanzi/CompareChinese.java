/*
 * Orders FileInfo entries by their pinyin strings, ranking each character by where it first
 * appears in a rule string. getOffset supplies the rank and myCompare walks both strings character
 * by character.
 */
package com.talletia.ispace.filesort.hanzi;

import com.talletia.ispace.model.FileInfo;

import java.util.Comparator;

/**
 * 将汉语拼音的字符串进行排序
 */
public class CompareChinese implements Comparator<FileInfo> {


    private String rule = null;
    private byte type = 0;

    public CompareChinese(String rule, byte type) {
        this.rule = rule;
        this.type = type;
    }

    /**
     * 获取指定的汉语拼音在排序字段中的偏移量
     */
    public static int getOffset(String rule, String word) {
        int i = 0;
        // Only the first character of word is looked up; a character absent from rule gives -1,
        // which ranks it before every listed one.
        i = rule.indexOf(word.substring(0, 1));
        
        return i;
    }

    @Override
    /**
     * 注意两个文件的文件名的大小写可能会影响排序结果
     */
    public int compare(FileInfo fileInfo1, FileInfo fileInfo2) {

        int result = 0;

        // Every type value, including the default branch, compares the same pinyin fields.
        switch (type) {
        case 0:

            String arg1 = fileInfo1.getPingyin();

            String arg2 = fileInfo2.getPingyin();

            result = this.myCompare(arg1, arg2);

            break;

        case 1:

            result = this.myCompare(fileInfo1.getPingyin(), fileInfo2.getPingyin());

            break;


        default:

            result = this.myCompare(fileInfo1.getPingyin(), fileInfo2.getPingyin());

            break;
        }

        return result;
    }

    public int myCompare(String source, String target) {

        int result = 1;

        try {
            // Example: for "ab" and "abc" the first two characters match, so the loop ends and
            // Integer.compare(2, 3) returns -1, putting the shorter string first.
            int minLen = Math.min(source.length(), target.length());
            String ch1;
            String ch2;
            int i1, i2;

            for (int k = 0; k < minLen; k++) {
                ch1 = source.substring(k, k + 1);
                ch2 = target.substring(k, k + 1);
                i1 = getOffset(this.rule, ch1);
                i2 = getOffset(this.rule, ch2);
                if (i1 != i2) {
                    // Returns the rank difference; for example, offsets 3 and 7 give -4.
                    return i1 - i2;
                }
            }
            result = Integer.compare(source.length(), target.length());
        } catch (Exception e) {

            // 出现异常时按字符串自然顺序比较
            result = source.compareTo(target);
        }

        return result;

    }
}
