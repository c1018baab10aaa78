/*
 * Holds the data for one file or directory entry: size as a number and as display text, content
 * type, creation and modification times, name, path, a URI, a directory flag and a pingyin string,
 * each read and written through plain getters and setters. Implementing Cloneable and Serializable
 * lets an entry be copied or serialized, and toString prints every field for logging.
 */
package com.talletia.ispace.model;

import java.io.Serializable;
import java.net.URI;

public class FileInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private long contentLength;
    private String contentLengthStr;
    private String contentType;
    private long createTime;
    private String fileName;
    private String filePath;
    private URI href;
    private boolean isDirectory;
    private long modifyTime;
    private String pingyin;

    /**
     * Static accessor for the serialization version constant; it does not depend on any instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Object.clone gives a field-by-field copy, so the String and URI fields end up shared, which
     * is harmless because both types are immutable; the exception cannot actually occur since the
     * class implements Cloneable.
     */
    protected FileInfo clone() throws CloneNotSupportedException {
        return (FileInfo) super.clone();
    }

    public long getContentLength() {
        return this.contentLength;
    }

    public String getContentLengthStr() {
        return this.contentLengthStr;
    }

    public String getContentType() {
        return this.contentType;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public URI getHref() {
        return this.href;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public String getPingyin() {
        return this.pingyin;
    }

    public boolean isDirectory() {
        return this.isDirectory;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setContentLengthStr(String contentLengthStr) {
        this.contentLengthStr = contentLengthStr;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Named setDirectory rather than setIsDirectory, pairing with the isDirectory getter.
     */
    public void setDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHref(URI href) {
        this.href = href;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setPingyin(String pingyin) {
        this.pingyin = pingyin;
    }

    /**
     * The numeric size and its text form are stored separately, and nothing here keeps them in
     * step.
     */
    public String toString() {
        return "FileInfo [fileName=" + this.fileName + ", contentType=" + this.contentType + ", href=" + this.href + ", createTime=" + this.createTime + ", modifyTime=" + this.modifyTime + ", contentLength=" + this.contentLength + ", isDirectory=" + this.isDirectory + ", pingyin=" + this.pingyin + ", contentLengthStr=" + this.contentLengthStr + ", filePath=" + this.filePath + "]";
    }
}
