package com.fenvato.smarthome.entity.emun;

/**
 * Kind of account name sent to the backend's account checks.
 */
public enum AccountTypeEnum {
    MOBILE_PHONE
}
