/*
 * Collects the preference key names and default values, holds one SharedPreferencesAction bound to
 * a preference name, and exposes build-time configuration strings read from resources through
 * MyRInfo. Both instance fields stay null until initSp sets them, so getSpAction and
 * getPreferenceName return null before that call. The resource getters never touch those fields,
 * so they work whether or not initSp has run.
 */
package com.talletia.mspice;

import com.eldetix.mobile.R;
import com.talletia.mspice.util.MyRInfo;
import com.talletia.mspice.util.SharedPreferencesAction;

public class ZteSpAction {
    public static final String TAG = ZteSpAction.class.getSimpleName();

    /**
     * Each key string names one entry in the preference store, and two keys that share a string
     * address the same stored entry.
     */
    public static final String SP_KEY_DEBUG_MODE = "debugMode";

    public static final String SP_KEY_LOGO_UPDATEPACKAGE_NAME = "logoname";
    public static final String SP_KEY_IS_SETING_ALERT_WINDOE = "alert_window";

    public static final String SP_KEY_PRIVATE_AGREEMENT = "private_agreement";
    public static final String SP_KEY_PRIVATE_AGREEMENT_DATE = "private_agreement_date";
    
    public static final String SP_KEY_IRAI_ADDRESS = "irai_adIp";
    public static final String SP_KEY_VPN_ADDRESS = "vpn_adIp";
    public static final String SP_KEY_PORT_ADDRESS = "adIp_port";

    /**
     * This uses the same string as SP_KEY_USERNAME, so the last user and the user name are one
     * stored entry, and writing either changes what the other reads.
     */
    public static final String SP_KEY_LAST_USER = "irai_name";

    public static final String SP_KEY_USERNAME = "irai_name";
    public static final String SP_KEY_PASSWORD = "password";

    public static final String SP_KEY_VPN_MODE = "vpnMode";
    public static final String SP_KEY_VPN_TYPE = "vpnType";

    public static final String SP_KEY_FILE_ORDER_MODE = "file_order_mode";
    public static final String SP_KEY_FILE_LIST_MODE = "file_list_mode";
    public static final String SP_KEY_FILE_SEARCH_HIS="search_history";
    public static final String SP_KEY_CITYNAME_SELECTED="cityname_selected";
    public static final String SP_KEY_DOMAIN_SERVER="domain_server";
    public static final String SP_KEY_INNERIP_SELECTED="innerip_selected";
    /**
     * The defaults are kept apart from the keys and nothing in this class applies them, so a
     * caller must pass the matching default when reading.
     */
    public static final boolean SP_VALUE_DEFAULT_DEBUG_MODE = false;
    public static final int SP_VALUE_DEFAULT_IRAI_PROT = 8080;
    public static final boolean SP_VALUE_DEFAULT_VPN_MODE = true;
    public static final boolean SP_VALUE_DEFAULT_GESTURE_MODE = true;
    public static final String SP_VALUE_VPN_TYPE_DP = "dp";
    public static final String SP_VALUE_VPN_TYPE_SF = "sf";

    public static final String SP_KEY_APP_TARGET_GXDX = "gxdx";
    public static final String SP_KEY_APP_TARGET_HANGXIN = "hangxin";
    public static final String SP_KEY_APP_TARGET_ZHEJIANG = "zhejiang";
    public static final String SP_KEY_APP_TARGET_UNMARK = "unmark";
    public static final String SP_KEY_APP_TARGET_ZTE = "zte";

    public static final String SP_KEY_APP_UPDATE_ADDR = "appUpdateAddress";
    public static final String SP_KEY_INTERNET_PING_ADDR = "internetPingAddress";

    public static final String SP_KEY_NAME_ADDRESS = "nameAddress";
    public static final String SP_KEY_ID_ADDRESS = "idAddress";

    public static final String SP_KEY_CANVAS_INPUT_HANDLER = "canvasInputHandler";
    
