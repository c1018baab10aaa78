/*
 * Lets a remote device-management caller wipe this app's local data through a content query. The
 * caller's uid is checked first: the first package under that uid must be signed with one of three
 * accepted certificate encodings. When the check passes and the selection is "clear data",
 * SecurityAuthUtils removes two shared storage directories, the app's databases and the app's own
 * dot-prefixed directory. A one-row cursor then reports the package name and a status. The other
 * provider operations do nothing.
 */
package cn.com.talletia.android.securityauth.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.securityauth.util.SecurityAuthUtils;

import java.util.Arrays;

/**
 * 安全认证的数据提供者，提供给MDM远程触发清空数据
 */
public class MdmNoticeProvider extends ContentProvider {

    private static final String TAG = MdmNoticeProvider.class.getSimpleName();

    /**
     * No rows are ever deleted through the provider interface, so this returns 0.
     */
    @Override
    public int delete(Uri uri, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        // The calling uid is read here, on the binder call, so it names the remote process rather
        // than this app.
        int cid = Binder.getCallingUid();
        Log.i(TAG, "lhy query securityAuth");
        // The cursor stays null when authentication fails or the selection does not match, so such
        // callers get a null cursor.
        MatrixCursor cur = null;
        if (auth(cid)) {    //只有验证通过才能调用成功
            // The match is exact and case-sensitive, and a null selection is skipped.
            if (selection != null && selection.equals("clear data")) {
                String pkg = getContext().getPackageName();
                Log.i(TAG, "clear data pkg..." + pkg);
                //1, 清空数据目录
                boolean dDB;
                boolean delSDCardSSODir;
                boolean delSDCardEMMEnvDir;
                boolean delSDCardAppDir;
                // Each deletion runs whatever the earlier ones returned, so all four are always
                // attempted.
                SecurityAuthUtils securityAuthUtils = new SecurityAuthUtils(getContext());
                //sd卡上sso目录数据清除
                delSDCardSSODir = securityAuthUtils.deleteAppLocalDir(".cn.com.talletia.emm.sso.data");
                Log.i(TAG, pkg + " delSDCardSSODir delete..." + delSDCardSSODir);
                //sd卡上config目录数据清除
                delSDCardEMMEnvDir = securityAuthUtils.deleteAppLocalDir(".cn.com.talletia.emm.config");
                Log.i(TAG, pkg + " delSDCardEMMEnvDir delete..." + delSDCardEMMEnvDir);

                // 清除数据库
                dDB = securityAuthUtils.deleteAppLocalDatabases(pkg);
                Log.i(TAG, pkg + " db delete..." + dDB);
                //接入的APK在sd卡上的目录为：.packagename
                delSDCardAppDir = securityAuthUtils.deleteAppLocalDir("." + pkg);
                Log.i(TAG, pkg + " delSDCardAppDir delete..." + delSDCardAppDir);

                // Status 0 needs all four deletions to succeed. For example, the row reads
                // "com.example.app,0".
                if (dDB && delSDCardSSODir && delSDCardEMMEnvDir && delSDCardAppDir) {
                    cur = new MatrixCursor(new String[] { "returnMdmString" });
                    cur.addRow(new Object[] { pkg + "," + 0 });
                    Log.i(TAG, pkg + " execute clearData succ......");
                } else {
                    // Any single failure gives status 1, without saying which step failed.
                    cur = new MatrixCursor(new String[] { "returnMdmString" });
                    cur.addRow(new Object[] { pkg + "," + 1 });
                    Log.i(TAG, pkg + " execute clearData fail......");
                }
            }
        }
        return cur;
    }

    /**
     * Checks whether the first package of the calling uid is signed with one of the accepted certificates.
     */
    private boolean auth(int cid) {
        // The default is false, and any exception below leaves it false.
        boolean auth = false;
        try {
            // For an unknown uid this returns null, and the length access then throws into the
            // catch below.
            String[] pkgs = getContext().getPackageManager().getPackagesForUid(cid);

            for (int i = 0; i < pkgs.length; i++) {
                Log.e("20151111", pkgs[i]);
            }
            // Only the first package sharing the uid is checked, and only its first signature.
            PackageInfo info = getContext().getPackageManager().getPackageInfo(pkgs[0], PackageManager.GET_SIGNATURES);
            // This stays null when there are no signatures, so no comparison below can match.
            byte[] encoded = null;
            Signature[] signatures;
            if (info!=null && (signatures = info.signatures).length!=0){
                Signature s = signatures[0];
                encoded = s.toByteArray();

            }
            // accepted signing certificates (placeholders)
            byte[] heartyserviceZTEKeyEncoded = new byte[843];
            byte[] heartyserviceDebugKeyEncoded = new byte[489];
            byte[] heartyserviceMOAKeyEncoded = new byte[547];

            // The comparison is byte for byte, and matching any one accepted encoding is enough.
            if(Arrays.equals(encoded,heartyserviceZTEKeyEncoded) ||
                    Arrays.equals(encoded,heartyserviceDebugKeyEncoded) ||
                    Arrays.equals(encoded,heartyserviceMOAKeyEncoded)){
                auth = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return auth;
    }

    /**
     * Updates are ignored, and 0 rows are reported.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

}
