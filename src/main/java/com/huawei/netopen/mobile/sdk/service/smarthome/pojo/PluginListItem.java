/*
 * Holds one plugin entry for a list: names, icon, Base64 image text, install, update and pricing
 * flags, type and download address. It moves between components through an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel walk the same seventeen fields in the same order, so
 * the two must change together. Booleans travel as ints and the icon as a nested parcelable.
 * getmImageView turns the stored Base64 image text into a downsampled bitmap on each call.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Base64Util;
import com.huawei.netopen.common.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class PluginListItem implements Parcelable, Serializable {
    /**
     * Rebuilds an item by reading fields in exactly the order writeToParcel writes them. A read
     * out of step would shift every later value into the wrong field.
     */
    public static final Parcelable.Creator<PluginListItem> CREATOR = new Parcelable.Creator<PluginListItem>() {
        @Override
        public final PluginListItem createFromParcel(Parcel source) {
            PluginListItem pluginListItem = new PluginListItem();
            pluginListItem.setCataLogType(source.readString());
            // The icon is written as a parcelable, so this slot reads back as null when no icon
            // was set.
            pluginListItem.setAppIcon((Bitmap) source.readParcelable(Bitmap.class.getClassLoader()));
            pluginListItem.setAppName(source.readString());
            pluginListItem.setPluginImg(source.readString());
            pluginListItem.setPluginName(source.readString());
            pluginListItem.setSymbolicName(source.readString());
            // Any nonzero int counts as true, which matches the 1 or 0 that writeToParcel writes.
            pluginListItem.setNeedUpdate(source.readInt() != 0);
            pluginListItem.setNewVersion(source.readString());
            // The four int flags are copied as raw ints with no range check.
            pluginListItem.setIsInstalled(source.readInt());
            pluginListItem.setInstallState(source.readInt());
            pluginListItem.setIsFree(source.readInt());
            pluginListItem.setIsPlugin(source.readInt());
            pluginListItem.setPluginType(source.readString());
            pluginListItem.setNativeType(source.readString());
            pluginListItem.setDownloadURL(source.readString());
            pluginListItem.setNativePluginDownloadFlag(source.readInt() != 0);
            pluginListItem.setOntPluginState(source.readString());
            return pluginListItem;
        }

        @Override
        public final PluginListItem[] newArray(int size) {
            return new PluginListItem[size];
        }
    };

    /**
     * Log tag, the fully qualified class name, used when image decoding throws an IOException.
     */
    private static final String TAG = PluginListItem.class.getName();

    public String getOntPluginState() {
        return ontPluginState;
    }

    public void setOntPluginState(String ontPluginState) {
        this.ontPluginState = ontPluginState;
    }

    /**
     * 插件描述名
     */
    private String appName;

    /**
     * 插件图标
     */
    private Bitmap appIcon = null;

    /**
     * 插件是否可以升级
     */
    private boolean needUpdate = false;

    /**
     * 插件可以升级的新版本号
     */
    private String newVersion;

    /**
     * Int flags such as this one default to 0 and are passed through as given; no code here limits
     * their values.
     */
    private int isInstalled = 0;

    /**
     * 安装状态
     */
    private int installState = 0;

    private int isFree = 0;

    private int isPlugin = 0;

    private String pluginType;

    /**
     * 插件类型
     */
    private String nativeType;

    /**
     * 插件下载地址
     */
    private String downloadURL;

    /**
     * 插件标签
     */
    private String cataLogType;

    /**
     * Base64 text of the plugin image. getmImageView decodes it, and both setmImageView and
     * setPluginImg write it.
     */
    private String pluginImg;
    /**
     * Read and written both through the plain accessors and through getmTextView and setmTextView.
     */
    private String pluginName;
    private String symbolicName;
    private boolean nativePluginDownloadFlag = false;
    private String ontPluginState = null;

    public PluginListItem() {
    }

    /**
     * Returns an empty string for every instance, so logging an item shows no field values.
     */
    public String toString() {
        return "";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cataLogType);
        // appIcon may be null; writeParcelable records that and the reader gets null back.
        dest.writeParcelable(appIcon, flags);
        dest.writeString(appName);
        dest.writeString(pluginImg);
        dest.writeString(pluginName);
        dest.writeString(symbolicName);
        // Booleans are flattened to 1 or 0 ints and read back as a nonzero test.
        dest.writeInt(needUpdate ? 1 : 0);
        dest.writeString(newVersion);
        dest.writeInt(isInstalled);
        dest.writeInt(installState);
        dest.writeInt(isFree);
        dest.writeInt(isPlugin);
        dest.writeString(pluginType);
        dest.writeString(nativeType);
        dest.writeString(downloadURL);
        dest.writeInt(nativePluginDownloadFlag ? 1 : 0);
        dest.writeString(ontPluginState);
    }

    /**
     * Decodes pluginImg from Base64 into a new bitmap on every call; nothing is cached. An
     * inSampleSize of 2 halves each side, so a 200x100 image comes back as 100x50, a quarter of
     * the pixels. RGB_565 stores 2 bytes per pixel instead of 4. Returns null when BitmapFactory
     * cannot decode the bytes, or when an IOException is caught and logged.
     */
    public Bitmap getmImageView() {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // The stream wraps bytes already in memory, so closing it releases no system resource.
            InputStream bais = new ByteArrayInputStream(Base64Util.decode
                    (pluginImg));
            bitmap = BitmapFactory.decodeStream(bais, null, options);
            bais.close();

        } catch (IOException e) {
            Logger.error(TAG, "", e);
        }
        return bitmap;
    }

    public void setmImageView(String imgData) {
        this.pluginImg = imgData;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getmTextView() {
        return this.pluginName;
    }

    public void setPluginImg(String img) {
        this.pluginImg = img;
    }

    public String getPluginName() {
        return this.pluginName;
    }

    public int getIsInstalled() {
        return isInstalled;
    }

    public void setIsInstalled(int isInstalled) {
        this.isInstalled = isInstalled;
    }

    public void setmTextView(String msg) {
        this.pluginName = msg;
    }

    public String getSymbolicName() {
        return this.symbolicName;
    }

    public void setSymbolicName(String symbolicName) {
        this.symbolicName = symbolicName;
    }

    public int getIsPlugin() {
        return isPlugin;
    }

    public void setIsPlugin(int isPlugin) {
        this.isPlugin = isPlugin;
    }

    /**
     * Reads the same installState field that setState and setInstallState write, so the two
     * setters are interchangeable.
     */
    public int getState() {
        return installState;
    }

    public void setState(int state) {
        this.installState = state;
    }

    public void setInstallState(int installState) {
        this.installState = installState;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    /**
     * Sets the flag and the target version together. The one-argument overload leaves newVersion
     * unchanged.
     */
    public void setNeedUpdate(boolean needUpdate, String newVersion) {
        this.needUpdate = needUpdate;
        this.newVersion = newVersion;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getPluginType() {
        return pluginType;
    }

    public void setPluginType(String pluginType) {
        this.pluginType = pluginType;
    }

    public String getNativeType() {
        return nativeType;
    }

    public void setNativeType(String nativeType) {
        this.nativeType = nativeType;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getCataLogType() {
        return cataLogType;
    }

    public void setCataLogType(String cataLogType) {
        this.cataLogType = cataLogType;
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isNativePluginDownloadFlag() {
        return nativePluginDownloadFlag;
    }

    public void setNativePluginDownloadFlag(boolean nativePluginDownloadFlag) {
        this.nativePluginDownloadFlag = nativePluginDownloadFlag;
    }
}
