// Small replacement for the unserved Baidu location SDK (com.baidu.location): a location client with no
// network. It answers from the location setting, the SharedPreferences file "baidu_location" (keys
// latitude, longitude, country, province, city, district, street, address, describe, and poi = POI
// names separated by ','). With no city and no address set it reports that no location can be
// worked out; without a location permission it reports the location as not allowed.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String SETTING_FILE = "baidu_location";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public synchronized void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts locating: a first result right away, then one each scan span. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    /** One extra result while started. */
    public void requestLocation() {
        if (!started) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
    }

    private void deliver() {
        BDLocation location = locate();
        List<BDAbstractLocationListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners);
        }
        for (BDAbstractLocationListener listener : targets) {
            listener.onReceiveLocation(location);
        }
    }

    /**
     * Builds each result from the "baidu_location" preferences at the moment of delivery, not from
     * GPS, Wi-Fi or cell positioning as the Baidu SDK does. So editing the file changes the next
     * result, and a latitude or longitude that is missing or not a number comes back as 0.
     */
    private BDLocation locate() {
        BDLocation location = new BDLocation();
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            location.locType = BDLocation.TypeServerError;
            return location;
        }
        SharedPreferences setting = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
        String city = setting.getString("city", "");
        String address = setting.getString("address", "");
        if (TextUtils.isEmpty(city) && TextUtils.isEmpty(address)) {
            location.locType = BDLocation.TypeCriteriaException;
            return location;
        }
        location.locType = BDLocation.TypeNetWorkLocation;
        location.latitude = parse(setting.getString("latitude", ""));
        location.longitude = parse(setting.getString("longitude", ""));
        if (option.isNeedAddress) {
            location.country = setting.getString("country", "");
            location.province = setting.getString("province", "");
            location.city = city;
            location.district = setting.getString("district", "");
            location.street = setting.getString("street", "");
            location.addrStr = address;
        }
        if (option.isNeedLocationDescribe) {
            location.locationDescribe = setting.getString("describe", "");
        }
        if (option.isNeedLocationPoiList) {
            List<Poi> poiList = new ArrayList<>();
            for (String name : setting.getString("poi", "").split(",")) {
                if (!TextUtils.isEmpty(name.trim())) {
                    poiList.add(new Poi(name.trim()));
                }
            }
            location.poiList = poiList;
        }
        return location;
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
