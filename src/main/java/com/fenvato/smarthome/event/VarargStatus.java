/*
 * Status object storing an integer code and its variable argument array.
 */
package com.fenvato.smarthome.event;

public class VarargStatus {
    public int code;
    public Object[] args;

    public VarargStatus(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
