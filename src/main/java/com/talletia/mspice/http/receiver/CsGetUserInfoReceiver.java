/*
 * Turns a user-info reply into a CsGetUserInfoBean. Scalar fields are copied with defaulting
 * getters: the result code, message, alias, contact details, update settings and password-policy
 * numbers. The clients and pictureEntityList arrays are then converted into ClientBean and
 * PictureEntityBean objects, which are appended to the bean's two lists. getResult returns the
 * bean from the latest parse, which is null after a blank body or any exception.
 */
package com.talletia.mspice.http.receiver;

import android.util.Log;

import com.talletia.mspice.entity.json.ClientBean;
import com.talletia.mspice.entity.json.CsGetUserInfoBean;
import com.talletia.mspice.entity.json.PictureEntityBean;
import com.talletia.mspice.http.AHttpCmdReceiver;
import com.talletia.mspice.util.StringAction;

import org.json.JSONArray;
import org.json.JSONObject;

public class CsGetUserInfoReceiver extends AHttpCmdReceiver {

    public static final String TAG = CsGetUserInfoReceiver.class.getSimpleName();

    protected CsGetUserInfoBean jsonBean;

    /**
     * Returns null for an empty string and an unfilled bean otherwise. A null argument throws a
     * NullPointerException.
     */
    public CsGetUserInfoBean checkValid(String result) {
        return result.isEmpty() ? null : new CsGetUserInfoBean();
    }

    @Override
    public CsGetUserInfoBean getResult() {
        return this.jsonBean;
    }

    @Override
    public void parser(Object result) {
        // The raw body is logged before any check, so blank and malformed replies appear in the
        // log as well.
        Log.d(TAG,"parser result: " + result);
        try {
            // Cleared first so a blank body gives null. Invalid JSON is caught after checkValid
            // and also gives null.
            jsonBean = null;
            if (StringAction.isAvailable((String) result)) {
                jsonBean = checkValid((String) result);
                if (jsonBean != null) {
                    JSONObject jsonobject = new JSONObject((String) result);

                    // Absent integers read as 0 and absent strings as "". For example, a missing
                    // passwordLeftValidDays looks the same as zero days left.
                    jsonBean.setResult(jsonobject.optInt("result"));
                    jsonBean.setMesg(jsonobject.optString("mesg"));
                    // The JSON key is alias, but the setter it feeds is setAlia.
                    jsonBean.setAlia(jsonobject.optString("alias"));
                    jsonBean.setTelephone(jsonobject.optString("telephone"));
                    jsonBean.setEmail(jsonobject.optString("email"));
                    // username and clientVersion fall back to an empty string when absent.
                    jsonBean.setUsername(jsonobject.optString("username"));
                    jsonBean.setAutoUpdate(jsonobject.optInt("autoUpdate"));
                    jsonBean.setClientVersion(jsonobject.optString("clientVersion"));
                    jsonBean.setStrongPassword(jsonobject.optInt("strongPassword"));
                    jsonBean.setModifyPassword(jsonobject.optInt("modifyPassword"));
                    jsonBean.setPasswordLeftValidDays(jsonobject.optInt("passwordLeftValidDays"));
                    jsonBean.setPasswordNotifyDays(jsonobject.optInt("passwordNotifyDays"));
                    jsonBean.setPasswordValidDays(jsonobject.optInt("passwordValidDays"));

                    // An absent clients key or a non-array value gives null here, and the null
                    // check in the loop condition then skips the loop.
                    JSONArray array = jsonobject.optJSONArray("clients");
                    // An element that is not an object is skipped.
                    for(int i = 0;array != null && i<array.length(); i++){
                        // For example, [{"uuid":"a"}, 5] adds one ClientBean, because
                        // optJSONObject returns null for the 5.
                        JSONObject object = array.optJSONObject(i);
                        if(object != null){
                            ClientBean clientBean = new ClientBean();
                            clientBean.setClientType(object.optString("clientType"));
                            clientBean.setDefaultVersion(object.optString("defaultVersion"));
                            clientBean.setFilename(object.optString("filename"));
                            clientBean.setUuid(object.optString("uuid"));
                            clientBean.setVersion(object.optString("version"));
                            // Entries are appended to the bean's existing clients list in array
                            // order.
                            jsonBean.clients.add(clientBean);
                        }
                    }

                    // Missing arrays skip their loop and leave the bean's lists as they were. A
                    // non-object entry here is also skipped.
                    array = jsonobject.optJSONArray("pictureEntityList");
                    for(int i = 0;array != null && i<array.length(); i++){
                        JSONObject object = array.optJSONObject(i);
                        if(object != null){
                            PictureEntityBean pictureEntityBean = new PictureEntityBean();
                            pictureEntityBean.setMd5(object.optString("md5"));
                            pictureEntityBean.setType(object.optString("type"));
                            pictureEntityBean.setUrl(object.optString("url"));
                            // Picture entries are appended to pictureEntitys in array order. An
                            // exception in either loop nulls the whole bean, so no partial list
                            // survives.
                            jsonBean.pictureEntitys.add(pictureEntityBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            jsonBean = null;
            e.printStackTrace();
        }
    }
}
