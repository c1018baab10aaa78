/*
 * Static file helpers: formatting a byte count in binary units, moving files with File.renameTo,
 * and sending a file as the body of an HTTP PUT. Failures show up in the return value as false, an
 * empty string or -1.
 */
package com.talletia.mspice.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class FileUtils {

	/*
	 * 转换文件大小
	 */
	public static String FormetFileSize(long fileS) {
		// Two decimals are always kept, with the default locale's separator; 1536 gives "1.50KB",
		// while zero and negative sizes give an empty string.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS > 0) {
			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + "B";
			} else if (fileS < 1048576) {
				fileSizeString = df.format((double) fileS / 1024) + "KB";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + "MB";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + "GB";
			}
		}
		return fileSizeString;
	}

	/*
	 * 移动文件夹下所有文件
	 */
	public static boolean moveDirectory(String sourceDir, String targetDir) {
		boolean flag = true;
		File file = new File(sourceDir);
		if (file.exists() && file.isDirectory()) {
			File dirFile = new File(targetDir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// Only regular files at the top level move and subdirectories stay behind. moveFile
			// results are ignored, so true only means the source was an existing directory.
			File[] files = file.listFiles();
			for (File myfile : files) {
				if (myfile.isFile()) {
					moveFile(myfile.getAbsolutePath(), dirFile.getAbsolutePath());
				}
			}
		} else {
			flag = false;
		}
		return flag;
	}

	/*
	 * 移动文件
	 */
	public static boolean moveFile(String sourceFile, String dirFile) {
		boolean flag = true;
		File file = new File(sourceFile);
		if (file.exists() && file.isFile()) {
			File myTargetDir = new File(dirFile);
			if (!myTargetDir.exists()) {
				myTargetDir.mkdirs();
			}
			// The file keeps its name inside the target directory. The result is false when
			// renameTo fails, for example across file systems.
			File targetFile = new File(myTargetDir, file.getName());
			if (!file.renameTo(targetFile)) {
				flag = false;
			}
		} else {
			flag = false;
		}
		return flag;
	}

	/*
	 * 上传文件工具
	 */
	public static int uploadfiles(URL serverUrl, File uploadFilePath) {
		if (uploadFilePath.exists() && uploadFilePath.isFile()) {
			DataOutputStream dops = null;
			FileInputStream fins = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) serverUrl.openConnection();
				conn.setRequestMethod("PUT");
				conn.setDoOutput(true);
				dops = new DataOutputStream(conn.getOutputStream());
				fins = new FileInputStream(uploadFilePath);
				byte[] datas = new byte[1024];
				int len = 0;
				while ((len = fins.read(datas)) != -1) {
					dops.write(datas, 0, len);
				}
				dops.flush();
				// The status code is read only after the whole file has been written in 1024-byte
				// chunks; -1 means the file was missing or an exception was thrown.
				return conn.getResponseCode();
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			} finally {
				try {
					if (fins != null) {
						fins.close();
					}
					if (dops != null) {
						dops.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return -1;
	}

}
