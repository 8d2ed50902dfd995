/*
 * Same shape as the command type: an integer code plus varargs array.
 */
package com.fenvato.smarthome.event;

public class VarargEvent {
    public int code;
    public Object[] args;

    public VarargEvent(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
