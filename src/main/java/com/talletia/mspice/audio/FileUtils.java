/*
 * Small helpers for recording files: making a directory, and formatting the current time with a
 * format the caller supplies.
 */
package com.talletia.mspice.audio;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录音文件用到的目录和时间工具
 */
public class FileUtils {

    /**
     * 目录已存在或创建成功时返回 true；同名文件存在时返回 false
     */
    public static boolean createOrExistsDir(String dirPath) {
        // A null or blank path returns false without touching the file system.
        if (dirPath == null || dirPath.trim().length() == 0) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    public static String getNowString(SimpleDateFormat format) {
        return format.format(new Date());
    }
}
