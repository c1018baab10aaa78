/*
 * Turns a network-check reply into a CsCheckNetworkBean holding the reply's result code and
 * message, which getResult returns until the next parse. A blank body or any exception during
 * parsing leaves the bean null.
 */
package com.talletia.mspice.http.receiver;

import com.talletia.mspice.entity.json.CsCheckNetworkBean;
import com.talletia.mspice.http.AHttpCmdReceiver;
import com.talletia.mspice.util.StringAction;

import org.json.JSONObject;

public class CsCheckNetworkReceiver extends AHttpCmdReceiver {

    public static final String TAG = CsCheckNetworkReceiver.class.getSimpleName();

    protected CsCheckNetworkBean jsonBean;
    
    /**
     * Returns null for an empty string and an unfilled bean otherwise. A null argument throws a
     * NullPointerException.
     */
    public CsCheckNetworkBean checkValid(String result){
        return  result.isEmpty() ?  null : new CsCheckNetworkBean();
    }
    
    @Override
    public CsCheckNetworkBean getResult() {
        return this.jsonBean;
    }

    @Override
    public void parser(Object result) {

        try {
            // Cleared first so a blank body yields null rather than an earlier response. Malformed
            // JSON fails after checkValid and also yields null.
            jsonBean = null;
            if (StringAction.isAvailable((String) result)) {
                jsonBean = checkValid((String) result);
                if(jsonBean != null){
                    JSONObject  jsonobject = new JSONObject((String) result);
                    // optInt and optString give 0 and "" for absent keys, so a reply that lacks
                    // either key still produces a bean.
                    jsonBean.setResult(jsonobject.optInt("result"));
                    jsonBean.setMesg(jsonobject.optString("mesg"));              
                } 
            }
        } catch (Exception e) {
            jsonBean = null;
            e.printStackTrace();
        }
    }
}
