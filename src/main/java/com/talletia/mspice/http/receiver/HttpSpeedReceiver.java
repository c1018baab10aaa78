/*
 * Stores the raw reply string for HttpSpeedInvoker to grade. Each parse replaces the previous
 * value, even with null or blank text.
 */
package com.talletia.mspice.http.receiver;

import com.talletia.mspice.http.AHttpCmdReceiver;

public class HttpSpeedReceiver extends AHttpCmdReceiver {

    public static final String TAG = HttpSpeedReceiver.class.getSimpleName();

    protected String length;

    @Override
    public String getResult() {
        return this.length;
    }

    @Override
    public void parser(Object result) {
        // A non-String result throws a ClassCastException here, because nothing catches it.
        length = (String) result;
    }

}
