/*
 * The definition chosen for a camera stream, HD or SD.
 */
package com.huawei.netopen.smarthome.rtspproxy;

/**
 * Video definition: HD asks the camera for its main stream, SD for its sub stream.
 */
public enum DefinitionType {
    HD,
    SD
}
