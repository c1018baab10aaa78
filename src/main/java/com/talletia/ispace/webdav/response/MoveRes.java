package com.talletia.ispace.webdav.response;

import com.talletia.ispace.base.BaseRes;

/**
 * WebDav移动信息返回
 */
public class MoveRes extends BaseRes
{

    private static final long serialVersionUID = 1L;
    /**
     * 操作名称
     */
    private String actionName;

    /**
     * 操作是否成功标志
     */
    private boolean isSuccess;

    /**
     * @return the actionName
     */
    public String getActionName()
    {
        return actionName;
    }

    /**
     * @return the isSuccess
     */
    public boolean isSuccess()
    {
        return isSuccess;
    }

    /**
     * @param actionName
     *            the actionName to set
     */
    public void setActionName(String actionName)
    {
        this.actionName = actionName;
    }

    /**
     * @param isSuccess
     *            the isSuccess to set
     */
    public void setSuccess(boolean isSuccess)
    {
        this.isSuccess = isSuccess;
    }

}
