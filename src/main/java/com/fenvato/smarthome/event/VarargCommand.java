/*
 * Holds an integer code and the constructor's variable arguments as an array.
 */
package com.fenvato.smarthome.event;

public class VarargCommand {
    public int code;
    public Object[] args;

    public VarargCommand(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
