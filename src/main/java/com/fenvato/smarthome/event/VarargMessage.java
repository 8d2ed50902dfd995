/*
 * Message object storing an integer code and its variable argument array.
 */
package com.fenvato.smarthome.event;

public class VarargMessage {
    public int code;
    public Object[] args;

    public VarargMessage(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
