/*
 * Holds the data collected for one plugin folder: its symbolic name, its path and its version,
 * plus the products and the apps and widgets read from its META-INF XML files. PluginManager fills
 * it, and each XML file appends to the same lists. The constructor gives the apps object empty
 * lists so that parsing can add entries without null checks.
 */
package com.huawei.netopen.mobile.sdk.plugin;

import com.huawei.netopen.mobile.sdk.plugin.model.app.App;
import com.huawei.netopen.mobile.sdk.plugin.model.app.Apps;
import com.huawei.netopen.mobile.sdk.plugin.model.app.CardWidgest;
import com.huawei.netopen.mobile.sdk.plugin.model.product.Products;

import java.util.ArrayList;
import java.util.List;

/**
 * One installed plugin: its folder under the plugin directory, its version and the metadata read
 * from its META-INF files (products and apps).
 */
public class Plugin {
    private String symbolicName;

    private String pluginPath;

    private String pluginVersion;

    /**
     * Each products element of each XML file adds one entry here.
     */
    private List<Products> products = new ArrayList<Products>();

    /**
     * Shared by all XML files of the plugin; when several files set a resource, the last one wins.
     */
    private Apps apps;

    public Plugin() {
        apps = new Apps();
        apps.setAppList(new ArrayList<App>());
        apps.setWidgets(new ArrayList<CardWidgest>());
    }

    public String getSymbolicName() {
        return symbolicName;
    }

    public void setSymbolicName(String symbolicName) {
        this.symbolicName = symbolicName;
    }

    public void setPluginPath(String pluginPath) {
        this.pluginPath = pluginPath;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public List<Products> getProducts() {
        return products;
    }

    public Apps getApps() {
        return apps;
    }
}
