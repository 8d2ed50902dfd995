package com.fenvato.smarthome.entity.emun;

/**
 * Types of the default scenes every family gets; the name is stored as the scene's sceneType.
 */
public enum SceneTypeEnum {
    DEFAULT_GO_HOME,
    DEFAULT_LEAVE_HOME
}
