/*
 * Lists four modes: NEW, EDIT, DISPLAY and MESSAGE, with no behaviour.
 */
package com.fenvato.smarthome.module.home.scene.vo;

public enum OperationType {
    NEW, EDIT, DISPLAY,MESSAGE
}
