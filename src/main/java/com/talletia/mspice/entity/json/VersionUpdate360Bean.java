/*
 * Plain holder for an update notice, holding a version name and its update text. It does not
 * extend ResultBean, and toString prints both fields.
 */
package com.talletia.mspice.entity.json;

public class VersionUpdate360Bean
{
    public static final String TAG = VersionUpdate360Bean.class.getSimpleName();

    private String updataInfo;

    private String versionName;

    public String getUpdataInfo()
    {
        return updataInfo;
    }

    public String getVersionName()
    {
        return versionName;
    }

    public void setUpdataInfo(String updataInfo)
    {
        this.updataInfo = updataInfo;
    }

    public void setVersionName(String versionName)
    {
        this.versionName = versionName;
    }

    @Override
    public String toString()
    {
        return "VersionUpdate360Bean [versionName=" + versionName + ", updataInfo=" + updataInfo + "]";
    }
}
