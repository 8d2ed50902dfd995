/*
 * Empty class whose class object LocaleUtils.init locks on.
 */
package com.fenvato.smarthome.common.utils;

public final class SyncLock {
}
