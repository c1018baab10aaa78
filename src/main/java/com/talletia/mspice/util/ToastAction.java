/*
 * Shows toasts through one Toast per ToastAction object, created on the first call with the
 * context from SingletonContext, so SingletonContext.init must run before that call. Later calls
 * replace the text and duration of that same Toast and show it again.
 */
package com.talletia.mspice.util;

import android.widget.Toast;

public class ToastAction {
    private String TAG = ToastAction.class.getSimpleName();
    private Toast toast = null;

    public void makeToast(int resid) {
        makeToast(resid, Toast.LENGTH_SHORT);
    }

    public void makeToast(int resid, int duration) {
        // Resolves the resource id to text through MyRInfo before showing it.
        String sToast = MyRInfo.getStringByID(resid);
        makeToast(sToast, duration);
    }

    public void makeToast(String text) {
        makeToast(text, Toast.LENGTH_SHORT);
    }

    public void makeToast(String sToast, int duration) {
        if (toast == null) {
            toast = Toast.makeText(SingletonContext.getInstance(), sToast,
                    duration);
        } else {
            toast.setText(sToast);
            toast.setDuration(duration);
        }
        toast.show();
    }
}
