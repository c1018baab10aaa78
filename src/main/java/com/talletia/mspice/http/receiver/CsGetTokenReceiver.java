/*
 * Turns a token reply into a CsGetTokenBean holding the result code, message, access token and
 * validity time, and getResult returns it until the next parse. A blank body or any exception
 * during parsing leaves the bean null.
 */
package com.talletia.mspice.http.receiver;

import com.talletia.mspice.entity.json.CsGetTokenBean;
import com.talletia.mspice.http.AHttpCmdReceiver;
import com.talletia.mspice.util.StringAction;

import org.json.JSONObject;

public class CsGetTokenReceiver extends AHttpCmdReceiver {

    public static final String TAG = CsGetTokenReceiver.class.getSimpleName();

    protected CsGetTokenBean jsonBean;

    /**
     * Returns null for an empty string and an unfilled bean otherwise. A null argument throws a
     * NullPointerException.
     */
    public CsGetTokenBean checkValid(String result) {
        return result.isEmpty() ? null : new CsGetTokenBean();
    }

    @Override
    public CsGetTokenBean getResult() {
        return this.jsonBean;
    }

    @Override
    public void parser(Object result) {
        try {
            // Cleared first so a blank body gives null, not an old token. Invalid JSON is caught
            // after checkValid and also gives null.
            jsonBean = null;
            if (StringAction.isAvailable((String) result)) {
                jsonBean = checkValid((String) result);
                if (jsonBean != null) {
                    JSONObject jsonobject = new JSONObject((String) result);
                    jsonBean.setResult(jsonobject.optInt("result"));
                    jsonBean.setMesg(jsonobject.optString("mesg"));
                    // Both the token and the validity time are kept as strings. Absent keys give
                    // "", so a bean can carry an empty token alongside any result code.
                    jsonBean.setAccessToken(jsonobject.optString("accessToken"));
                    jsonBean.setValidTime(jsonobject.optString("validTime"));
                }
            }
        } catch (Exception e) {
            jsonBean = null;
            e.printStackTrace();
        }
    }
}
