/*
 * Turns a restart-desktop reply into a CsRestartDesktopBean holding the result code, message and
 * uuid, and getResult returns it until the next parse. A blank body or any exception during
 * parsing leaves the bean null.
 */
package com.talletia.mspice.http.receiver;

import com.talletia.mspice.entity.json.CsRestartDesktopBean;
import com.talletia.mspice.http.AHttpCmdReceiver;
import com.talletia.mspice.util.StringAction;

import org.json.JSONObject;

public class CsRestartDesktopReceiver extends AHttpCmdReceiver {

    public static final String TAG = CsRestartDesktopReceiver.class.getSimpleName();

    protected CsRestartDesktopBean jsonBean;

    /**
     * Returns null for an empty string and an unfilled bean otherwise. A null argument throws a
     * NullPointerException.
     */
    public CsRestartDesktopBean checkValid(String result) {
        return result.isEmpty() ? null : new CsRestartDesktopBean();
    }

    @Override
    public CsRestartDesktopBean getResult() {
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
                    // An absent uuid becomes "", which a caller cannot tell apart from an empty
                    // uuid.
                    jsonBean.setUuid(jsonobject.optString("uuid"));
                }
            }
        } catch (Exception e) {
            jsonBean = null;
            e.printStackTrace();
        }
    }
}
