/*
 * Turns a desktop-list reply into a CsGetDesktopListBean. The result code and message are copied
 * directly, and the desktopList array is handed to the bean's own parseDataJson. getResult returns
 * the bean from the latest parse, which is null after a blank body or any exception.
 */
package com.talletia.mspice.http.receiver;

import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.http.AHttpCmdReceiver;
import com.talletia.mspice.util.StringAction;

import org.json.JSONArray;
import org.json.JSONObject;

public class CsGetDesktopListReceiver extends AHttpCmdReceiver {

    public static final String TAG = CsGetDesktopListReceiver.class.getSimpleName();

    protected CsGetDesktopListBean jsonBean;

    /**
     * Returns null for an empty string and an unfilled bean otherwise. A null argument throws a
     * NullPointerException.
     */
    public CsGetDesktopListBean checkValid(String result) {
        return result.isEmpty() ? null : new CsGetDesktopListBean();
    }

    @Override
    public CsGetDesktopListBean getResult() {
        return this.jsonBean;
    }

    @Override
    public void parser(Object result) {

        try {
            // Cleared first so a blank body yields null. Invalid JSON is caught after checkValid
            // and also yields null.
            jsonBean = null;
            if (StringAction.isAvailable((String) result)) {
                jsonBean = checkValid((String) result);
                if (jsonBean != null) {
                    JSONObject jsonobject = new JSONObject((String) result);
                    jsonBean.setResult(jsonobject.optInt("result"));
                    jsonBean.setMesg(jsonobject.optString("mesg"));
                    // optJSONArray yields null when desktopList is absent or is not an array, and
                    // then parseDataJson is skipped. An exception thrown inside parseDataJson
                    // reaches the catch below and nulls the whole bean.
                    JSONArray array = jsonobject.optJSONArray("desktopList");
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
