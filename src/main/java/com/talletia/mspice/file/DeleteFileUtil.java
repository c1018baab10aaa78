/*
 * Static helpers that delete by path: a single target, a whole directory tree recursively, or the
 * entries of one directory filtered by name. Progress goes to System.out, and the quiet variants
 * log failures to Android Log instead of returning them. Each directory variant first checks that
 * the path exists and is a directory, and a null result from listFiles ends it with false or no
 * action.
 */
package com.talletia.mspice.file;

import android.util.Log;

import java.io.File;

public class DeleteFileUtil {

	/**
	 * 根据路径删除指定的目录或文件，无论存在与否
	 * 
	 * @param sPath
	 *            要删除的目录或文件
	 * @return 删除成功返回 true，否则返回 false。
	 */
	public static boolean delete(String sPath) {
		boolean flag = false;
		// A missing path returns false at once; anything that exists but is not a regular file is
		// handed to deleteDirectory, which rejects non-directories.
		File file = new File(sPath);
		// 判断目录或文件是否存在
		if (!file.exists()) { // 不存在返回 false
			System.out.println("删除文件失败:" + sPath + "不存在！");
			return flag;
		} else {
			// 判断是否为文件
			if (file.isFile()) { // 为文件时调用删除文件方法
				return deleteFile(sPath);
			} else { // 为目录时调用删除目录方法
				return deleteDirectory(sPath);
			}
		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @param sPath
	 *            被删除文件的文件名
	 * @return 单个文件删除成功返回true，否则返回false
	 */
	public static boolean deleteFile(String sPath) {
		boolean flag = false;
		// The exists-and-isFile check makes a directory path return false here without deleting
		// anything.
		File file = new File(sPath);
		// 路径为文件且不为空则进行删除
		if (file.exists() && file.isFile()) {
			if (file.delete()) {
				System.out.println("删除单个文件" + sPath + "成功！");
				flag = true;
			} else {
				System.out.println("删除单个文件" + sPath + "失败！");
			}
		} else {
			System.out.println("删除单个文件失败：" + sPath + "不存在！");
		}
		return flag;
	}

	/**
	 * 删除目录（文件夹）以及目录下的文件
	 * 
	 * @param sPath
	 *            被删除目录的文件路径
	 * @return 目录删除成功返回true，否则返回false
	 */
	public static boolean deleteDirectory(String sPath) {
		// 如果sPath不以文件分隔符结尾，自动添加文件分隔符
		if (!sPath.endsWith(File.separator)) {
			sPath = sPath + File.separator;
		}
		File dirFile = new File(sPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			System.out.println("删除目录失败：" + sPath + "不存在！");
			return false;
		}
		boolean flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		if (files == null) {
			System.out.println("删除目录失败！");
			return false;
		}
		// Children are removed depth first so the directory is empty before its own delete; the
		// first failing child stops the loop, leaving earlier siblings deleted and this directory
		// in place. Entries that are neither files nor directories are skipped.
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} // 删除子目录
			else if (files[i].isDirectory()) {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag) {
			System.out.println("删除目录失败！");
			return false;
		}
		// 删除当前目录
		if (dirFile.delete()) {
			System.out.println("删除目录" + sPath + "成功！");
			return true;
		} else {
			return false;
		}
	}

	// 删除指定目录下名称包含指定字符串的文件夹
	public static boolean deleteTypeDirsInDir(String dirPath, String fileType) {

		// 如果dirPath不以文件分隔符结尾，自动添加文件分隔符
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		File dir = new File(dirPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dir.exists() || !dir.isDirectory()) {
			System.out.println("获取目录失败：" + dirPath + "不存在！");
			return false;
		}
		boolean flag = true;

		// 删除文件夹下的所有指定类型的文件夹
		File[] files = dir.listFiles();
		if (files == null) {
			return false;
		}

		// Only direct subdirectories whose name contains fileType anywhere are removed, each with
		// its whole tree; e.g. "tmp" matches both "tmp_1" and "old_tmp". Plain files are left
		// alone.
		for (File file : files) {
			// 删除子文件夹
			if (file.isDirectory() && file.getName().contains(fileType)) {
				flag = deleteDirectory(file.getAbsolutePath());
				if (!flag)
					break;
			}
		}

		if (!flag) {
			System.out.println("删除文件失败！");
			return false;
		} else {
			return true;
		}
	}

	// 删除指定目录下的指定类型的文件
	public static boolean deleteTypeFilesInDir(String dirPath, String fileType) {

		// 如果dirPath不以文件分隔符结尾，自动添加文件分隔符
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		File dir = new File(dirPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dir.exists() || !dir.isDirectory()) {
			System.out.println("获取目录失败：" + dirPath + "不存在！");
			return false;
		}
		boolean flag = true;
		// 删除文件夹下的所有指定类型的文件(不包括子目录)
		File[] files = dir.listFiles();
		if (files == null) {
			return false;
		}

		// Matching is a case-sensitive suffix test on direct files only; subdirectories are not
		// entered, and the first failed delete stops the loop and returns false.
		for (File file : files) {
			// 删除子文件
			if (file.isFile() && file.getName().endsWith(fileType)) {
				flag = deleteFile(file.getAbsolutePath());
				if (!flag){
					break;
				}
			}
		}

		if (!flag) {
			System.out.println("删除文件失败！");
			return false;
		} else {
			return true;
		}
	}

	// 删除指定目录下的指定类型的文件
	public static void deleteTypeFilesInDirQuietly(String dirPath, String fileType) {
		// Only the suffix is lowercased, not the file name, so ".PNG" deletes "a.png" but not
		// "a.PNG".
		String fileSuffix = fileType.toLowerCase();
		// 如果dirPath不以文件分隔符结尾，自动添加文件分隔符
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		File dir = new File(dirPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dir.exists() || !dir.isDirectory()) {
			System.out.println("获取目录失败：" + dirPath + "不存在！");
			return;
		}
		// 删除文件夹下的所有指定类型的文件(不包括子目录)
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}

		for (File file : files) {
			// 删除子文件
			if (file.isFile() && file.getName().endsWith(fileSuffix)) {

				// A failed delete is logged and the loop carries on with the remaining files.
				if (!deleteFile(file.getAbsolutePath())) {
					Log.e("deleteTypeFileError", "删除文件(" + file.getName() + ")失败！");
				}
			}
		}

	}
	
	public static void deleteTypeFilesInDirQuietly(String dirPath,
			String[] fileTypes) {
		// 如果dirPath不以文件分隔符结尾，自动添加文件分隔符
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		File dir = new File(dirPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dir.exists() || !dir.isDirectory()) {
			System.out.println("获取目录失败：" + dirPath + "不存在！");
			return;
		}
		// 删除文件夹下的所有指定类型的文件(不包括子目录)
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}

		for (File file : files) {
			// 删除子文件
			if (file.isFile()) {
				String fileName = file.getName();
				// The break after the first matching suffix keeps a file that matches several
				// suffixes from being deleted twice; an empty fileTypes array deletes nothing.
				// Suffixes are compared as given, without lowercasing.
				for (String suffix : fileTypes) {
					if (fileName.endsWith(suffix)) {
						if (!deleteFile(file.getAbsolutePath())) {
							Log.e("deleteTypeFileError",
									"删除文件(" + file.getName() + ")失败！");
						}
						break;
					}
				}
			}
		}

	}

}
