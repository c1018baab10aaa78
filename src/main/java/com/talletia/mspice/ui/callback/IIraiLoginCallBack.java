/*
 * Receives ResultBean results for login and for user ascription.
 */
package com.talletia.mspice.ui.callback;

import com.talletia.mspice.entity.ResultBean;

public interface IIraiLoginCallBack
{
    public void onLogin(ResultBean result);
    
    public void onUserAscription(ResultBean result);
}
