/*
 * Reports an HTTP outcome: getfail on failure, or getSucess with a CsStartDesktopBean on success.
 */
package com.talletia.mspice.ui.callback;

import com.talletia.mspice.entity.json.CsStartDesktopBean;

public interface IWebDavHttpCallBack
{
    /**
     * 失败的回调
     */
    public void getfail();
    /**
     * 成功的回调
     * @param startDesktopBean
     */
    public void getSucess(CsStartDesktopBean startDesktopBean);
    
}
