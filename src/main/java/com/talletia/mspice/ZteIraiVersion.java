/*
 * Holds the server and client version strings as shared static state, and maps a version string to
 * a major client version number.
 */
package com.talletia.mspice;

public class ZteIraiVersion {
    public static final int VERSION_CLIENT_DEFAULT = 4;

    public static String serverVersion = null;
    public static String clientVersion = null;

    /**
     * The prefix test ignores case. "v2.1" gives 3, null or "V4.0" gives 4, and "V10.0" also
     * starts with "V1", so it gives 3.
     */
    public static int getClientVersion(String version) {
        if (version != null && (version.toUpperCase().startsWith("V1") || version.toUpperCase().startsWith("V2") ||
                version.toUpperCase().startsWith("V3"))) {
            return VERSION_CLIENT_V3;
        }
        return VERSION_CLIENT_DEFAULT;
    }

    public static final int VERSION_CLIENT_V3 = 3;
    public static final int VERSION_CLIENT_V4 = 4;
}
