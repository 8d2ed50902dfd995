package com.fenvato.smarthome.common.webviewbridge.callback;

/**
 * Notified when a file in the list is selected and when it is unselected.
 */
public interface PlaybackCallback {
    void onItemSelected();
    void onItemUnselected();
}
