/*
 * Turns a text response into a VersionUpdate360Bean: parser makes the bean through checkValid,
 * then copies the first dotted three-part number found between <li> and </li> into its version
 * name, and getResult returns whatever bean parser stored last.
 */
package com.talletia.mspice.http.receiver;

import com.talletia.mspice.entity.json.VersionUpdate360Bean;
import com.talletia.mspice.http.AHttpCmdReceiver;
import com.talletia.mspice.util.StringAction;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionUpdate360HttpReceiver extends AHttpCmdReceiver {
    public static final String TAG = VersionUpdate360HttpReceiver.class.getSimpleName();
    protected VersionUpdate360Bean jsonBean;

    @Override
    public VersionUpdate360Bean getResult() {
        return jsonBean;
    }

    @Override
    public void parser(Object object) {

        try {
            // A non-String argument throws ClassCastException here, which the catch swallows, so
            // jsonBean keeps its earlier value.
            String responsetext = (String) object;
            if (StringAction.isAvailable(responsetext)) {
                jsonBean = checkValid(responsetext);
                if (jsonBean != null) {
                    // Without DOTALL the match must sit on one line, and the lazy .*? leaves the whole
                    // version ending right before </li>. For example, "<li>Version 2.1.0</li>"
                    // gives "2.1.0".
                    Pattern pattern = Pattern.compile("<li>.*?(\\d+\\.\\d+\\.\\d+)</li>");
                    Matcher matcher = pattern.matcher(responsetext);
                    // Only the first match counts; with none, the bean is kept without a version
                    // name.
                    if (matcher.find()){
                        String version = matcher.group(1).trim();
                        jsonBean.setVersionName(version);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any non-empty string yields a new empty bean and an empty string yields null; the text
     * itself is not examined.
     */
    public VersionUpdate360Bean checkValid(String str) {
        VersionUpdate360Bean tempBean = null;
        if (!str.isEmpty()) {
            tempBean = new VersionUpdate360Bean();
        }
        return tempBean;
    }
}
