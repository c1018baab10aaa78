/*
 * Keeps the last usable address string returned by a lookup. Null or blank input leaves the
 * previous value unchanged.
 */
package com.talletia.mspice.http.receiver;

import com.talletia.mspice.http.AHttpCmdReceiver;
import com.talletia.mspice.util.StringAction;

public class InetAddressReceiver extends AHttpCmdReceiver {

    public static final String TAG = InetAddressReceiver.class.getSimpleName();

    protected String dndIp;

    @Override
    public String getResult() {
        return this.dndIp;
    }

    @Override
    public void parser(Object result) {
        try {
            if (StringAction.isAvailable((String) result)) {
                dndIp = (String) result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
