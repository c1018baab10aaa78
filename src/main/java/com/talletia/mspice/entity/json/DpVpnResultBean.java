/*
 * Carries a VPN connection outcome as an error code beside the fields inherited from ResultBean.
 * The constants 0 to 7 are the codes errCode is set to, and 0 means success. The constructor tags
 * the object with TAG, and toString appends errCode to the parent's string.
 */
package com.talletia.mspice.entity.json;

import com.talletia.mspice.entity.ResultBean;

public class DpVpnResultBean extends ResultBean
{
    public final static String TAG = DpVpnResultBean.class.getSimpleName();

    /** VPN连接类错误码 begin */
    public static final int VPN_CONNECT_SUCCESS = 0;

    /**
     * Codes 1 to 7 each name a failure or a connection state, such as a reconnect or a timeout.
     */
    public static final int VPN_GET_IP_ADDR_ERR = 1;

    public static final int VPN_CONNECT_EXIT = 2;

    public static final int VPN_CONNECT_IO_ERROR = 3;

    public static final int VPN_CONNECT_RECONNECT = 4;

    public static final int VPN_CONNECT_CLOSED = 5;

    public static final int VPN_CONNECT_UNKNOWN_ERROR = 6;

    public static final int VPN_CONNECT_TIME_OUT = 7;

    /** VPN连接类错误码 end */

    /** 错误码 */
    private int errCode;

    public DpVpnResultBean()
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
