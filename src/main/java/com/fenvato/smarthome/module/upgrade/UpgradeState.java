/*
 * Records a plugin upgrade failure so that the next check refreshes the engine service.
 */
package com.fenvato.smarthome.module.upgrade;

public class UpgradeState {
    public static boolean upgradeFailed;
}
