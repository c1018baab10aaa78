/*
 * Compares version strings and reports app and device details. checkVersion pads each
 * dot-separated part to three digits with formatVersionName, so string order matches numeric
 * order. If any part is not an integer, it falls back to comparing the raw strings. The remaining
 * getters read build fields, a string resource and the package info of the context from
 * SingletonContext.
 */
package com.talletia.mspice.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.eldetix.mobile.R;

public class VersionAction {

    public static final String TAG = VersionAction.class.getSimpleName();

    /**
     * 检查版本号，version1是否大于version2
     * 
     * @param version1Name
     * @param version2Name
     * @return true : version1 > version2; false : version1 <= version2;
     */
    public static boolean checkVersion(String version1Name, String version2Name) {
        boolean isLarger = false;
        Logcat.d(TAG, "checkVersion : version1Name = " + version1Name
                + ",version2Name = " + version2Name);
        // A null or empty version1Name always gives false.
        if (StringAction.isAvailable(version1Name)) {
            try {
                String v1Name = formatVersionName(version1Name);
                String v2Name = formatVersionName(version2Name);
                // Example: "1.10" against "1.9" becomes "001.010" against "001.009", which
                // compares as larger and returns true, while the raw strings would compare the
                // other way. "1.0" against "1" gives "001.000" against "001", which is also
                // larger.
                int result = v1Name.compareTo(v2Name);
                if (result > 0) {
                    isLarger = true;
                }
            } catch (NumberFormatException e) {
                // Plain lexicographic comparison, used only when some part could not be parsed as
                // an integer.
                int result = version1Name.compareTo(version2Name);
                if (result > 0) {
                    isLarger = true;
                }
                e.printStackTrace();
            }
        }
        return isLarger;
    }

    /**
     * 
     * @param version
     * @return 001.002.003
     */
    protected static String formatVersionName(String version) {
        // The regex escape matches a literal period; a bare "." in split would match every
        // character.
        String[] verNames = version.split("\\u002E");
        String verName = "";
        for (int i = 0; i < verNames.length; i++) {
            // Integer.parseInt throws NumberFormatException for a non-numeric part, and
            // checkVersion catches it. For example, "2" becomes "002".
            verNames[i] = String.format("%03d",
                    Integer.parseInt(verNames[i].trim()));
            if (i != verNames.length - 1) {
                verName = verName + verNames[i] + ".";
            } else {
                verName = verName + verNames[i];
            }
        }
        return verName;
    }

    /**
     * 获取当前应用名称
     * 
     * @return 应用名称
     */
    public static String getAppName() {
        return MyRInfo.getStringByID(R.string.app_name_log);
    }

    /**
     * 手机型号
     * 
     * @return
     */
    public static String getPhoneName() {
        // Spaces become underscores, so "Pixel 7" yields "Pixel_7".
        return Build.MODEL.replace(" ", "_");
    }

    /**
     * 系统版本号
     * 
     * @return
     */
    public static String getSysVer() {
        return Build.VERSION.RELEASE.replace(" ", "_");
    }

    /**
     * 获取当前应用的版本号
     * 
     * @return 版本号
     */
    public static String getVerCode() {
        String verName = "";
        Context mCt = SingletonContext.getInstance();
        PackageManager pm = mCt.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(mCt.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // Returns the literal text "null" when versionName is null; an empty string means
                // the package lookup threw.
                return pi.versionName == null ? "null" : pi.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verName;
    }
}
