/*
 * Models one product entry: several descriptive strings, a default DeviceClass and a map of
 * DeviceClass objects. writeToParcel writes eight strings, then the default class with writeValue
 * and the map with writeMap. The private constructor reads them back in that same order, using
 * DeviceClass's class loader for both objects. getMetadata exposes only name, defaultClass and
 * deviceClasses; title, pluginPath, model, catalog, catalogResource, driverSoftwareVersion and
 * passwordEntry travel only through the Parcel. Unlike DriverConfig's properties, deviceClasses
 * starts as null and is set from outside.
 */
package com.huawei.netopen.mobile.sdk.plugin.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.plugin.model.DeviceClass;
import com.huawei.netopen.mobile.sdk.plugin.model.IMetadata;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备档案中的Product类
 * 
 *
 */

public class Product implements Parcelable, IMetadata {
    /**
     * Log tag for JSON errors, the fully qualified class name.
     */
    private static final String TAG = Product.class.getName();

    /**
     * Android finds this field by name when unmarshalling a Product, so its name and modifiers are
     * fixed.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {

        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    private String name;	//Product的名称

    private String title;	//Product的标题

    private String pluginPath;	

    private String model;	//Product的模型

    private String catalog;	//Product的类的信息

    private String catalogResource; //Product的产品类的资源信息

    private String driverSoftwareVersion;

    private String passwordEntry;

    /** 缺省类型 */
    private DeviceClass defaultClass;

    /**
     * Values are DeviceClass, so the Parcel constructor passes DeviceClass's class loader to
     * unmarshal them.
     */
    @SuppressWarnings("unchecked")
    private Map<String, DeviceClass> deviceClasses;

    /**
     * 
     * @param in Parcel
     */
    private Product(Parcel in) {
        // Reads follow writeToParcel's order exactly: eight strings, the default class, then the
        // map.
        name = in.readString();
        title = in.readString();
        pluginPath = in.readString();
        model = in.readString();
        catalog = in.readString();
        catalogResource = in.readString();
        driverSoftwareVersion = in.readString();
        passwordEntry = in.readString();
        // readValue pairs with writeValue, so a null defaultClass round-trips as null.
        defaultClass = (DeviceClass) in.readValue(DeviceClass.class.getClassLoader());
        // A map written as null comes back as null, so deviceClasses can be null after
        // unmarshalling.
        deviceClasses = in.readHashMap(DeviceClass.class.getClassLoader());
    }
    
    public Product(){
    }

    /**
     * Returns null for a null collection and an empty array for an empty one. Elements must
     * implement IMetadata, and null elements are skipped. For example, [a, null, b] gives
     * two entries.
     */
    private JSONArray toJsonArray(Collection<?> objs) {
        // Starting from null is what makes a null collection return null instead of an empty
        // array.
        JSONArray array = null;
        if (objs != null) {
            array = new JSONArray();
            if (objs.isEmpty()) {
                return array;
            }
            // The cast is unchecked, so an element that does not implement IMetadata throws
            // ClassCastException here while the loop runs.
            for (IMetadata o : (Collection<IMetadata>) objs) {
                if (o == null) {
                    continue;
                }
                array.put(o.getMetadata());
            }
        }
        
        return array;
    }
    
    /**
     * 
     * @see IMetadata#getMetadata()
     */
    @Override
    public JSONObject getMetadata() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null name adds no key, because org.json removes the mapping on a null value.
            jsonObj.put("name", name);
            
            // Both keys are left out when their source is null, rather than written as null.
            if (deviceClasses != null) {
                // Only the map's values are serialized and their keys are dropped; the array
                // follows the map's iteration order, so a map of two classes gives a two-element
                // array.
                jsonObj.put("deviceClasses", toJsonArray(deviceClasses.values()));
            }
            if (defaultClass != null) {
                jsonObj.put("defaultClass", defaultClass.getMetadata());
            }
        } catch (JSONException e) {
            // Keys put before the failure remain in the returned object.
            Logger.error(TAG, "getMetadata has json err",e);
        }
        return jsonObj;
    }

    /**
     * @see Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * @see Parcelable#writeToParcel(Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; a new field has to be added at the same
        // position in both.
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(pluginPath);
        dest.writeString(model);
        dest.writeString(catalog);
        dest.writeString(catalogResource);
        dest.writeString(driverSoftwareVersion);
        dest.writeString(passwordEntry);
        // writeValue records a type tag before the object, so both null and a DeviceClass come
        // back intact through readValue.
        dest.writeValue(defaultClass);
        dest.writeMap(deviceClasses);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPluginPath(String pluginPath) {
        this.pluginPath = pluginPath;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getCatalogResource() {
        return catalogResource;
    }

    public void setCatalogResource(String catalogResource) {
        this.catalogResource = catalogResource;
    }

    public String getDriverSoftwareVersion() {
        return driverSoftwareVersion;
    }

    public void setDriverSoftwareVersion(String driverSoftwareVersion) {
        this.driverSoftwareVersion = driverSoftwareVersion;
    }

    public String getPasswordEntry() {
        return passwordEntry;
    }

    public void setPasswordEntry(String passwordEntry) {
        this.passwordEntry = passwordEntry;
    }

    public DeviceClass getDefaultClass() {
        return defaultClass;
    }

    public void setDefaultClass(DeviceClass defaultClass) {
        this.defaultClass = defaultClass;
    }

    /**
     * Returns the stored map itself, which may be null.
     */
    public Map<String, DeviceClass> getDeviceClasses() {
        return deviceClasses;
    }

    /**
     * Keeps the caller's map reference, so later changes to that map affect parceling and
     * metadata.
     */
    public void setDeviceClasses(Map<String, DeviceClass> deviceClasses) {
        this.deviceClasses = deviceClasses;
    }
}
