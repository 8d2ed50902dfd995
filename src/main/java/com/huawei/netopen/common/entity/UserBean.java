/*
 * Mutable holder for a user's profile and the families, gateways and broadband accounts bound to
 * that user. The three maps are stored and returned by reference, so a change a caller makes to a
 * returned map shows up in this bean. Each map stays null until set. No toString is overridden, so
 * printing a UserBean gives the default Object form rather than JSON like the other beans.
 */
package com.huawei.netopen.common.entity;

import java.util.Map;

/**
 * 用户信息与其绑定的家庭, 网关, 宽带帐号
 */
public class UserBean {
    private String accountID;

    private String account;

    private String nickName;

    private String phone;

    private String email;

    /**
     * A digest string of the photo as supplied; nothing here computes or checks it.
     */
    private String photoMD5;

    /**
     * This and the next two flags are primitives and read false until set.
     */
    private boolean defaultAccount;

    private boolean defaultPassword;

    private boolean developer;

    /**
     * The map's key meaning is decided by whoever fills it and is not checked here. The same holds
     * for the ONT and PPPoE maps.
     */
    private Map<String, FamilyBean> bindFamilyMap;

    private Map<String, ONTBean> bindONTMap;

    private Map<String, PPPoEBean> bindPPPoEMap;

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotoMD5() {
        return photoMD5;
    }

    public void setPhotoMD5(String photoMD5) {
        this.photoMD5 = photoMD5;
    }

    public boolean isDefaultAccount() {
        return defaultAccount;
    }

    public void setDefaultAccount(boolean defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    public boolean isDefaultPassword() {
        return defaultPassword;
    }

    public void setDefaultPassword(boolean defaultPassword) {
        this.defaultPassword = defaultPassword;
    }

    public boolean isDeveloper() {
        return developer;
    }

    public void setDeveloper(boolean developer) {
        this.developer = developer;
    }

    public Map<String, FamilyBean> getBindFamilyMap() {
        return bindFamilyMap;
    }

    public void setBindFamilyMap(Map<String, FamilyBean> bindFamilyMap) {
        this.bindFamilyMap = bindFamilyMap;
    }

    public Map<String, ONTBean> getBindONTMap() {
        return bindONTMap;
    }

    public void setBindONTMap(Map<String, ONTBean> bindONTMap) {
        this.bindONTMap = bindONTMap;
    }

    public Map<String, PPPoEBean> getBindPPPoEMap() {
        return bindPPPoEMap;
    }

    public void setBindPPPoEMap(Map<String, PPPoEBean> bindPPPoEMap) {
        this.bindPPPoEMap = bindPPPoEMap;
    }
}
