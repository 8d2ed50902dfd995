/*
 * Declares a generic one-method listener that receives a single result value.
 */
package com.fenvato.smarthome.common.storage.dao;

public abstract class Callback2<T> {
    public interface Listener<T> {
        void onResult(T t);
    }
}
