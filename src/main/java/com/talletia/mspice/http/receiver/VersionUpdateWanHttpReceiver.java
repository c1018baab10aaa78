/*
 * Reads a response whose first two </div>-closed chunks hold a version name and update notes, and
 * stores both on a VersionUpdate360Bean that getResult returns.
 */
package com.talletia.mspice.http.receiver;

import android.util.Log;

import com.talletia.mspice.entity.json.VersionUpdate360Bean;
import com.talletia.mspice.http.AHttpCmdReceiver;
import com.talletia.mspice.util.StringAction;

public class VersionUpdateWanHttpReceiver extends AHttpCmdReceiver {
    private VersionUpdate360Bean jarBean;

    @Override
    public VersionUpdate360Bean getResult() {
        return jarBean;
    }

    @Override
    public void parser(Object object) {

        try {
            String responsetext = (String) object;
            if (StringAction.isAvailable(responsetext)) {
                jarBean = checkValidWan(responsetext);
                if (jarBean != null) {
                    Log.e(TAG, "jieguo =" + responsetext);
                    // For "<div> 1.2.0</div><div> fix</br>ui</div>", chunk 0 is "<div> 1.2.0", and
                    // skipping two characters past its first '>' gives "1.2.0"; chunk 1 gives
                    // "fix" and "ui" on separate lines.
                    if (responsetext.split("</div>").length >= 2) {
                        String temp = responsetext.split("</div>")[0];
                        Log.e(TAG, "temp =" + temp);
                        // If '>' is the chunk's last character, the substring start passes the end
                        // and throws, which the catch absorbs after jarBean is already set.
                        jarBean.setVersionName(temp.substring(temp.indexOf(">") + 2));
                        String temp1 = responsetext.split("</div>")[1];
                        Log.e(TAG, "temp1 =" + temp1);
                        jarBean.setUpdataInfo(temp1.substring(temp1.indexOf(">") + 2).replaceAll("</br>", "\n"));
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VersionUpdate360Bean checkValidWan(String str) {
        VersionUpdate360Bean tempBean = null;
        if (!str.isEmpty()) {
            tempBean = new VersionUpdate360Bean();
        }
        return tempBean;
    }
}