    public static final String SP_KEY_APP_OPEN_GESTURE = "appIsOpenGesture";
    public static final String SP_KEY_APP_OPEN_TIMEPASSWORW = "appIsOpenTimePassword";
    public static final String SP_KEY_APP_OPEN_SPEED = "appIsOpenSpeed";



    public static final String SP_KEY_APP_UPDATEPACKAGE_MD5 = "updateMD5";



    /**
     * Holds the name given to initSp and stays null until initSp is called.
     */
    private String preferenceName;
    /**
     * Holds the wrapper that initSp creates for preferenceName; it is null until then, so initSp
     * must run before this is used.
     */
    private SharedPreferencesAction spAction;


    public String getPreferenceName() {
        return preferenceName;
    }

    public SharedPreferencesAction getSpAction() {
        return spAction;
    }


    /**
     * Sets both fields together so the name and the wrapper always refer to the same store, and a
     * second call replaces the wrapper with one for the new name.
     */
    public void initSp(String preferenceName) {
        this.preferenceName = preferenceName;
        this.spAction = new SharedPreferencesAction(preferenceName);
    }

    /**
     * 获得编译时指定的应用目标
     */
    public static String getDefaultAppTarget() {
        // Being static, this can be read without an instance, unlike the other getters here, which
        // need an object but still ignore its preference state.
        return MyRInfo.getStringByID(R.string.config_app_target);
    }

    /**
     * 获得应用简写名
     */
    public String getDefaultAppSimpleName() {
        return MyRInfo.getStringByID(R.string.config_app_simple_name);
    }

    /**
     * 获得编译时指定的更新信息地址
     */
    public String getDefaultAppUpdataInfoAddr() {
        // Reads the update information address, which is a different resource from
        // config_app_update_addr read by getDefaultAppUpdateAddr.
        return MyRInfo.getStringByID(R.string.config_app_update_addr_info);
    }

    /**
     * 获得编译时指定的更新地址
     */
    public String getDefaultAppUpdateAddr() {
        return MyRInfo.getStringByID(R.string.config_app_update_addr);
    }

    /**
     * 获得编译时指定的地址
     *
     * @return help文件地址
     */
    public String getDefaultInternetHelpAddr() {
        return MyRInfo.getStringByID(R.string.config_app_help_addr);
    }

    /**
     * 获得编译时指定的地址
     *
     * @return Pad端的help文件地址
     */
    public String getDefaultInternetHelpPadAddr() {
        return MyRInfo.getStringByID(R.string.config_app_help_pad_addr);
    }

    /**
     * 获得编译时指定的地址
     *
     * @return ping地址
     */
    public String getDefaultInternetPingAddr() {
        return MyRInfo.getStringByID(R.string.config_internet_ping_addr);
    }

    public String getIraiUpdataAddress() {
        // Returns whatever string the config_app_irai_updata_addr resource holds, with no
        // fallback, like the other getters.
        return MyRInfo.getStringByID(R.string.config_app_irai_updata_addr);
    }

    /**
     * 获得编译时指定的地址
     */
    public String getDefaultIraiAddr() {
        return MyRInfo.getStringByID(R.string.config_irai_address_addr);
    }

    /**
     * 获得编译时指定的地址
     */
    public String getDefaultIraiNetSpeedAddr() {
        return MyRInfo.getStringByID(R.string.config_irai_netspeed_addr);
    }

    /**
     * 获得编译时指定的log文件名
     */
    public String getDefaultLogFilename() {
        return MyRInfo.getStringByID(R.string.config_log_file_name);
    }

    /**
     * 获得编译时指定的地址
     */
    public String getDefaultVpnAddr() {
        // The VPN address and VPN speed-test address come from their own resources, separate from
        // the Irai ones above.
        return MyRInfo.getStringByID(R.string.config_vpn_address_addr);
    }

    /**
     * 获得编译时指定的地址
     */
    public String getDefaultVpnNetSpeedAddr() {
        return MyRInfo.getStringByID(R.string.config_vpn_netspeed_addr);
    }
}
