/*
 * Receives the ResultBean of a restart together with the desktop it concerns.
 */
package com.talletia.mspice.ui.callback;

import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;

public interface IIraiRestartCallBack
{
    public void onRestart(CsGetDesktopListBean.Desktop desktop, ResultBean result);
}
