/*
 * Carries the reply to a desktop restart request: the result code, the desktop uuid, and a mapping
 * from error codes to localized messages. ifSucc treats only result 0 as success. getResultDetail
 * turns a code into a user-facing string through MyRInfo.
 */
package com.talletia.mspice.entity.json;

import com.eldetix.mobile.R;
import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.util.MyRInfo;

public class CsRestartDesktopBean extends ResultBean
{
    public static final String TAG = CsRestartDesktopBean.class.getSimpleName();

    public static final int VALUE_RESULT_SUCC = 0;

    /**
     * Error codes that getResultDetail knows; each has its own message string.
     */
    public static final int VALUE_RESTART_ERR_CHECK_NETWORK = 1000; // 网络检查失败

    public static final int VALUE_RESTART_ERR_CURLOPER = 1001; // curl操作失败

    public static final int VALUE_RESTART_ERR_TYPE = 1002; // 类型错误

    public static final int VALUE_RESTART_ERR_ABNORMAL = 1003; // 异常

    /**
     * A separate, much larger code that getResultDetail also maps to its own message.
     */
    public static final int  IMEI_MAC_INVAIL = 30011001; // IMEI/MAC无效

    public static final String KEY_RESULT = "result";

    public static final String KEY_UUID = "uuid";

    public static final String KEY_MESG = "mesg";

    /** 云桌面uuid */
    private String uuid;

    public CsRestartDesktopBean()
    {
        super();
        setType(TAG);
    }

    /**
     * Takes the code as an argument instead of reading result, so the caller decides which code
     * gets described.
     */
    public String getResultDetail(final int errCode)
    {
        // The success text is the fallback. A code not listed below, such as 0 or 42, returns it
        // unchanged, while 1002 replaces it with the type-error message.
        String resultDetail = MyRInfo.getStringByID(R.string.restart_desktop_success);
        switch (errCode)
        {
            case VALUE_RESTART_ERR_CHECK_NETWORK:
                resultDetail = MyRInfo.getStringByID(R.string.restart_desktop_check_network_error);
                break;
            case VALUE_RESTART_ERR_CURLOPER:
                resultDetail = MyRInfo.getStringByID(R.string.restart_desktop_curloper_error);
                break;
            case VALUE_RESTART_ERR_TYPE:
                resultDetail = MyRInfo.getStringByID(R.string.restart_desktop_type_error);
                break;
            case VALUE_RESTART_ERR_ABNORMAL:
                resultDetail = MyRInfo.getStringByID(R.string.restart_desktop_abnormal_error);
                break;
            case  IMEI_MAC_INVAIL:
                resultDetail = MyRInfo.getStringByID(R.string.imei_mac_invail);
                break;
            default:
                break;
        }
        return resultDetail;
    }

    public String getUuid()
    {
        return uuid;
    }

    @Override
    public boolean ifSucc()
    {
        return result == VALUE_RESULT_SUCC;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    @Override
    public String toString()
    {
        return "{" + super.toString() + ", uuid = " + uuid;
    }
}
