/*
 * Plain holder for one server entry: a name, an id, and inner and outer IP addresses. It does not
 * extend ResultBean. CsSysConfigBean and CsUserAscriptionBean build it from JSON objects using the
 * KEY_ names below and keep the instances in their lists.
 */
package com.talletia.mspice.entity.json;

public class CsServerListBean
{
    public static final String TAG = CsServerListBean.class.getSimpleName();

    /**
     * These keys are read with optString and optInt, so a missing key leaves an empty string or 0
     * in the field.
     */
    public static final String KEY_CITYNAME = "cityName";

    public static final String KEY_ID = "id";

    public static final String KEY_INNERIP = "innerIp";

    public static final String KEY_IP = "ip";

    /** 归属服务器名称 */
    private String cityName;

    /** 所属服务器ID */
    private int id;

    /** 内网Ip */
    private String innerIp;

    /** 外网Ip */
    private String ip;

    public String getCityName()
    {
        return cityName;
    }

    public int getId()
    {
        return id;
    }

    public String getInnerIp()
    {
        return innerIp;
    }

    public String getIp()
    {
        return ip;
    }

    public void setCityName(String cityName)
    {
        this.cityName = cityName;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setInnerIp(String innerIp)
    {
        this.innerIp = innerIp;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

}
