/*
 * Lets a view receive a loaded list of adapter items along with the code naming which list it is.
 */
package com.talletia.mspice.ui.callback;

import com.talletia.mspice.adapter.item.BaseAdapterItem;

import java.util.ArrayList;

public interface IApkListClient
{
    /**
     * 显示apk列表的view需实现该接口
     * 
     * @param code
     * @param myApkList
     */
    public void toDataComplete(int code, ArrayList<BaseAdapterItem> myApkList);
}
