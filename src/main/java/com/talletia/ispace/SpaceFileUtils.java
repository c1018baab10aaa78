/*
 * Sorts files into five types by extension, with everything else counted as other. It also maps
 * file names to list icons, and types to page titles and backgrounds. Every lookup goes through
 * getExtension, so matching uses the lowercase text after the last dot. getImageId tries specific
 * document and archive icons first and falls back to the type icon.
 */
package com.talletia.ispace;

import android.content.Context;

import com.eldetix.mobile.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 按文件扩展名分类：类型页的六类（视频、图片、文档、音乐、应用、其他），以及列表里的文件图标
 */
public class SpaceFileUtils {

	public static final String VIDEO = "video";
	public static final String PHOTO = "photo";
	public static final String TXT = "txt";
	public static final String MUSIC = "music";
	public static final String APP = "app";
	public static final String OTHER = "other";

	/**
	 * Entries are lowercase because getExtension always lowercases before comparing.
	 */
	private static final List<String> VIDEO_EXT = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov",
			"wmv", "flv", "rm", "rmvb", "mpg", "mpeg", "m4v", "webm", "ts");
	private static final List<String> PHOTO_EXT = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp",
			"webp");
	private static final List<String> TXT_EXT = Arrays.asList("txt", "log", "doc", "docx", "wps",
			"xls", "xlsx", "ppt", "pptx", "pdf", "rtf");
	private static final List<String> MUSIC_EXT = Arrays.asList("mp3", "wav", "wma", "aac", "flac",
			"ogg", "m4a", "amr", "ape", "mid");
	private static final List<String> APP_EXT = Arrays.asList("apk");
	private static final List<String> ZIP_EXT = Arrays.asList("zip", "rar", "7z", "tar", "gz");

	/**
	 * 扩展名（小写，不含点）；没有扩展名时为 ""
	 */
	static String getExtension(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		// Everything after the last dot is taken: "Report.TAR.GZ" gives "gz", ".bashrc" gives
		// "bashrc", and a name ending in a dot gives "".
		return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
	}

	/**
	 * 文件所属类型 VIDEO/PHOTO/TXT/MUSIC/APP；不属于这五类时为 null（归入“其他”）
	 */
	public static String getType(String fileName) {
		String ext = getExtension(fileName);
		// An empty extension is in no list, so a name without a dot returns null.
		if (VIDEO_EXT.contains(ext)) {
			return VIDEO;
		} else if (PHOTO_EXT.contains(ext)) {
			return PHOTO;
		} else if (TXT_EXT.contains(ext)) {
			return TXT;
		} else if (MUSIC_EXT.contains(ext)) {
			return MUSIC;
		} else if (APP_EXT.contains(ext)) {
			return APP;
		}
		return null;
	}

	/**
	 * 列表中文件的图标
	 */
	public static int getImageId(String fileName) {
		String ext = getExtension(fileName);
		// Specific icons come first: "a.docx" returns file_word here, while "a.rtf", also a TXT
		// type, falls through to file_docu below.
		if (ext.equals("pdf")) {
			return R.drawable.file_pdf;
		} else if (ext.equals("doc") || ext.equals("docx") || ext.equals("wps")) {
			return R.drawable.file_word;
		} else if (ext.equals("xls") || ext.equals("xlsx")) {
			return R.drawable.file_excel;
		} else if (ext.equals("ppt") || ext.equals("pptx")) {
			return R.drawable.file_ppt;
		} else if (ext.equals("txt") || ext.equals("log")) {
			return R.drawable.file_text;
		} else if (ZIP_EXT.contains(ext)) {
			return R.drawable.file_zip;
		}
		String type = getType(fileName);
		if (TXT.equals(type)) {
			return R.drawable.file_docu;
		} else if (VIDEO.equals(type)) {
			return R.drawable.file_vedio;
		} else if (PHOTO.equals(type)) {
			return R.drawable.file_picture;
		} else if (MUSIC.equals(type)) {
			return R.drawable.file_music;
		} else if (APP.equals(type)) {
			return R.drawable.file_app;
		}
		return R.drawable.file_other;
	}

	/**
	 * 类型页上的类型名称
	 */
	public static String getTitle(Context cx, String type) {
		// A null or unknown type falls to the last branch and gets the other title.
		int id = VIDEO.equals(type) ? R.string.ftp_video
				: PHOTO.equals(type) ? R.string.ftp_image
						: TXT.equals(type) ? R.string.ftp_txt
								: MUSIC.equals(type) ? R.string.ftp_music
										: APP.equals(type) ? R.string.ftp_app : R.string.ftp_other;
		return cx.getResources().getString(id);
	}

	/**
	 * 类型页上的类型图标
	 */
	public static int getBackGroud(Context cx, String type) {
		// As in getTitle, anything other than the five constants gets the other background.
		return VIDEO.equals(type) ? R.drawable.ftp_video_file_bg
				: PHOTO.equals(type) ? R.drawable.ftp_photo_file_bg
						: TXT.equals(type) ? R.drawable.ftp_txt_file_bg
								: MUSIC.equals(type) ? R.drawable.ftp_music_file_bg
										: APP.equals(type) ? R.drawable.ftp_app_file_bg : R.drawable.ftp_other_file_bg;
	}
}
