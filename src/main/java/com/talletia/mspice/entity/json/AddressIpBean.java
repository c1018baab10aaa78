/*
 * Holds one address entry as strings: several names, VPN and irai domains and IPs, a type, an id,
 * a modify flag and a security level. The public string constants are key names, mostly the field
 * names in lowercase, though VPNIP is "vpn", IRAIIP is "irai" and IP has no field of its own. This
 * class never reads the constants. getDisPlayName is the one derived value, picking the first
 * non-empty of three name fields.
 */
package com.talletia.mspice.entity.json;

import android.text.TextUtils;

public class AddressIpBean {

    private String simpleName;
    
    private String vpnDomain;
    
    private String englishName;
    
    private String id;
    
    private String modifyFlag;
    
    private String securityLevel;
    
    private String vpnIp;
    
    private String name;
    
    private String vpnType;
    
    private String iraiDomain;
    
    private String iraiIp;
    
    public static final String IP = "ip";
    
    public static final String SIMPLENAME = "simplename";
    
    public static final String VPNDOMAIN = "vpndomain";
    
    public static final String ENGLISHNAME = "englishname";
    
    public static final String ID = "id";
    
    public static final String MODIFYFLAG = "modifyflag";
    
    public static final String SECURITYLEVEL = "securitylevel";
    
    public static final String VPNIP = "vpn";
    
    public static final String NAME = "name";
    
    public static final String VPNTYPE = "vpntype";
    
    public static final String IRAIDOMAIN = "iraidomain";
    
    public static final String IRAIIP = "irai";
    
    public static final int ADDADDRESSIPBEANID = 69000001;
    
    /**
     * TextUtils.isEmpty treats null and "" alike, so with simpleName null and name "Main" the
     * result is "Main"; a value of only spaces counts as non-empty and is returned as is, and when
     * all three are empty the result is "" rather than null.
     */
    public String getDisPlayName() {
        if (!TextUtils.isEmpty(simpleName)) {
            return simpleName;
        } else if (!TextUtils.isEmpty(name)) {
            return name;
        } else if (!TextUtils.isEmpty(englishName)) {
            return englishName;
        } else {
        	return "";
        }
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getId() {
        return id;
    }

    public String getIraiDomain() {
        return iraiDomain;
    }

    public String getIraiIp() {
        return iraiIp;
    }

    public String getModifyFlag() {
        return modifyFlag;
    }

    public String getName() {
        return name;
    }

    public String getSecurityLevel() {
        return securityLevel;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public String getVpnDomain() {
        return vpnDomain;
    }

    public String getVpnIp() {
        return vpnIp;
    }

    public String getVpnType() {
        return vpnType;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIraiDomain(String iraiDomain) {
        this.iraiDomain = iraiDomain;
    }

    public void setIraiIp(String iraiIp) {
        this.iraiIp = iraiIp;
    }

    public void setModifyFlag(String modifyFlag) {
        this.modifyFlag = modifyFlag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSecurityLevel(String securityLevel) {
        this.securityLevel = securityLevel;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public void setVpnDomain(String vpnDomain) {
        this.vpnDomain = vpnDomain;
    }

    public void setVpnIp(String vpnIp) {
        this.vpnIp = vpnIp;
    }

    public void setVpnType(String vpnType) {
        this.vpnType = vpnType;
    }

}
