/*
 * Plain holder for one picture: its URL, an MD5 checksum string and a file type. It does not
 * extend ResultBean; the upper-case constants are the key names "md5", "url" and "type" for these
 * three fields.
 */
package com.talletia.mspice.entity.json;

public class PictureEntityBean
{

    public static final String TAG = "PictureEntityBean";

    public static final String MD5 = "md5";

    public static final String URL = "url";

    public static final String TYPE = "type";

    /** 图片URL */
    private String url;

    /** MD5校验码 */
    private String md5;

    /** 文件类型 */
    private String type;

    public String getMd5()
    {
        return md5;
    }

    public String getType()
    {
        return type;
    }

    public String getUrl()
    {
        return url;
    }

    public void setMd5(String md5)
    {
        this.md5 = md5;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

}
