/*
 * Static connection settings: the WebDAV server base URL, login name and password, and the root
 * directory where the walks start.
 */
package com.talletia.ispace.webdav;

public class WebDavConfig {
	public static String HttpURL = "http://203.0.113.10:8080";
	public static final String name = "webdav_user";
	public static final String password = "YOUR_PASSWORD";
	public static final String rootDirectory = "/webdav/";
	// 根目录去掉斜杠
	public static final String ROOTDIECTORYNAME = "webdav";
}
