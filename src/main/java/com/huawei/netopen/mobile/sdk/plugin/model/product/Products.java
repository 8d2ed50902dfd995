/*
 * Groups brand, manufacturer and resource strings with an optional DriverConfig and a map of
 * Product entries. writeToParcel writes brand, manufacturer, resource, brandResource and
 * manufacturerResource (not the declaration order), then the driver config with writeValue and the
 * map with writeMap; the private constructor mirrors that sequence. getMetadata emits brand,
 * manufacturer, resource, driverConfig when it is set, and a products array built from each
 * Product's metadata; brandResource and manufacturerResource travel only through the Parcel.
 * toString returns that JSON text.
 */
package com.huawei.netopen.mobile.sdk.plugin.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.plugin.model.IMetadata;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *设备档案中的产品类
 *
 */

public class Products implements Parcelable,IMetadata{
    private static final String TAG = Products.class.getName();
    
    public static final Creator<Products> CREATOR = new Creator<Products>() {

        @Override
        public Products createFromParcel(Parcel in) {
            return new Products(in);
        }

        @Override
        public Products[] newArray(int size) {
            return new Products[size];
        }
    };
    
    private String brand; // 品牌
    
    private String brandResource; // 品牌资源
    
    private String resource; // products资源
    
    private String manufacturer; // 厂商
    
    private String manufacturerResource; // 厂商资源
    
    /**
     * Stays null until setDriverConfig is called, and getMetadata then leaves out the driverConfig
     * key.
     */
    private DriverConfig driverConfig = null; // 驱动配置
    
    /**
     * Starts empty and has no setter; callers add products through the map returned by
     * getProductsMap.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Product> productsMap = new HashMap<String, Product>();
    
    
    /**
     * 
     * @param in Parcel
     */
    private Products(Parcel in) {
        // Field order here follows writeToParcel, not the declaration order above; both must
        // change together.
        brand = in.readString();
        manufacturer = in.readString();
        resource = in.readString();
        brandResource = in.readString();
        manufacturerResource = in.readString();
        // Uses DriverConfig's loader so readValue can find its CREATOR; null round-trips as null.
        driverConfig = (DriverConfig) in.readValue(DriverConfig.class.getClassLoader());
        // Uses Product's class loader so the map's Product values can be rebuilt.
        productsMap = in.readHashMap(Product.class.getClassLoader());
    }
    
    public Products(){
    }

    /**
     * 将集合类型的数据转换为json格式
     * @param objs - 集合类型的数据
     * @return json数据
     */
    @SuppressWarnings("unchecked")
    private JSONArray toJsonArray(Collection<?> objs) {
        // Unlike Product's version, this always returns an array, [] for an empty collection, but
        // a null collection throws NullPointerException at isEmpty.
        JSONArray jsonArray = new JSONArray();
        if (!objs.isEmpty()) {
            for (Object obj : objs) {
                if (obj == null) {
                    continue;
                }
                // An element that does not implement IMetadata throws ClassCastException here.
                IMetadata mp = (IMetadata) obj;
                jsonArray.put(mp.getMetadata());
            }
        }

        return jsonArray;
    }

    /**
     * @see IMetadata#getMetadata()
     */
    @Override
    public JSONObject getMetadata() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("brand", brand);
            jsonObj.put("manufacturer", manufacturer);
            jsonObj.put("resource", resource);
            
            if (driverConfig != null) {
                jsonObj.put("driverConfig", driverConfig.getMetadata());
            }
            
            // Map keys are dropped and only each Product's metadata is kept, e.g. two entries give
            // a two-element array in the map's iteration order.
            jsonObj.put("products", toJsonArray(productsMap.values()));
            
        } catch (JSONException e) {
            // Keys put before the failure remain in the returned object.
            Logger.error(TAG, "JSONException",e);
        }
        return jsonObj;
    }

    @Override
    public String toString() {
        // Builds new metadata on every call, so the text always reflects the current field values.
        return getMetadata().toString();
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
        // This order is the wire format read by the Parcel constructor.
        dest.writeString(brand);
        dest.writeString(manufacturer);
        dest.writeString(resource);
        dest.writeString(brandResource);
        dest.writeString(manufacturerResource);
        // writeValue tags the type, so a null driver config is restored as null.
        dest.writeValue(driverConfig);
        dest.writeMap(productsMap);
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrandResource() {
        return brandResource;
    }

    public void setBrandResource(String brandResource) {
        this.brandResource = brandResource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getManufacturerResource() {
        return manufacturerResource;
    }

    public void setManufacturerResource(String manufacturerResource) {
        this.manufacturerResource = manufacturerResource;
    }

    public void setDriverConfig(DriverConfig driverConfig) {
        this.driverConfig = driverConfig;
    }

    /**
     * Returns the live map; products added to it are included in later parceling and metadata.
     */
    public Map<String, Product> getProductsMap() {
        return productsMap;
    }
}
