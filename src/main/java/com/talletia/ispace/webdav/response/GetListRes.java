package com.talletia.ispace.webdav.response;

import com.talletia.ispace.base.BaseRes;
import com.talletia.ispace.model.FileInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 返回文件信息列表
 */
public class GetListRes extends BaseRes implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * 产生错误时为不为0的错误码
     */
    private int errorCode;

    /**
     * 是否操作成功
     */
    private boolean isSuccess;

    /**
     * 文件列表
     */
    private List<FileInfo> list;

    /**
     * @return the errorCode
     */
    public int getErrorCode()
    {
        return errorCode;
    }
    /**
     * @return the list
     */
    public ArrayList<FileInfo> getList()
    {
        return (ArrayList<FileInfo>) list;
    }
    
    /**
     * @return the isSuccess
     */
    public boolean isSuccess()
    {
        return isSuccess;
    }

    /**
     * @param errorCode
     *            the errorCode to set
     */
    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    /**
     * @param list
     *            the list to set
     */
    public void setList(List<FileInfo> list)
    {
        this.list = list;
    }

    public void setSuccess(boolean isSuccess)
    {
        this.isSuccess = isSuccess;
    }

}
