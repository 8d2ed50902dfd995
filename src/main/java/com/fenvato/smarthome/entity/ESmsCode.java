package com.fenvato.smarthome.entity;

/**
 * Reply data of the SMS check-code request; code "1" means the SMS was sent.
 */
public class ESmsCode {
    public String code;
}
