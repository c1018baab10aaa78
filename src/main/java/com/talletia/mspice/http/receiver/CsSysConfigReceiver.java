/*
 * Turns a system-configuration reply into a CsSysConfigBean. The result code, message,
 * licence-warning text, union-domain flags and version type are copied directly, and the
 * serverList array is handed to the bean's parseDataJson. getResult returns the bean from the
 * latest parse, which is null after a blank body or any exception.
 */
package com.talletia.mspice.http.receiver;

import com.talletia.mspice.entity.json.CsSysConfigBean;
import com.talletia.mspice.http.AHttpCmdReceiver;
import com.talletia.mspice.util.StringAction;

import org.json.JSONArray;
import org.json.JSONObject;

public class CsSysConfigReceiver extends AHttpCmdReceiver {

    public static final String TAG = CsSysConfigReceiver.class.getSimpleName();

    protected CsSysConfigBean jsonBean;

    /**
     * Returns null for an empty string and an unfilled bean otherwise. A null argument throws a
     * NullPointerException.
     */
    public CsSysConfigBean checkValid(String result) {
        return result.isEmpty() ? null : new CsSysConfigBean();
    }

    @Override
    public CsSysConfigBean getResult() {
        return this.jsonBean;
    }

    @Override
    public void parser(Object result) {

        try {
            // Cleared first so a blank body gives null, never a stale configuration. Invalid JSON
            // is caught after checkValid and also gives null.
            jsonBean = null;
            if (StringAction.isAvailable((String) result)) {
                jsonBean = checkValid((String) result);
                if (jsonBean != null) {
                    JSONObject jsonobject = new JSONObject((String) result);
                    jsonBean.setResult(jsonobject.optInt("result"));
                    jsonBean.setMesg(jsonobject.optString("mesg"));
                    // The licence-warning text is kept as a string, and "" stands for absent.
                    jsonBean.setWarnLicenseExpiredDaysInfo(jsonobject.optString("warnLicenseExpiredDaysInfo"));
                    // Both union-domain values are read as integers, so a missing key gives 0.
                    jsonBean.setUnionDomain(jsonobject.optInt("unionDomain"));
                    jsonBean.setUnionDomainConnect(jsonobject.optInt("unionDomainConnect"));
                    jsonBean.setVersionType(jsonobject.optString("versionType"));
                    // A missing or non-array serverList skips parseDataJson. An exception inside
                    // parseDataJson nulls the whole bean in the catch below.
                    JSONArray array = jsonobject.optJSONArray("serverList");
                    if (array != null) {
                        jsonBean.parseDataJson(array);
                    }
                }
            }
        } catch (Exception e) {
            jsonBean = null;
            e.printStackTrace();
        }
    }
}
