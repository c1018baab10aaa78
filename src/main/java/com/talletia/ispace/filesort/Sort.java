/*
 * Static helpers for ordering file lists. getListOrderByDirectory splits a list into directories
 * and files. The getListOrderBy methods sort an ArrayList in place with a Letter, Size or Time
 * comparator configured by "asc" or "desc", and return the same instance. getResult ranks strings
 * by each character's position in a given letter string, getRules loads a raw text resource as one
 * string, and isLetter accepts only ASCII letters.
 */
package com.talletia.ispace.filesort;

import com.eldetix.mobile.R;
import com.talletia.ispace.filesort.comparator.LetterComparator;
import com.talletia.ispace.filesort.comparator.SizeComparator;
import com.talletia.ispace.filesort.comparator.TimeComparator;
import com.talletia.ispace.model.FileInfo;
import com.talletia.mspice.util.SingletonContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class Sort
{
    /**
     * These are the map keys used by getListOrderByDirectory; code reading that map must use the
     * same strings.
     */
    public static final String Directory = "directory";
    
    public static final String File = "file";
    
    public static final String ASC = "asc";
    
    public static final String Desc = "desc";
    
    /**
     * Both lists are always put, empty if nothing matches, and each keeps the input's relative
     * order. A null element throws NullPointerException.
     */
    public static HashMap<String, List<FileInfo>> getListOrderByDirectory(List<FileInfo> list)
    {
        HashMap<String, List<FileInfo>> map = new HashMap<String, List<FileInfo>>();
        List<FileInfo> listDirectory = new ArrayList<FileInfo>();
        List<FileInfo> listFile = new ArrayList<FileInfo>();
        for (FileInfo fileInfo : list)
        {
            if (fileInfo.isDirectory())
            {
                listDirectory.add(fileInfo);
            }
            else
            {
                listFile.add(fileInfo);
            }
        }
        map.put(Directory, listDirectory);
        map.put(File, listFile);
        return map;
    }
    
    /**
     * The argument itself is reordered. Collections.sort is stable, so entries the comparator
     * ranks equal keep their prior order.
     */
    public static ArrayList<FileInfo> getListOrderByFirstLetterAsc(ArrayList<FileInfo> list)
    {
        final String sortBy = ASC;
        Collections.sort(list, new LetterComparator(sortBy));
        return list;
    }
    
    public static ArrayList<FileInfo> getListOrderByFirstLetterDesc(ArrayList<FileInfo> list)
    {
        final String sortBy = Desc;
        Collections.sort(list, new LetterComparator(sortBy));
        return list;
    }
    
    public static ArrayList<FileInfo> getListOrderBySizeAsc(ArrayList<FileInfo> list)
    {
        final String sortBy = ASC;
        Collections.sort(list, new SizeComparator(sortBy));
        return list;
    }
    
    public static ArrayList<FileInfo> getListOrderBySizeDesc(ArrayList<FileInfo> list)
    {
        final String sortBy = Desc;
        Collections.sort(list, new SizeComparator(sortBy));
        return list;
    }
    
    public static ArrayList<FileInfo> getListOrderByTimeAsc(ArrayList<FileInfo> list)
    {
        final String sortBy = ASC;
        Collections.sort(list, new TimeComparator(sortBy));
        return list;
    }
    
    public static ArrayList<FileInfo> getListOrderByTimeDesc(ArrayList<FileInfo> list)
    {
        final String sortBy = Desc;
        Collections.sort(list, new TimeComparator(sortBy));
        return list;
    }
    
    /**
     * Returns the index in letters of str's first character, or -1 if it is absent, so unlisted
     * characters rank before every listed one. An empty str throws, which getResult catches.
     */
    private static int getOffset(String letters, String str)
    {
        return letters.indexOf(str.substring(0, 1));
    }
    
    /**
     * Ranks strings character by character by their position in letters. Example: with letters
     * "abc", "ab" vs "ac" gives 1 - 2 = -1. When one string is a prefix of the other, the shorter
     * comes first; strings that rank alike give 0. On any exception it falls back to String.compareTo.
     */
    public static int getResult(String letters, String str1, String str2)
    {
        int result = 0;
        try
        {
            // Only the shared prefix is compared, one character at a time. Equal offsets,
            // including two unlisted characters both at -1, move on to the next position.
            int minLength = Math.min(str1.length(), str2.length());
            for (int i = 0; i < minLength; i++)
            {
                String ss1 = str1.substring(i, i + 1);
                String ss2 = str2.substring(i, i + 1);
                int c1 = getOffset(letters, ss1);
                int c2 = getOffset(letters, ss2);
                if (c1 != c2)
                {
                    result = c1 - c2;
                    break;
                }
            }
            if (result == 0)
            {
                // Integer.compare gives -1, 0 or 1, so the prefix case yields a unit step rather
                // than the difference in length.
                result = Integer.compare(str1.length(), str2.length());
            }
        }
        catch (Exception e)
        {
            result = str1.compareTo(str2);
        }
        return result;
    }
    
    public static String getRules()
    {
        String rules = null;
        StringBuilder sb = new StringBuilder();
        InputStream ins = null;
        try
        {
            // No charset is passed, so the reader uses the platform default; the whole resource is
            // copied through a 4096-char buffer.
            ins = SingletonContext.getInstance().getResources().openRawResource(R.raw.guize);
            InputStreamReader in = new InputStreamReader(ins);
            StringWriter out = new StringWriter();
            char[] buffer = new char[1024 * 4];
            int charsRead;
            while (-1 != (charsRead = in.read(buffer)))
            {
                out.write(buffer, 0, charsRead);
            }
            // On any failure, rules stays null, so callers must handle a null return.
            rules = sb.append(out.toString()).toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Only the underlying stream is closed here; the reader wrapping it is not closed
            // separately.
            if (ins != null)
            {
                try
                {
                    ins.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return rules;
    }
    
    public static boolean isLetter(String str)
    {
        // The pattern needs at least one character, so an empty string returns false; non-ASCII
        // letters also fail.
        Pattern pattern = Pattern.compile("[a-zA-Z]+");
        return pattern.matcher(str).matches();
    }
}
