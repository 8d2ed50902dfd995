/*
 * Declares no members, so any type can implement it without gaining behavior.
 */
package com.fenvato.smarthome.common.http;

public interface Marker {
}
