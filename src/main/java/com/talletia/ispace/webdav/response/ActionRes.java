package com.talletia.ispace.webdav.response;

import com.talletia.ispace.base.BaseRes;

/**
 * WebDav操作信息返回类
 */
public class ActionRes extends BaseRes
{

    private static final long serialVersionUID = 1L;
    /**
     * 操作名称
     */
    private String actionName;

    /**
     * 源路径
     */
    private String sourceUrl;

    /**
     * 目标路径
     */
    private String targUrl;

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
     * @return the sourceUrl
     */
    public String getSourceUrl()
    {
        return sourceUrl;
    }

    /**
     * @return the targUrl
     */
    public String getTargUrl()
    {
        return targUrl;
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
     * @param sourceUrl
     *            the sourceUrl to set
     */
    public void setSourceUrl(String sourceUrl)
    {
        this.sourceUrl = sourceUrl;
    }

    /**
     * @param isSuccess
     *            the isSuccess to set
     */
    public void setSuccess(boolean isSuccess)
    {
        this.isSuccess = isSuccess;
    }

    /**
     * @param targUrl
     *            the targUrl to set
     */
    public void setTargUrl(String targUrl)
    {
        this.targUrl = targUrl;
    }
}
