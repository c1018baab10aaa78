/*
 * Builds CompareChinese comparators whose collation rule string is the whole text of the guize.txt
 * asset. The asset is read through the app-wide context from SingletonContext.
 */
package com.talletia.ispace.filesort.hanzi;

import android.content.res.Resources;

import com.talletia.mspice.util.SingletonContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

/**
 * ChinesePinyinCollator
 */
public class ChinesePinyinCollator {

    private static final String tag = "ChinesePinyinCollator";

    /**
     * Holds only the comparator from the latest getInstance call, because each call replaces it.
     */
    private static CompareChinese goodoneCollator;

    public static CompareChinese getInstance(Resources res, byte type) {

        String rules = ChinesePinyinCollator.getRules(res);

        // A new comparator is made on each call, so the asset is read again every time.
        goodoneCollator = new CompareChinese(rules, type);

        return goodoneCollator;
    }

    // 从 assets 中读取排序规则
    private static String getRules(Resources res) {
        String rules = null;

        StringBuilder strbuilder = new StringBuilder();

        String temp = "";

        InputStream ins = null;
        try {
            ins = SingletonContext.getInstance().getAssets().open("guize.txt");
            InputStreamReader reader = new InputStreamReader(ins);

            StringWriter writer = new StringWriter();
            long copied = 0;
            char buff[] = new char[4096];
            int n = 0;

            // Copies the stream in 4096-char chunks until read returns -1, decoding with the
            // platform default charset.
            while (-1 != (n = reader.read(buff))) {
                writer.write(buff, 0, n);
                copied += n;
            }

            temp = writer.toString();

            rules = strbuilder.append(temp).toString();

        } catch (Exception e) {
            // Any failure leaves rules null, and the comparator is then built with a null rule
            // string.
            e.printStackTrace();

        } finally {
            if (null != ins) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return rules;
    }
}
