/*
 * Carries the outcome of an IP address lookup: the inherited result code (0 is success, 1 an
 * error) and the address string. ifSucc is true only for result 0.
 */
package com.talletia.mspice.entity.json;

import com.talletia.mspice.entity.ResultBean;

public class IpAddrResultBean extends ResultBean
{
    public static final String TAG = IpAddrResultBean.class.getSimpleName();

    public static final int VALUE_RESULT_SUCC = 0;

    public static final int VALUE_RESULT_ERR = 1;

    private String ip;

    public IpAddrResultBean()
    {
        super();
        setType(TAG);
    }

    public String getIp()
    {
        return ip;
    }

    @Override
    public boolean ifSucc()
    {
        return result == VALUE_RESULT_SUCC;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }
}
