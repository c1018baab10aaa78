/*
 * Turns a client-version reply into a CsGetClientVersionBean with the result code, message and
 * client version, and getResult returns it until the next parse. A blank body or any exception
 * during parsing leaves the bean null.
 */
package com.talletia.mspice.http.receiver;

import com.talletia.mspice.entity.json.CsGetClientVersionBean;
import com.talletia.mspice.http.AHttpCmdReceiver;
import com.talletia.mspice.util.StringAction;

import org.json.JSONObject;

public class CsGetClientVersionReceiver extends AHttpCmdReceiver {

    public static final String TAG = CsGetClientVersionReceiver.class.getSimpleName();

    protected CsGetClientVersionBean jsonBean;

    /**
     * Returns null for an empty string and an unfilled bean otherwise. A null argument throws a
     * NullPointerException.
     */
    public CsGetClientVersionBean checkValid(String result) {
        return result.isEmpty() ? null : new CsGetClientVersionBean();
    }

    @Override
    public CsGetClientVersionBean getResult() {
        return this.jsonBean;
    }

    @Override
    public void parser(Object result) {

        try {
            // Cleared first so a blank body yields null, not a stale result. Unparseable JSON is
            // caught after checkValid and also yields null.
            jsonBean = null;
            if (StringAction.isAvailable((String) result)) {
                jsonBean = checkValid((String) result);
                if (jsonBean != null) {
                    JSONObject jsonobject = new JSONObject((String) result);
                    jsonBean.setResult(jsonobject.optInt("result"));
                    jsonBean.setMesg(jsonobject.optString("mesg"));
                    // An absent clientVersion becomes "", so callers cannot tell a missing version
                    // from an empty one.
                    jsonBean.setClientVersion(jsonobject.optString("clientVersion"));
                }
            }
        } catch (Exception e) {
            jsonBean = null;
            e.printStackTrace();
        }
    }
}
