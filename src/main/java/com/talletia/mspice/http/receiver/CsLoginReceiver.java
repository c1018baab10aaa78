package com.talletia.mspice.http.receiver;

import com.talletia.mspice.entity.json.CsLoginBean;
import com.talletia.mspice.http.AHttpCmdReceiver;
import com.talletia.mspice.util.StringAction;

import org.json.JSONObject;

public class CsLoginReceiver extends AHttpCmdReceiver {

    public static final String TAG = CsLoginReceiver.class.getSimpleName();

    protected CsLoginBean jsonBean;

    /**
     * Returns null for an empty string, otherwise a fresh bean. A null argument throws.
     */
    public CsLoginBean checkValid(String result) {
        return result.isEmpty() ? null : new CsLoginBean();
    }

    @Override
    public CsLoginBean getResult() {
        return this.jsonBean;
    }

    @Override
    public void parser(Object result) {

        try {
            // Cleared first so a blank body gives null. Invalid JSON is caught after checkValid
            // and also gives null.
            jsonBean = null;
            if (StringAction.isAvailable((String) result)) {
                jsonBean = checkValid((String) result);
                if (jsonBean != null) {
                    JSONObject jsonobject = new JSONObject((String) result);
                    jsonBean.setResult(jsonobject.optInt("result"));
                    jsonBean.setMesg(jsonobject.optString("mesg"));
                    // username and clientVersion are required: getString throws when either is
                    // absent, and the catch then clears the bean to null unless the reply reports
                    // a failure.
                    jsonBean.setUsername(jsonobject.getString("username"));
                    jsonBean.setAutoUpdate(jsonobject.optInt("autoUpdate"));
                    jsonBean.setClientVersion(jsonobject.getString("clientVersion"));
                    jsonBean.setStrongPassword(jsonobject.optInt("strongPassword"));
                    jsonBean.setModifyPassword(jsonobject.optInt("modifyPassword"));
                    jsonBean.setPasswordLeftValidDays(jsonobject.optInt("passwordLeftValidDays"));
                    jsonBean.setPasswordNotifyDays(jsonobject.optInt("passwordNotifyDays"));
                    jsonBean.setPasswordValidDays(jsonobject.optInt("passwordValidDays"));
                }
            }
        } catch (Exception e) {
            if (jsonBean != null && jsonBean.getResult() == 0) {
                jsonBean = null;
            }
            e.printStackTrace();
        }
    }
}
