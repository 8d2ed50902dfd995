/*
 * Maps the wire codes "1", "2" and "3" to the phone, email and account kinds of account, and turns
 * a code string back into its constant.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * 账户类型
 */
public enum AccountType {
    /** 手机验证 */
    PHONE("1"),
    /** 邮箱验证 */
    EMAIL("2"),
    /** 账号验证 */
    ACCOUNT("3");

    private String value;

    /**
     * 账户类型构造式
     *
     * @param value String
     */
    private AccountType(String value) {
        this.value = value;
    }

    /**
     * 获取当前账户类型值
     *
     * @return String
     */
    public final String getValue() {
        return value;
    }

    /**
     * 创建账户类型
     *
     * @param value String
     * @return AccountType
     */
    public static AccountType createAccountType(String value) {
        // Null or empty input yields null rather than an exception. An unmatched code such as "4"
        // also yields null, while "2" returns EMAIL.
        if(StringUtils.isEmpty(value)){
            return null;
        }
        for (AccountType type : AccountType.values()) {
            if (type.getValue().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
