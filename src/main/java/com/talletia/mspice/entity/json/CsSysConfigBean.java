/*
 * Holds the system configuration reply: union domain switches, a version type, a license warning
 * text and the list of cluster servers. parseDataJson(JSONArray) replaces the server list by
 * clearing it and passing each element to parseDataJson(JSONObject), which turns one JSON object
 * into a CsServerListBean and appends it. The list is created with the instance and is only
 * cleared or appended to, never reassigned.
 */
package com.talletia.mspice.entity.json;

import com.talletia.mspice.entity.ResultBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 获取系统配置 */
public class CsSysConfigBean extends ResultBean
{
    public static final String TAG = CsSysConfigBean.class.getSimpleName();

    public static final String KEY_RESULT = "result";

    public static final String KEY_MESG = "mesg";

    public static final String KEY_AUTHTYPE = "authType";

    public static final String KEY_SERVERLIST = "serverList";

    public static final String KEY_UNIONDOMAIN = "unionDomain";

    public static final String KEY_UNIONDOMAINCONNECT = "unionDomainConnect";

    public static final String KEY_VERSIONTYPE = "versionType";

    public static final String KEY_WARNLICENSEEXPIREDDAYSINFO = "warnLicenseExpiredDaysInfo";

    public static final int VALUE_RESULT_SUCC = 0;

    /** 集群归属服务器列表 */
    private List<CsServerListBean> serverList = new ArrayList<CsServerListBean>();

    /** 联合域开关 */
    private int unionDomain;

    /** 联合域直连开关 */
    private int unionDomainConnect;

    /** 服务器版本类型 */
    private String versionType;

    /** 许可证过期提醒信息 */
    private String warnLicenseExpiredDaysInfo;

    public CsSysConfigBean()
    {
        super();
        setType(TAG);
    }

    /**
     * Appends without clearing, so entries add to whatever parsing has already put in the list.
     */
    public void addServerListInfo(CsServerListBean serverListBean)
    {
        serverList.add(serverListBean);
    }

    /**
     * Returns the field itself, so changes a caller makes to this list show up in this bean.
     */
    public List<CsServerListBean> getServerList()
    {
        return serverList;
    }

    /**
     * position must be from 0 to size-1; otherwise ArrayList throws IndexOutOfBoundsException.
     */
    public CsServerListBean getServerListInfo(int position)
    {
        return serverList.get(position);
    }

    public int getUnionDomain()
    {
        return unionDomain;
    }

    public int getUnionDomainConnect()
    {
        return unionDomainConnect;
    }

    public String getVersionType()
    {
        return versionType;
    }

    public String getWarnLicenseExpiredDaysInfo()
    {
        return warnLicenseExpiredDaysInfo;
    }

    @Override
    public boolean ifSucc()
    {
        return result == VALUE_RESULT_SUCC;
    }

    public void parseDataJson(JSONArray jsonArray) throws Exception
    {
        // Clearing first makes a second parse replace the list instead of doubling it; an empty
        // array leaves the list empty.
        serverList.clear();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            // getJSONObject throws if an element is not an object, and the entries parsed before
            // it stay in the list.
            parseDataJson(jsonArray.getJSONObject(i));
        }
    }

    public void parseDataJson(JSONObject jsonObject) throws Exception
    {
        // The opt reads default to "" and 0, so an object without "ip" still adds an entry, with
        // an empty ip.
        CsServerListBean csServerListBean = new CsServerListBean();
        csServerListBean.setCityName(jsonObject.optString(CsServerListBean.KEY_CITYNAME));
        csServerListBean.setId(jsonObject.optInt(CsServerListBean.KEY_ID));
        csServerListBean.setInnerIp(jsonObject.optString(CsServerListBean.KEY_INNERIP));
        csServerListBean.setIp(jsonObject.optString(CsServerListBean.KEY_IP));
        serverList.add(csServerListBean);
    }

    public void setUnionDomain(int unionDomain)
    {
        this.unionDomain = unionDomain;
    }

    public void setUnionDomainConnect(int unionDomainConnect)
    {
        this.unionDomainConnect = unionDomainConnect;
    }

    public void setVersionType(String versionType)
    {
        this.versionType = versionType;
    }

    public void setWarnLicenseExpiredDaysInfo(String warnLicenseExpiredDaysInfo)
    {
        this.warnLicenseExpiredDaysInfo = warnLicenseExpiredDaysInfo;
    }

}
