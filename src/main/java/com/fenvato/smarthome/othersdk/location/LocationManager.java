/*
 * Wraps one Baidu LocationClient with a fixed default option set and a list of registered
 * listeners. The constructor creates the client and applies the default option. addListener
 * registers a new listener and applies the default option again, which stops a running client, so
 * startLocation must follow. startLocation starts a stopped client or asks a running one for a
 * fresh fix, and stopLocation stops it. lastLocation is a static cache that BaiduLocationListener
 * writes on each usable result.
 */
package com.fenvato.smarthome.othersdk.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

public class LocationManager {

    private LocationClient client = null;
    private LocationClientOption defaultOption;
    private LocationClientOption customOption;
    /**
     * Per-instance lock guarding creation, start and stop; it only serializes calls on the same
     * manager.
     */
    private Object lock = new Object();
    /**
     * Kept so that a listener is registered with the client once and only registered ones are
     * unregistered.
     */
    private List<BDAbstractLocationListener> listeners = new ArrayList<>(3);


    /**
     * 缓存上一次的定位结果
     */
    public static BDLocation lastLocation;
    /**
     * SDK初始化实现定位功能的类
     */
    public LocationManager(Context context) {
        // Field initializers run before the constructor body, so lock is already set here.
        synchronized (lock) {
            if (client == null) {
                //启动服务
                client = new LocationClient(context);
                client.setLocOption(getDefaultOption());
            }
        }
    }

    public boolean addListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            client.registerLocationListener(listener);
            // Applying the default option stops a started client and replaces any custom option,
            // so a custom option must be set again after adding a listener.
            setOption(getDefaultOption());
            return true;
        }
        // Null or an already added listener leaves the client unchanged.
        return false;
    }

    public void removeListener(BDAbstractLocationListener listener) {
        if (listener != null && listeners.contains(listener)) {
            client.unRegisterLocationListener(listener);
            listeners.remove(listener);
        }
    }
    /**
     * 设置定位参数，已启动的定位会先停止
     *
     * @param option 为空时不做修改
     * @return 始终为 false
     */
    public boolean setOption(LocationClientOption option) {
        if (option != null) {
            // The client is stopped before the new option is applied, and it is not restarted
            // here.
            if (client.isStarted()) {
                client.stop();
            }
            customOption = option;
            client.setLocOption(option);
        }
        return false;
    }

    /**
     * 获取默认的定位参数配置
     *
     * @return 返回配置
     */
    public LocationClientOption getDefaultOption() {
        // Built once on first use; later calls return the same instance.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(
                    LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
            defaultOption.setCoorType("bd09ll");//返回的定位结果是百度经纬度，默认值gcj02
            defaultOption.setScanSpan(3 * 1000);//设置发起定位请求的间隔时间为3000ms
            defaultOption.setIsNeedAddress(true);//返回的定位结果包含地址信息
            defaultOption.setIsNeedLocationDescribe(true);//返回的定位结果包含地址描述
            defaultOption.setNeedDeviceDirect(false);//返回的定位结果不包含手机机头的方向
            defaultOption.setLocationNotify(false);//不设置定位成功后的响声
            defaultOption.setIgnoreKillProcess(true);//不杀死定位进程
            // The later call wins, so location descriptions end up off even though they were
            // turned on above.
            defaultOption.setIsNeedLocationDescribe(false);//不需要位置描述
            defaultOption.setIsNeedLocationPoiList(true);//需要POI信息
            defaultOption.SetIgnoreCacheException(false);//收集CrashReport异常信息
            defaultOption.setOpenGps(true);//打开GPS
            defaultOption.setIsNeedAltitude(false);//不需要高度信息
        }
        return defaultOption;
    }
    /**
     * 开始定位
     */
    public void startLocation() {
        synchronized (lock) {
            // start sends the first request itself; an already started client is asked for an
            // immediate result instead of waiting out the 3000 ms interval.
            if (client != null && !client.isStarted()) {
                client.start();
            } else {
                client.requestLocation();
            }
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        synchronized (lock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }
}
