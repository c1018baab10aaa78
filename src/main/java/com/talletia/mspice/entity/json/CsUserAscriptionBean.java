/*
 * Holds the reply that lists a user's servers: the result code and a list of CsServerListBean
 * entries. The array form of parseDataJson clears the list and passes each element to the object
 * form. The object form builds one entry with opt reads and appends it. ifSucc treats only result
 * 0 as success.
 */
package com.talletia.mspice.entity.json;

import com.talletia.mspice.entity.ResultBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 获取用户服务器列表 */
public class CsUserAscriptionBean extends ResultBean
{
    public static final String TAG = CsUserAscriptionBean.class.getSimpleName();

    /**
     * The server array is found under "list" here, not under "serverList".
     */
    public static final String KEY_SERVERLIST = "list";

    public static final String KEY_RESULT = "result";

    public static final String KEY_MESG = "mesg";

    public static final int VALUE_RESULT_SUCC = 0;

    /** 集群归属服务器列表 */
    private List<CsServerListBean> serverList = new ArrayList<CsServerListBean>();

    public CsUserAscriptionBean()
    {
        super();
        setType(TAG);
    }

    /**
     * Appends without clearing, so entries add to any list already parsed.
     */
    public void addServerListInfo(CsServerListBean serverListBean)
    {
        serverList.add(serverListBean);
    }

    public List<CsServerListBean> getServerList()
    {
        return serverList;
    }

    /**
     * position must be from 0 to size-1, or ArrayList throws IndexOutOfBoundsException.
     */
    public CsServerListBean getServerListInfo(int position)
    {
        return serverList.get(position);
    }

    @Override
    public boolean ifSucc()
    {
        return result == VALUE_RESULT_SUCC;
    }

    public void parseDataJson(JSONArray jsonArray) throws Exception
    {
        // Clearing first makes repeated parsing replace the list; an element that is not an object
        // throws part-way and leaves the earlier entries in place.
        serverList.clear();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            parseDataJson(jsonArray.getJSONObject(i));
        }
    }

    public void parseDataJson(JSONObject jsonObject) throws Exception
    {
        // Missing keys give "" or 0 rather than an exception, so each JSON object yields exactly
        // one entry.
        CsServerListBean csServerListBean = new CsServerListBean();
        csServerListBean.setCityName(jsonObject.optString(CsServerListBean.KEY_CITYNAME));
        csServerListBean.setId(jsonObject.optInt(CsServerListBean.KEY_ID));
        csServerListBean.setInnerIp(jsonObject.optString(CsServerListBean.KEY_INNERIP));
        csServerListBean.setIp(jsonObject.optString(CsServerListBean.KEY_IP));
        serverList.add(csServerListBean);
    }

}
