// Small replacement for the unserved closed vendor upgrade SDK (com.upgrade.sdk.core.UpgradeManager): the
// single manager holding the object an upgrade check is made for.
package com.upgrade.sdk.core;

public class UpgradeManager {

    private static final UpgradeManager INSTANCE = new UpgradeManager();

    private Object target;

    private UpgradeManager() {
    }

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    public void setTarget(Object target) {
        this.target = target;
    }
}
