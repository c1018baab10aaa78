/*
 * Gates the X264 path on the shared client version by passing it and a fixed floor to the
 * inherited checkVersion; an unknown client version passes.
 */
package com.talletia.mspice;

import com.talletia.mspice.util.VersionAction;

public class X264Action extends VersionAction {
    public static final String TAG = X264Action.class.getSimpleName();
    public static final String VERSION_CLIENT_X264_DEFAULT = "4.01.11";
    
    
    /**
     * 检查版本是否准许走X264通道
     * @return 准许 true 否则 false
     */
    public boolean ifX264Validable(){
        if(ZteIraiVersion.clientVersion != null){
            // For example, "V4.02.00" lowercases to "v4.02.00", and splitting on "v" leaves
            // "4.02.00" at index 1.
            String strVersion = ZteIraiVersion.clientVersion.toLowerCase().split("v")[1];
            String strDown = VERSION_CLIENT_X264_DEFAULT.toLowerCase();
            return checkVersion(strVersion, strDown);
        }else{
            return true;
        }
    }

}
