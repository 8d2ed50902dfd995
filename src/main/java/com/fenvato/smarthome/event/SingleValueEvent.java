/*
 * Mutable event object pairing one integer code with one untyped value.
 */
package com.fenvato.smarthome.event;

public class SingleValueEvent {
    public int code;
    public Object value;

    public SingleValueEvent(int code, Object value) {
        this.code = code;
        this.value = value;
    }
}
