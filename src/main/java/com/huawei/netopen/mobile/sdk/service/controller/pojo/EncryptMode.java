/*
 * Maps Wi-Fi encryption modes to the string codes "1" to "5" and back.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

public enum EncryptMode {
    OPEN("1"), SHARED("2"), WPA_PSK("3"), WPA_PSK2("4"), MIXD_WPA2_WPA_PSK("5");

    private String index;

    private EncryptMode(String value) {
        this.index = value;
    }

    public final String getIndex() {
        return this.index;
    }

    /**
     * Returns the constant whose code equals mode exactly; for example, "4" gives WPA_PSK2. Null,
     * whitespace-padded or unknown codes give null, so callers must handle a null result.
     */
    public static EncryptMode createEncryptMode(String mode) {
        if (MIXD_WPA2_WPA_PSK.getIndex().equals(mode)) {
            return MIXD_WPA2_WPA_PSK;
        } else if (SHARED.getIndex().equals(mode)) {
            return SHARED;
        } else if (WPA_PSK.getIndex().equals(mode)) {
            return WPA_PSK;
        } else if (WPA_PSK2.getIndex().equals(mode)) {
            return WPA_PSK2;
        } else if (OPEN.getIndex().equals(mode)) {
            return OPEN;
        } else {
            return null;
        }
    }
}
