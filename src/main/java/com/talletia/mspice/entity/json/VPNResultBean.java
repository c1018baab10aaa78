/*
 * Carries a VPN connection outcome as errCode beside the inherited ResultBean fields. It uses the
 * same codes 0 to 7 as DpVpnResultBean, with 0 as success, and adds codes 8 to 10 for a failed
 * connection, a token error and a validation code error.
 */
package com.talletia.mspice.entity.json;

import com.talletia.mspice.entity.ResultBean;

public class VPNResultBean extends ResultBean
{
    public final static String TAG = VPNResultBean.class.getSimpleName();

    /** VPN连接类错误码 begin */
    public static final int VPN_CONNECT_SUCCESS = 0;

    public static final int VPN_GET_IP_ADDR_ERR = 1;

    public static final int VPN_CONNECT_EXIT = 2;

    public static final int VPN_CONNECT_IO_ERROR = 3;

    public static final int VPN_CONNECT_RECONNECT = 4;

    public static final int VPN_CONNECT_CLOSED = 5;

    public static final int VPN_CONNECT_UNKNOWN_ERROR = 6;

    public static final int VPN_CONNECT_TIME_OUT = 7;

    /**
     * Codes 8, 9 and 10 are defined only in this class and have no counterpart among
     * DpVpnResultBean's constants.
     */
    public static final int VPN_CONNECT_FAILED = 8;

    public static final int VPN_GET_UAC_TOKEN_ERR = 9;

    public static final int VPN_VALID_CODE_ERR = 10;

    /** VPN连接类错误码 end */

    /** 错误码 */
    private int errCode;

    public VPNResultBean()
    {
        super();
        setType(TAG);
    }

    public int getErrCode()
    {
        return errCode;
    }

    public void setErrCode(int errCode)
    {
        this.errCode = errCode;
    }

    @Override
    public String toString()
    {
        return TAG + "{" + super.toString() + ", errCode = " + errCode + "}";
    }

}
