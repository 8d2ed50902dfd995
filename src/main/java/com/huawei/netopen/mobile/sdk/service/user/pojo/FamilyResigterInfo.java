/*
 * Holds one family registration as the cloud reports it for a gateway: the family's id, name and
 * creator account, and a flag for whether the current user has joined it.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * 网关在云端的家庭注册信息
 */
public class FamilyResigterInfo {

    /**
     * 家庭ID
     */
    private String familyId;

    /**
     * 家庭名称
     */
    private String familyName;

    /**
     * 家庭创建者账号
     */
    private String creatorAccount;

    /**
     * 当前用户是否已加入该家庭
     */
    private boolean joinFamily;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getCreatorAccount() {
        return creatorAccount;
    }

    public void setCreatorAccount(String creatorAccount) {
        this.creatorAccount = creatorAccount;
    }

    /**
     * The flag reads false until setJoinFamily is called, because a boolean field defaults to
     * false. The string fields stay null until they are set.
     */
    public boolean isJoinFamily() {
        return joinFamily;
    }

    public void setJoinFamily(boolean joinFamily) {
        this.joinFamily = joinFamily;
    }
}
