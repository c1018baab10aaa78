/*
 * A serializable result base holding the name and path of the file a request concerns; both fields
 * stay null until their setters are called.
 */
package com.talletia.ispace.base;

import java.io.Serializable;

/**
 * 请求结果的基类：记录请求所针对的文件名和路径
 */
public class BaseRes implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String fileName;

    private String filePath;

    public String getFileName()
    {
        return fileName;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }
}
