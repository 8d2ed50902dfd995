package com.fenvato.smarthome.common.webviewbridge.callback;

/**
 * Notified when playback begins and when it stops.
 */
public interface PlaybackCallback {
    void onPlayStarted();
    void onPlayStopped();
}
