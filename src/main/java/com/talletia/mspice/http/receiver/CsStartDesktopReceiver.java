/*
 * Turns a start-desktop reply into a CsStartDesktopBean holding the result code, message,
 * connection string, uuid, start type and auth type. getResult returns that bean until the next
 * parse. A blank body or any exception during parsing leaves the bean null.
 */
package com.talletia.mspice.http.receiver;

import com.talletia.mspice.entity.json.CsStartDesktopBean;
import com.talletia.mspice.http.AHttpCmdReceiver;
import com.talletia.mspice.util.StringAction;

import org.json.JSONObject;

public class CsStartDesktopReceiver extends AHttpCmdReceiver {

    public static final String TAG = CsStartDesktopReceiver.class.getSimpleName();

    protected CsStartDesktopBean jsonBean;

    /**
     * Returns null for an empty string and an unfilled bean otherwise. A null argument throws a
     * NullPointerException.
     */
    public CsStartDesktopBean checkValid(String result) {
        return result.isEmpty() ? null : new CsStartDesktopBean();
    }

    @Override
    public CsStartDesktopBean getResult() {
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
                    // connectStr and uuid default to "" and startType and authType to 0. An
                    // explicit 0 therefore reads the same as an absent key.
                    jsonBean.setConnectStr(jsonobject.optString("connectStr"));
                    jsonBean.setUuid(jsonobject.optString("uuid"));
                    jsonBean.setStartType(jsonobject.optInt("startType"));
                    jsonBean.setAuthType(jsonobject.optInt("authType"));
                }
            }
        } catch (Exception e) {
            jsonBean = null;
            e.printStackTrace();
        }
    }
}
