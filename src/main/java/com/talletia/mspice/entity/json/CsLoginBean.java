/*
 * Holds the result of a login request: the inherited result code, the user name, a forced-update
 * flag, the client version and the password policy values. The KEY_ strings are the names under
 * which each value is read, and the VALUE_ constants are the codes that the int fields and the
 * result are compared with. The constructor tags the instance with TAG, and ifSucc decides success
 * from the result code alone.
 */
package com.talletia.mspice.entity.json;

import com.talletia.mspice.entity.ResultBean;

/** 用户登录 */
public class CsLoginBean extends ResultBean
{
    /**
     * A fixed literal rather than the class's simple name, so the type set in the constructor is
     * "CsLogin".
     */
    public static final String TAG = "CsLogin";

    /**
     * Key for the inherited result code that ifSucc tests.
     */
    public static final String KEY_RESULT = "result";

    public static final String KEY_MESG = "mesg";

    public static final String KEY_USERNAME = "username";

    public static final String KEY_AUTOUPDATE = "autoUpdate";

    public static final String KEY_CLIENTVERSION = "clientVersion";

    public static final String KEY_STRONGPASSWORD = "strongPassword"; // 是否要求强密码 int(0-否，1-是)

    public static final String KEY_MODIFYPASSWORD = "modifyPassword"; // 是否强制修改密码 int(0-否，1-是)

    public static final String KEY_PASSWORD_LEFT_VALID_DAYS = "passwordLeftValidDays";// 密码距离过期天数

    public static final String KEY_PASSWORD_VALID_DAYS = "passwordValidDays"; // 密码有效天数

    public static final String KEY_PASSWORD_NOTIFY_DAYS = "passwordNotifyDays"; // 密码过期提醒天数

    /**
     * Only this result code counts as success; any other code makes ifSucc return false.
     */
    public static final int VALUE_RESULT_SUCC = 0;

    /**
     * Codes for the autoUpdate field; YES (1) means an update is forced, as the field's own
     * comment states.
     */
    public static final int VALUE_AUTO_UPDATE_NO = 0;

    public static final int VALUE_AUTO_UPDATE_YES = 1;

    /**
     * Codes for strongPassword; 0 means no and 1 means yes, matching the comment on
     * KEY_STRONGPASSWORD.
     */
    public static final int VALUE_STRONG_PASSWORD_NO = 0;

    public static final int VALUE_STRONG_PASSWORD_YES = 1;

    /**
     * Codes for modifyPassword, on the same 0/1 scheme as strongPassword.
     */
    public static final int VALUE_MODIFY_PASSWORD_NO = 0;

    public static final int VALUE_MODIFY_PASSWORD_YES = 1;

    /** 用户名 */
    private String username;

    /** 是否需要强制更新（0--否，1--强制更新） */
    private int autoUpdate;

    /** 客户端版本信息 */
    private String clientVersion;

    /** 是否要求强密码 int(0-否，1-是) */
    private int strongPassword;

    /** 是否强制修改密码 int(0-否，1-是) */
    private int modifyPassword;

    /** 密码距离过期天数 */
    private int passwordLeftValidDays;

    /** 密码有效天数 */
    private int passwordValidDays;

    /** 密码过期提醒天数 */
    private int passwordNotifyDays;

    public CsLoginBean()
    {
        super();
        // setType comes from ResultBean and tags this object as the login result.
        setType(TAG);
    }

    public int getAutoUpdate()
    {
        return autoUpdate;
    }

    public String getClientVersion()
    {
        return clientVersion;
    }

    public int getModifyPassword()
    {
        return modifyPassword;
    }

    public int getPasswordLeftValidDays()
    {
        return passwordLeftValidDays;
    }

    public int getPasswordNotifyDays()
    {
        return passwordNotifyDays;
    }

    public int getPasswordValidDays()
    {
        return passwordValidDays;
    }

    public int getStrongPassword()
    {
        return strongPassword;
    }

    public String getUsername()
    {
        return username;
    }

    @Override
    public boolean ifSucc()
    {
        // Compares the inherited result field with 0, so a result of 0 returns true and a result
        // of 1003 returns false.
        return result == VALUE_RESULT_SUCC;
    }

    public void setAutoUpdate(int autoUpdate)
    {
        this.autoUpdate = autoUpdate;
    }

    public void setClientVersion(String clientVersion)
    {
        this.clientVersion = clientVersion;
    }

    public void setModifyPassword(int modifyPassword)
    {
        this.modifyPassword = modifyPassword;
    }

    public void setPasswordLeftValidDays(int passwordLeftValidDays)
    {
        this.passwordLeftValidDays = passwordLeftValidDays;
    }

    public void setPasswordNotifyDays(int passwordNotifyDays)
    {
        this.passwordNotifyDays = passwordNotifyDays;
    }

    public void setPasswordValidDays(int passwordValidDays)
    {
        this.passwordValidDays = passwordValidDays;
    }

    public void setStrongPassword(int strongPassword)
    {
        this.strongPassword = strongPassword;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    @Override
    public String toString()
    {
        // Wraps the parent's string and then lists each field of this class by name.
        return "CsLogin{" + super.toString() + ",username:" + username + "autoUpdate:" + autoUpdate + ",clientVersion:" + clientVersion
            + ",strongPassword :" + strongPassword + ",modifyPassword:" + modifyPassword + ",passwordLeftValidDays:" + passwordLeftValidDays
            + ",passwordNotifyDays:" + passwordNotifyDays + ",passwordValidDays:" + passwordValidDays;
    }

}
