/*
 * Receives the ResultBean of a start together with the desktop it concerns.
 */
package com.talletia.mspice.ui.callback;

import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;

public interface IIraiStartCallBack
{
    public void onStart(CsGetDesktopListBean.Desktop desktop, ResultBean result);
}
