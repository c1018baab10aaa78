/*
 * Turns a user-ascription reply into a CsUserAscriptionBean. The result code and message are
 * copied directly, and the list array is handed to the bean's parseDataJson. getResult returns the
 * bean from the latest parse, which is null after a blank body or any exception.
 */
package com.talletia.mspice.http.receiver;

import com.talletia.mspice.entity.json.CsUserAscriptionBean;
import com.talletia.mspice.http.AHttpCmdReceiver;
import com.talletia.mspice.util.StringAction;

import org.json.JSONArray;
import org.json.JSONObject;

public class CsUserAscriptionReceiver extends AHttpCmdReceiver {

    public static final String TAG = CsUserAscriptionReceiver.class.getSimpleName();

    protected CsUserAscriptionBean jsonBean;

    /**
     * Returns null for an empty string and an unfilled bean otherwise. A null argument throws a
     * NullPointerException.
     */
    public CsUserAscriptionBean checkValid(String result) {
        return result.isEmpty() ? null : new CsUserAscriptionBean();
    }

    @Override
    public CsUserAscriptionBean getResult() {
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
                    // The array is read from the key "list". When that key is absent or not an
                    // array, parseDataJson is skipped and the bean keeps only the result code and
                    // message.
                    JSONArray array = jsonobject.optJSONArray("list");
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
