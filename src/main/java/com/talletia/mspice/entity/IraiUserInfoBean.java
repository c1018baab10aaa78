/*
 * Holds one user's connection addresses and login strings as mutable fields with plain getters and
 * setters. No field is checked or defaulted, so each stays null until its setter runs. isInLan
 * derives its answer from vpnAddr alone. toString lists the user name, both password fields,
 * vpnAddr, iraiAddr and iraiId, and leaves out ipPort, clientAddr, timepass and uacAddr.
 */
package com.talletia.mspice.entity;

public class IraiUserInfoBean {
	/**
	 * Simple class name, here "IraiUserInfoBean".
	 */
	public static final String TAG = IraiUserInfoBean.class.getSimpleName();
	
	private String vpnAddr;
    private String iraiAddr;
    private String iraiId;
    private String ipPort;
    private String clientAddr;
    private String userName;
    private String password;
    private String geturePassword;
    private String timepass;
    private String uacAddr;
    
    public String getClientAddr() {
        return clientAddr;
    }

    public String getGeturePassword()
    {
        return geturePassword;
    }
    public String getIpPort() {
        return ipPort;
    }

    public String getIraiAddr() {
        return iraiAddr;
    }

    public String getIraiId() {
        return iraiId;
    }

    public String getPassword()
    {
        return password;
    }

    public String getTimepass()
    {
      return timepass;
    }
    
    public String getUacAddr() {
        return uacAddr;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getVpnAddr() {
        return vpnAddr;
    }
    
    /**
     * True only when vpnAddr is exactly one space, so "" or two spaces give false; vpnAddr must be
     * set first, because a null value makes the equals call throw NullPointerException.
     */
    public boolean isInLan() {
        return vpnAddr.equals(" ");
    }
  
    public void setClientAddr(String clientAddr) {
        this.clientAddr = clientAddr;
    }

    public void setGeturePassword(String geturePassword)
    {
        this.geturePassword = geturePassword;
    }

    public void setIpPort(String ipPort) {
        this.ipPort = ipPort;
    }

    public void setIraiAddr(String iraiAddr) {
        this.iraiAddr = iraiAddr;
    }

    public void setIraiId(String iraiId) {
        this.iraiId = iraiId;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }
    
    public void setTimepass(String timepass)
    {
    	this.timepass = timepass;
    }

    public void setUacAddr(String uacAddr) {
        this.uacAddr = uacAddr;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setVpnAddr(String vpnAddr) {
        this.vpnAddr = vpnAddr;
    }

    @Override
    public String toString() {
        return "userName = " + userName + ", password = " + password + ", geturePassword = " + geturePassword + ", vpnAddr = " + vpnAddr
               + ", iraiAddr = " + iraiAddr + ", iraiId = " + iraiId;
    }
}
