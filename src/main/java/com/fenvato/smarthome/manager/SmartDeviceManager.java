/*
 * Keeps the current home's smart-device state in a process-wide singleton and persists it in
 * device preferences under keys built from the current family code and gateway id. Device
 * operations each call an asynchronous device service with the current gateway id. On a result
 * they update the in-memory lists, post an EventBus VarargEvent and send an app-wide broadcast
 * carrying a numeric type code (256 to 263), a success flag and any error code and message.
 * queryDeviceList is serialized by a global lock and rebuilds both the full device list and the
 * home-use subset. Metadata lookups, widget ordering, device icons and status text are built from
 * the metadata service, preferences and resources.
 */
package com.fenvato.smarthome.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService.UpgradeType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ActionMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AddDiscoverDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AlarmMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AppMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceAuthInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceIncludeInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DisableDeviceIncludeResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.EnableDeviceIncludeParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.EnumType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ManufacturerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.MoveDeviceToRoomResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RenameDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.VarargEvent;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.entity.WidgetItem;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.http.HttpMediaTypes;
import com.fenvato.smarthome.common.lock.GlobalLockWithState;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.storage.DeviceSp;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.hw.services.HwDeviceMetaService;
import com.fenvato.smarthome.storage.hw.services.HwDeviceService;
import com.fenvato.smarthome.storage.hw.services.HwEngineService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Single shared instance created eagerly; callers reach it through getInstance and may call it
 * from service callbacks as well as the UI.
 */
public class SmartDeviceManager {
    /**
     * Prefix of the preference key for the home-use subset; getHomeUseDeviceKey appends the family
     * code and gateway id.
     */
    private static String homeUseDeviceKey = "home_use_device";
    /**
     * Prefix of the preference key for the full device list, scoped the same way by
     * getHomeDeviceKey.
     */
    private static String homeDeviceKey = "home_device";
    private static SmartDeviceManager instance = new SmartDeviceManager();
    /**
     * Home-use subset of devices; null means not yet loaded, so getHomeUseDeviceList reads it from
     * preferences or derives it on first use.
     */
    private List<SmartHomeDevice> homeUseDeviceList;
    /**
     * Full device list of the current gateway; an empty list is treated as "not loaded" and is
     * refilled from the preference cache by getSmartHomeDeviceList.
     */
    private List<SmartHomeDevice> smartHomeDeviceList = new ArrayList<>();
    /**
     * Devices found while inclusion is enabled, already filtered by enableDeviceInclude; replaced
     * wholesale on each discovery result.
     */
    private List<DiscoveredDevice> discoveredDeviceList = new ArrayList<>();

    public static SmartDeviceManager getInstance() {
        return instance;
    }

    /**
     * Returns the live list, not a copy, so callers that mutate it change the manager's state; the
     * cache is reread whenever the list is empty, including right after clear.
     */
    public List<SmartHomeDevice> getSmartHomeDeviceList() {
        if (smartHomeDeviceList.isEmpty()) {
            String cache = DeviceSp.getString(getHomeDeviceKey(),"");
            // The "error" value is the sentinel saveSmartHomeDeviceList writes for a null or empty
            // list, so it must not be parsed as JSON.
            if (!TextUtils.isEmpty(cache) && !"error".equals(cache)) {
                smartHomeDeviceList.addAll(JsonUtils.fromJsonType(cache,new TypeToken<List<SmartHomeDevice>>(){}));
            }
        }
        return smartHomeDeviceList;
    }

    public List<DiscoveredDevice> getDiscoveredDeviceList() {
        return discoveredDeviceList;
    }

    /**
     * Drops only the in-memory lists; persisted copies stay until clearDeviceStorage is called, so
     * the next getter call reloads them for whatever keys are then current.
     */
    public void clear(){
        if (null!=homeUseDeviceList){
            homeUseDeviceList.clear();
        }
        // Setting the field to null, not just emptying it, makes getHomeUseDeviceList reload from
        // preferences on its next call.
        homeUseDeviceList = null;
        smartHomeDeviceList.clear();
        discoveredDeviceList.clear();
        LogUtils.info("SmartDeviceManager", "clear  homeUseDevice :"+(homeUseDeviceList == null)+",smartHomeDeviceList:"+smartHomeDeviceList.size());
    }

    /**
     * Lazy load: when the field is null it parses the cached JSON, or, if nothing is cached,
     * copies the full device list; it stays null and returns null when both are empty.
     */
    public List<SmartHomeDevice> getHomeUseDeviceList() {

        if(null==homeUseDeviceList){
            String cache =DeviceSp.getString(getHomeUseDeviceKey(),"");
            // With no cached subset, every known device starts out as home-use.
            if(TextUtils.isEmpty(cache)){
                List<SmartHomeDevice> deviceList = getSmartHomeDeviceList();
                if(deviceList!=null&&!deviceList.isEmpty()){
                    // A fresh list is used so later edits to the home-use subset do not touch
                    // smartHomeDeviceList.
                    homeUseDeviceList = new ArrayList<>(5);
                    homeUseDeviceList.addAll(deviceList);
                }
            }else{
                homeUseDeviceList = JsonUtils.fromJsonType(cache,new TypeToken<List<SmartHomeDevice>>(){});
            }
        }

        return homeUseDeviceList;
    }


    /**
     * Builds a key like "home_use_device_F1_G1" for family "F1" and gateway "G1"; if either id is
     * empty, the shared placeholder is returned, so all such sessions read and write the same
     * entry.
     */
    public static String getHomeUseDeviceKey(){
        if(TextUtils.isEmpty(SessionManager.getCurrentGatewayId())){
            return HttpMediaTypes.placeholder;
        }

        if(TextUtils.isEmpty(SessionManager.getCurrentFamilyCode())){
            return HttpMediaTypes.placeholder;
        }


        return homeUseDeviceKey + "_"+SessionManager.getCurrentFamilyCode()+"_"+  SessionManager.getCurrentGatewayId();
    }

    /**
     * Same scheme as getHomeUseDeviceKey with the "home_device" prefix, e.g. "home_device_F1_G1".
     */
    public static String  getHomeDeviceKey(){
        if(TextUtils.isEmpty(SessionManager.getCurrentGatewayId())){
            return HttpMediaTypes.placeholder;
        }

        if(TextUtils.isEmpty(SessionManager.getCurrentFamilyCode())){
            return HttpMediaTypes.placeholder;
        }
        return homeDeviceKey + "_"+SessionManager.getCurrentFamilyCode()+"_"+  SessionManager.getCurrentGatewayId();
    }

    /**
     * Adds or removes one device in the home-use subset, matching by serial number, then writes
     * the whole subset back to preferences; a null device is ignored.
     */
    public void updateHomeUseDevice(boolean isAdd , SmartHomeDevice d){
        if(d==null){
            return;
        }
        List<SmartHomeDevice> homeUseDevice = getHomeUseDeviceList();
        // When nothing is loaded a local list is used; it is persisted below but not stored in the
        // field, so the next getHomeUseDeviceList call reads it back from preferences.
        if(homeUseDevice==null){
            homeUseDevice = new ArrayList<>(5);
        }
        // Removal stops at the first serial-number match, so at most one entry is removed per
        // call.
        if(!isAdd){
            int size = homeUseDevice.size();
            for (int i = 0; i < size; i++) {
                if (homeUseDevice.get(i).getSn().equals(d.getSn())) {
                    homeUseDevice.remove(i);
                    break;
                }
            }
        }else{
            //add
            for (int i = 0; i < homeUseDevice.size(); i++) {
                // A device whose serial number is already present is not added again, and the
                // method returns before persisting anything.
                if (homeUseDevice.get(i).getSn().equals(d.getSn())) {
                    return;
                }
            }
            homeUseDevice.add(d);
        }
        // Persisting after every change keeps the cached subset in step with the in-memory one for
        // the current family and gateway key.
        DeviceSp.putString(getHomeUseDeviceKey(),JsonUtils.toJson(homeUseDevice));
    }


    /**
     * Sends an app-wide broadcast with a fixed action; receivers read "type" for the operation
     * code, "state" for success, and "code"/"msg" which are null except on service errors.
     */
    private void sendDeviceBroadcast(int type, boolean state, String errorCode, String errorMsg) {
        Intent intent = new Intent("com.android.fenvato.device.action");
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("state", state);
        bundle.putString("code", errorCode);
        bundle.putString("msg", errorMsg);
        intent.putExtras(bundle);
        BaseApplication.getInstance().sendBroadcast(intent);
    }


    /**
     * Linear search of the full list, loading it from cache if empty; returns the first device
     * with an equal serial number, or null for a null or empty sn or no match.
     */
    public SmartHomeDevice getDeviceBySn(String sn){
        if(!TextUtils.isEmpty(sn)){
            List<SmartHomeDevice> deviceList = getSmartHomeDeviceList();
            for (SmartHomeDevice smartHomeDevice : deviceList){
                if(smartHomeDevice.getSn().equals(sn)){
                    return smartHomeDevice;
                }
            }
        }
        return null;
    }



    /**
     * Writes the given list as JSON under the current home-device key; a null or empty list is
     * stored as the "error" sentinel instead, which readers treat as no data.
     */
    public void saveSmartHomeDeviceList(List<SmartHomeDevice> smartHomeDeviceList) {

        String deviceListCache = "error";

        if (smartHomeDeviceList != null && !smartHomeDeviceList.isEmpty()) {
            Gson gson = new Gson();
            deviceListCache = gson.toJson(smartHomeDeviceList);
        }
        DeviceSp.putString(SmartDeviceManager.getHomeDeviceKey(), deviceListCache);//保存智能家居设备列表
    }

    /**
     * Reads the cached full list without touching the in-memory field; returns an empty list for a
     * blank entry or the "error" sentinel, and null only if parsing throws.
     */
    public List<SmartHomeDevice> readSmartHomeDeviceList(){

        List<SmartHomeDevice> smartHomeDeviceList = null;
        String deviceListCache = DeviceSp.getString(getHomeDeviceKey());
        if (!StringUtils2.isBlank(deviceListCache) && !"error".equals(deviceListCache)) {
            try {
                Gson gson = new Gson();
                smartHomeDeviceList = gson
                        .fromJson(deviceListCache, new TypeToken<List<SmartHomeDevice>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        if (smartHomeDeviceList == null) {
            smartHomeDeviceList = new ArrayList<>();
        }
        return smartHomeDeviceList;
    }

    /**
     * Reports the gateway's upgrade type through cb, failing with code 2003 when there is no
     * current gateway.
     */
    public void checkUpgrade(final JsonCallback<UpgradeType> cb) {
        if (TextUtils.isEmpty(SessionManager.currentGatewayId)) {
            if (null != cb) {
                cb.onError(new AppException(2003));
            }
            return;
        }
        // The service is asked only while SessionManager.currentFamilyIndex is -1; the ordinal of
        // its answer is stored in that same field, and later calls answer from it without a
        // request.
        if (SessionManager.currentFamilyIndex==-1&&SessionManager.currentFamilyIndex < UpgradeType.values().length) {
            HwEngineService.isNeededUpgrade(SessionManager.currentGatewayId,new JsonCallback<UpgradeType>() {
                @Override
                public void onResponse(UpgradeType upgradeType) {
                    handleUpgradeType(upgradeType);
                }

                void handleUpgradeType(UpgradeType upgradeType){
                    SessionManager.currentFamilyIndex = upgradeType.ordinal();//缓存
                    cb.onResponse(upgradeType);
                }

                @Override
                public void onError(AppException error) {
                    cb.onError(error);
                }
            });
        } else {
            // Uses the stored ordinal as an index into UpgradeType.values(), e.g. 1 yields the
            // second constant.
            cb.onResponse(UpgradeType.values()[SessionManager.currentFamilyIndex]);
        }
    }

    /**
     * Fetches the current gateway's device list and rebuilds the full list and the home-use
     * subset, then notifies with code 256 through EventBus and a broadcast and persists both
     * lists.
     */
    public void queryDeviceList(){

        LogUtils.info("SmartDeviceManager", "query device list, MAC = " + SessionManager.currentGatewayId + ",deviceLock = " + GlobalLockWithState.isLocked());
        // A query already in flight makes this call return without queuing another; the lock is
        // released in both callbacks.
        if(GlobalLockWithState.isLocked()){
            LogUtils.info("SmartDeviceManager", "query device list, is lock now 退出设备查询");
            return;
        }
        GlobalLockWithState.acquire();
        // The lock is taken before this check, so it must be released here or later queries would
        // be refused forever.
        if(TextUtils.isEmpty(SessionManager.currentGatewayId)){
            GlobalLockWithState.release();
            return;
        }
        // Captured so the response can be checked against the gateway that is current when it
        // arrives.
        final String gatewayId = SessionManager.currentGatewayId;

        HwDeviceService.getDeviceList(gatewayId, new JsonCallback<List<SmartHomeDevice>>() {
            @Override
            public void onResponse(List<SmartHomeDevice> discoveredDevices) {
                handleDeviceList(discoveredDevices);
            }
            void handleDeviceList(List<SmartHomeDevice> discoveredDevices){
                    // Released first so a query started from the listeners notified below is not
                    // refused.
                    GlobalLockWithState.release();
                    smartHomeDeviceList.clear();
                    // If the user switched gateways while the request ran, the response is
                    // discarded; because the field was just cleared, getSmartHomeDeviceList
                    // reloads the cache under the new gateway's key, and that cached list is used
                    // in place of the response.
                    if(!gatewayId.equals(SessionManager.getCurrentGatewayId())){
                        discoveredDevices.clear();
                        discoveredDevices.addAll(getSmartHomeDeviceList());
                        smartHomeDeviceList.clear();
                        smartHomeDeviceList.addAll(discoveredDevices);
                    }else {
                        smartHomeDeviceList.addAll(discoveredDevices);
                    }


                    // Brings the home-use subset up to date with the fresh list, loading or
                    // deriving it first if the field is null.
                    List<SmartHomeDevice> homeUseDevice = getHomeUseDeviceList();
                    if(homeUseDevice!=null){
                        List<SmartHomeDevice> removeDevice = new ArrayList<>();
                        // For each home-use entry, a fresh device with the same serial number
                        // replaces it in place; entries with no match are collected. Example:
                        // home-use [A, B] against fresh [A', C] gives [A'].
                        for (int i = 0; i < homeUseDevice.size(); i++) {
                            SmartHomeDevice d = homeUseDevice.get(i);
                            boolean isRemove = true;
                            for(SmartHomeDevice d1:discoveredDevices){
                                if(d.getSn().equals(d1.getSn())){
                                    isRemove = false;
                                    //find in discoveredDevices
                                    homeUseDevice.set(i,d1);
                                    break;
                                }
                            }
                            if(isRemove){
                                removeDevice.add(d);
                            }
                        }
                        // Removal happens after the loop so the indices used by set above stay
                        // valid while iterating.
                        homeUseDevice.removeAll(removeDevice);//移除掉搜索不到的设备
                    }

                    // Only logs each device; nothing in this loop changes state.
                    for (SmartHomeDevice d:discoveredDevices) {
                        String id = d.getId(); //产品ID
                        String room = d.getRoomName(); //房间名
                        String name = d.getName(); //设备名称
                        String sn = d.getSn(); //设备SN
                        String manufacturer = d.getManufacturer(); //厂商
                        String brand = d.getBrand(); //品牌
                        String productName = d.getProductName(); //产品名称
                        boolean online = d.isOnline(); //是否在线
                        Map<String, String> basicProperties = d.getBasicProperties(); //基本属性
                        Map<String, Map<String, String>> classProperties = d.getClassProperties(); //类属性
                        String infoStatusText = d.getInfoStatusText(); //获取设备状态信息
                        LogUtils.info("SmartDeviceManager", "id = " + id + ", sn = " + sn + ", manufacturer = " + manufacturer
                                + ", brand = " + brand + ", productName = " + productName + ", online = " + online);
                    }
                    // Listeners are notified on the callback's thread before the lists are
                    // persisted in the background.
                    EventBus.getDefault().post(new VarargEvent(256,true));
                    // Serialization, the broadcast and both preference writes run on the thread
                    // pool; the keys are computed there, from the session ids current at that
                    // time.
                    ThreadPoolManager.execute(()->{
                        String deviceList = JsonUtils.toJson(discoveredDevices);
                        String useList = JsonUtils.toJson(homeUseDevice);
                        sendDeviceBroadcast(256, true, null, null);
                        DeviceSp.putString(getHomeDeviceKey(),deviceList);
                        DeviceSp.putString(getHomeUseDeviceKey(),useList);
                    });
            }

            @Override
            public void onError(AppException error) {
                GlobalLockWithState.release();
                LogUtils.error("SmartDeviceManager", "query device error : " + error.getMessage());
                // Failure is reported the same two ways as success, with the service's error code
                // and message in the broadcast.
                sendDeviceBroadcast(256, false, error.getErrorCode(), error.getErrorMessage());
                EventBus.getDefault().post(new VarargEvent(256,false));
            }
        });
    }

    /**
     * Asks the gateway to start accepting new devices, optionally limited to a manufacturer and
     * brand; the first callback receives discovered devices (broadcast 257), the second the
     * inclusion info (broadcast 263). Nothing happens without a current gateway.
     */
    public void enableDeviceInclude( String  manufacturer, String brand){
        LogUtils.debug("SmartDeviceManager", "enable device include... manufacturer = " + manufacturer + ", brand = " + brand);
        EnableDeviceIncludeParam param = new EnableDeviceIncludeParam();
        param.setManufacturer(manufacturer);
        param.setBrand(brand);

        if (!TextUtils.isEmpty(SessionManager.currentGatewayId)) {
            HwDeviceService.enableDeviceInclude(SessionManager.currentGatewayId, param,new JsonCallback<List<DiscoveredDevice>>() {
                @Override
                public void onResponse(List<DiscoveredDevice> discoveredDevices) {
                    handleDiscoveredList(discoveredDevices);
                }

                // Rebuilds discoveredDeviceList from scratch, so a null or empty result empties
                // it.
                void handleDiscoveredList(List<DiscoveredDevice> discoveredDevices){
                    List<DiscoveredDevice> deviceList = new ArrayList<>();
                    if (discoveredDevices != null && discoveredDevices.size() > 0) {
                        for (DiscoveredDevice d:discoveredDevices) {
                            String sn = d.getSn(); //设备SN
                            String manufacturer = d.getManufacturer(); //厂商
                            String brand = d.getBrand(); //品牌
                            String productName = d.getProductName(); //产品名称
                            boolean isNeededPassword = d.isNeededPassword();
                            LogUtils.info("SmartDeviceManager", "sn = " + sn + ", manufacturer = " + manufacturer
                                    + ", brand = " + brand + ", productName = " + productName + ", isNeededPassword = " + isNeededPassword);

                            // Products named "zigbeeHub", compared without regard to case, never
                            // appear in the discovered list.
                            if("zigbeeHub".equalsIgnoreCase(productName)) continue;

                            // Only devices whose manufacturer and product have metadata are kept,
                            // since later screens depend on that metadata.
                            ProductMeta productMeta = getProductMeta(manufacturer, productName);
                            if(productMeta != null) {
                                deviceList.add(d);
                            } else {
                                LogUtils.info("SmartDeviceManager", "productMeta = null");
                            }
                        }
                    }
                    discoveredDeviceList.clear();
                    discoveredDeviceList.addAll(deviceList);
                    sendDeviceBroadcast(257, true, null, null);
                }

                @Override
                public void onError(AppException error) {
                    LogUtils.error("SmartDeviceManager", "enable device include error : " + error.getMessage());
                    sendDeviceBroadcast(257, false, error.getErrorCode(), error.getErrorMessage());
                }
            }, new JsonCallback<DeviceIncludeInfo>() {
                @Override
                public void onResponse(DeviceIncludeInfo deviceIncludeInfo) {
                    handleDeviceIncludeInfo(deviceIncludeInfo);
                }

                // The timeout is read only for logging; listeners get a bare success broadcast
                // without it.
                void handleDeviceIncludeInfo(DeviceIncludeInfo deviceIncludeInfo){
                    int timeout = deviceIncludeInfo.getTimeout();
                    LogUtils.info("SmartDeviceManager", "timeout = " + timeout);
                    sendDeviceBroadcast(263, true, null, null);
                }

                @Override
                public void onError(AppException error) {
                    LogUtils.error("SmartDeviceManager", "enable device include timeout error : " + error.getMessage());
                    sendDeviceBroadcast(263, false, error.getErrorCode(), error.getErrorMessage());
                }
            });
        }
    }

    /**
     * Asks the gateway to stop inclusion and reports the outcome as broadcast 258; the service's
     * isSuccess flag decides the state, and no error code is sent when it is false.
     */
    public void disableDeviceInclude(){
        LogUtils.debug("SmartDeviceManager", "disable device include.");
        if (!TextUtils.isEmpty(SessionManager.currentGatewayId)) {
            HwDeviceService.disableDeviceInclude(SessionManager.currentGatewayId, new JsonCallback<DisableDeviceIncludeResult>() {
                @Override
                public void onResponse(DisableDeviceIncludeResult disableDeviceIncludeResult) {
                    handleDisableResult(disableDeviceIncludeResult);
                }

                void handleDisableResult(DisableDeviceIncludeResult disableDeviceIncludeResult){
                    boolean isSuccess = disableDeviceIncludeResult.isSuccess();
                    LogUtils.info("SmartDeviceManager", "disable device include isSuccess = " + isSuccess);
                    if (isSuccess) {
                        sendDeviceBroadcast(258, true, null, null);
                    } else {
                        sendDeviceBroadcast(258, false, null, null);
                    }
                }

                @Override
                public void onError(AppException error) {
                    LogUtils.error("SmartDeviceManager", "disable device include error : " + error.getMessage());
                    sendDeviceBroadcast(258, false, error.getErrorCode(), error.getErrorMessage());
                }
            });
        }
    }

    /**
     * Adds one discovered device without credentials. On success a minimal device record is added
     * to the home-use subset, event and broadcast 259 are sent, and a full requery fetches the
     * complete record.
     */
    public void addDiscoverDevice(final DiscoveredDevice discoveredDevice){
            if (!TextUtils.isEmpty(SessionManager.currentGatewayId)) {

                HwDeviceService.addDiscoverDevice(SessionManager.currentGatewayId, discoveredDevice,new JsonCallback<AddDiscoverDeviceResult>() {
                    @Override
                    public void onResponse(AddDiscoverDeviceResult addDiscoverDeviceResult) {
                        handleAddResult(addDiscoverDeviceResult);
                    }

                    void handleAddResult(AddDiscoverDeviceResult addDiscoverDeviceResult){
                        boolean isSuccess = addDiscoverDeviceResult.isSuccess();
                        LogUtils.info("SmartDeviceManager", "add discover device isSuccess = " + isSuccess);
                        if (isSuccess) {

                            // Only name, serial number and room id are copied and the device is
                            // marked online; queryDeviceList below later swaps this record for the
                            // full one from the service.
                            SmartHomeDevice d = new SmartHomeDevice();
                            d.setName(discoveredDevice.getName());
                            d.setSn(discoveredDevice.getSn());
                            d.setRoomId(discoveredDevice.getRoomId());
                            d.setOnline(true);
                            updateHomeUseDevice(true,d);
                            EventBus.getDefault().post(new VarargEvent(259,d));

                            sendDeviceBroadcast(259, true, null, null);
                            // May do nothing if another query holds the lock; in that case the
                            // running query's result decides the lists.
                            queryDeviceList();

                        } else {
                            sendDeviceBroadcast(259, false, null, null);
                        }
                    }

                    @Override
                    public void onError(AppException error) {
                            String errorCode =  error.getErrorCode();
                            String errorMsg = error.getErrorMessage();
                            LogUtils.error("SmartDeviceManager", "add discover device error : " + error.getMessage());
                            // Error code "2004" is reported as a successful add and also triggers
                            // a requery so the existing device shows up.
                            if("2004".equals(errorCode)){
                                //设备已添加
                                sendDeviceBroadcast(259, true, null, null);
                                queryDeviceList();
                            }else {

                                sendDeviceBroadcast(259, false, error.getErrorCode(), error.getErrorMessage());
                            }
                    }
                });
            }
    }

    /**
     * Adds a device that needs credentials. Unlike addDiscoverDevice, the home-use subset and
     * event 259 are updated before isSuccess is checked, only the broadcast reflects it, and no
     * requery follows.
     */
    public void addDiscoverDeviceWithAuth(DiscoveredDevice discoveredDevice, DeviceAuthInfo deviceAuthInfo){
        if (!TextUtils.isEmpty(SessionManager.currentGatewayId)) {
            HwDeviceService.addDiscoverDevice(SessionManager.currentGatewayId, discoveredDevice, deviceAuthInfo, new JsonCallback<AddDiscoverDeviceResult>() {
                @Override
                public void onResponse(AddDiscoverDeviceResult addDiscoverDeviceResult) {
                    handleAddResult(addDiscoverDeviceResult);
                }
                void handleAddResult(AddDiscoverDeviceResult addDiscoverDeviceResult){
                    boolean isSuccess = addDiscoverDeviceResult.isSuccess();
                    LogUtils.info("SmartDeviceManager", "add discover device isSuccess = " + isSuccess);

                    SmartHomeDevice d = new SmartHomeDevice();
                    d.setName(discoveredDevice.getName());
                    d.setSn(discoveredDevice.getSn());
                    d.setRoomId(discoveredDevice.getRoomId());
                    d.setOnline(true);
                    updateHomeUseDevice(true,d);

                    EventBus.getDefault().post(new VarargEvent(259,d));
                    if (isSuccess) {
                        sendDeviceBroadcast(259, true, null, null);
                    } else {
                        sendDeviceBroadcast(259, false, null, null);
                    }
                }

                @Override
                public void onError(AppException error) {
                    LogUtils.error("SmartDeviceManager", "add discover device error : " + error.getMessage());
                    sendDeviceBroadcast(259, false, error.getErrorCode(), error.getErrorMessage());
                }
            });
        }
    }

    /**
     * Deletes a device on the gateway by serial number; on success it is removed from both lists
     * and event and broadcast 260 are sent. The result or error is always passed on to
     * jsonCallback when it is non-null.
     */
    public void deleteDevice(final SmartHomeDevice smartHomeDevice, final JsonCallback<DeleteDeviceResult> jsonCallback) {
        if (TextUtils.isEmpty(SessionManager.currentGatewayId)) {
            if (null != jsonCallback) {
                // Code 2003 is the same error used by the other gateway-bound methods when no
                // gateway is selected.
                jsonCallback.onError(new AppException(2003));
            }
            return;
        }

        HwDeviceService.deleteDevice(SessionManager.currentGatewayId, smartHomeDevice.getSn(), new JsonCallback<DeleteDeviceResult>() {
            @Override
            public void onResponse(DeleteDeviceResult deleteDeviceResult) {

                handleDeleteResult(deleteDeviceResult);
            }

            void handleDeleteResult(DeleteDeviceResult deleteDeviceResult){
                boolean isSuccess = deleteDeviceResult.isSuccess();
                LogUtils.info("SmartDeviceManager", "delete device isSuccess = " + isSuccess);
                if (isSuccess) {
                    // Removes from the in-memory full list only; the home-use removal on the next
                    // line also persists that subset.
                    removeDeviceFromList(getSmartHomeDeviceList(), smartHomeDevice);
                    updateHomeUseDevice(false,smartHomeDevice);
                    EventBus.getDefault().post(new VarargEvent(260,smartHomeDevice));
                    sendDeviceBroadcast(260, true, null, null);
                } else {
                    sendDeviceBroadcast(260, false, null, null);
                }
                if (null != jsonCallback) {
                    jsonCallback.onResponse(deleteDeviceResult);
                }
            }

            @Override
            public void onError(AppException error) {
                LogUtils.error("SmartDeviceManager", "delete device error : " + error.getMessage());
                sendDeviceBroadcast(260, false, error.getErrorCode(), error.getErrorMessage());
                if (null != jsonCallback) {
                    jsonCallback.onError(error);
                }
            }
        });
    }

    /**
     * Removes the first entry whose serial number equals the device's; list order of the rest is
     * kept.
     */
    private void removeDeviceFromList(List<SmartHomeDevice> smartHomeDeviceList, SmartHomeDevice smartHomeDevice) {
        for (int i = 0; i < smartHomeDeviceList.size(); i++) {
            if (smartHomeDeviceList.get(i).getSn().equals(smartHomeDevice.getSn())) {
                smartHomeDeviceList.remove(i);
                break;
            }
        }
    }

    /**
     * Puts the given object at the position of the first entry with the same serial number; if
     * none matches, the list is unchanged, so this never adds a device.
     */
    private void replaceDeviceInList(List<SmartHomeDevice> smartHomeDeviceList, SmartHomeDevice smartHomeDevice) {
        for (int i = 0; i < smartHomeDeviceList.size(); i++) {
            if (smartHomeDeviceList.get(i).getSn().equals(smartHomeDevice.getSn())) {
                smartHomeDeviceList.set(i, smartHomeDevice);
                break;
            }
        }
    }

    /**
     * Renames a device on the gateway; on success the passed object's name is changed and it
     * replaces the same-serial entries in both in-memory lists, followed by event and broadcast
     * 261.
     */
    public void renameDevice(final SmartHomeDevice smartHomeDevice, final String newName, final JsonCallback<RenameDeviceResult> jsonCallback) {
        if (TextUtils.isEmpty(SessionManager.currentGatewayId)) {
            if (null != jsonCallback) {
                jsonCallback.onError(new AppException(2003));
            }
            return;
        }

        HwDeviceService.renameDevice(SessionManager.currentGatewayId, smartHomeDevice.getSn(), newName, new JsonCallback<RenameDeviceResult>() {
            @Override
            public void onResponse(RenameDeviceResult renameDeviceResult) {
                handleRenameResult(renameDeviceResult);
            }

            void handleRenameResult(RenameDeviceResult renameDeviceResult){
                boolean isSuccess = renameDeviceResult.isSuccess();
                LogUtils.info("SmartDeviceManager", "rename device isSuccess = " + isSuccess);
                if (isSuccess) {
                    // The caller's object is mutated, so any screen holding it sees the new name
                    // even before the lists are replaced.
                    smartHomeDevice.setName(newName);
                    replaceDeviceInList(getSmartHomeDeviceList(),smartHomeDevice);
                    replaceDeviceInList(getHomeUseDeviceList(),smartHomeDevice);
                    EventBus.getDefault().post(new VarargEvent(261,smartHomeDevice));
                    sendDeviceBroadcast(261, true, null, null);
                } else {
                    sendDeviceBroadcast(261, false, null, null);
                }
                if (null != jsonCallback) {
                    jsonCallback.onResponse(renameDeviceResult);
                }
            }

            @Override
            public void onError(AppException error) {
                LogUtils.error("SmartDeviceManager", "rename device error : " + error.getMessage());
                sendDeviceBroadcast(261, false, error.getErrorCode(), error.getErrorMessage());
                if (null != jsonCallback) {
                    jsonCallback.onError(error);
                }
            }
        });
    }

    /**
     * Moves a device to another room on the gateway; on success it sets the room id on the passed
     * object and swaps it into both lists with event 262. A broadcast is sent only from onError,
     * not on success or an unsuccessful result.
     */
    public void moveDeviceToRoom(final SmartHomeDevice smartHomeDevice, final String roomId, final JsonCallback<MoveDeviceToRoomResult> jsonCallback) {
        if (TextUtils.isEmpty(SessionManager.currentGatewayId)) {
            if (null != jsonCallback) {
                jsonCallback.onError(new AppException(2003));
            }
            return;
        }

        HwDeviceService.moveDeviceToRoom(SessionManager.currentGatewayId, smartHomeDevice.getSn(), roomId, new JsonCallback<MoveDeviceToRoomResult>() {
            @Override
            public void onResponse(MoveDeviceToRoomResult moveDeviceToRoomResult) {
                handleMoveResult(moveDeviceToRoomResult);
            }

            void handleMoveResult(MoveDeviceToRoomResult moveDeviceToRoomResult){
                boolean isSuccess = moveDeviceToRoomResult.isSuccess();
                LogUtils.info("SmartDeviceManager", "move device isSuccess = " + isSuccess);
                if (isSuccess) {
                    smartHomeDevice.setRoomId(roomId);
                    replaceDeviceInList(getSmartHomeDeviceList(),smartHomeDevice);
                    replaceDeviceInList(getHomeUseDeviceList(),smartHomeDevice);
                    EventBus.getDefault().post(new VarargEvent(262,smartHomeDevice));
                }
                if (null != jsonCallback) {
                    jsonCallback.onResponse(moveDeviceToRoomResult);
                }
            }

            @Override
            public void onError(AppException error) {
                LogUtils.error("SmartDeviceManager", "move device error : " + error.getMessage());
                sendDeviceBroadcast(262, false, error.getErrorCode(), error.getErrorMessage());
                if (null != jsonCallback) {
                    jsonCallback.onError(error);
                }
            }
        });
    }

    public List<AppMeta> getAppList() {
        return HwDeviceMetaService.getAppList();
    }

    /**
     * Returns the service's supported manufacturers minus any whose name or title equals one fixed
     * manufacturer string, as a new list.
     */
    public List<ManufacturerMeta> getManufacturerList() {
        List<ManufacturerMeta> supportedManufacturerList = HwDeviceMetaService.getSupportedManufacturerList();
        List<ManufacturerMeta> manufacturerMetaList = new ArrayList<>();
        for (ManufacturerMeta manufacturerMeta : supportedManufacturerList) {
            if (!"Huawei".equals(manufacturerMeta.getName()) && !"Huawei".equals(manufacturerMeta.getTitle())) {
                manufacturerMetaList.add(manufacturerMeta);
            }
        }
        return manufacturerMetaList;
    }

    /**
     * Linear search of the filtered manufacturer list by exact name; returns null for a null name
     * or no match, so the excluded manufacturer is never found here.
     */
    public ManufacturerMeta findManufacturerMeta(String manufacturerName) {
        ManufacturerMeta manufacturerMeta = null;
        if (manufacturerName == null) {
            LogUtils.error("SmartDeviceManager", "manufacture name is null");
        } else {
            List<ManufacturerMeta> manufacturerList = getManufacturerList();
            for (int i = 0; i < manufacturerList.size(); i++) {
                ManufacturerMeta meta = manufacturerList.get(i);
                if (manufacturerName.equals(meta.getName())) {
                    manufacturerMeta = meta;
                    break;
                }
            }
        }
        return manufacturerMeta;
    }

    public List<ProductMeta> getSupportedProductList(String manufacturer) {
        return HwDeviceMetaService.getSupportedProductList(manufacturer);
    }

    /**
     * Linear search of one manufacturer's supported products by exact product name; a null for
     * either argument logs and returns null.
     */
    public ProductMeta findProductMeta(String manufacturerName, String productName) {
        ProductMeta productMeta = null;
        if (productName == null || manufacturerName == null) {
            LogUtils.error("SmartDeviceManager", "product name is null");
        } else {
            List<ProductMeta> productMetaList = getSupportedProductList(manufacturerName);
            for (int i = 0; i < productMetaList.size(); i++) {
                ProductMeta meta = productMetaList.get(i);
                if (productName.equals(meta.getName())) {
                    productMeta = meta;
                    break;
                }
            }
        }
        return productMeta;
    }

    /**
     * Passes the service's product lookup through; null means no metadata, which
     * enableDeviceInclude and getDeviceIcon rely on.
     */
    public ProductMeta getProductMeta(String manufacturer, String productName) {
        ProductMeta productMeta = HwDeviceMetaService.getProduct(manufacturer, productName);
        if (productMeta != null) {
            return productMeta;
        }
        return null;
    }

    /**
     * Returns the service's action list unchanged, which may be null or empty; the loop only logs
     * each entry.
     */
    public List<ActionMeta> getSupportedActionList(String manufacturer, String productName) {
        LogUtils.info("SmartDeviceManager", "getSupportedActionList: manufacturer=" + manufacturer + ", productName=" + productName);

        List<ActionMeta> actionMetaList = HwDeviceMetaService.getSupportedIftttActionList(manufacturer, productName);
        if (actionMetaList == null || actionMetaList.size() == 0) {
            LogUtils.error("SmartDeviceManager", "actionMetaList is null or size is 0");
        } else {
            for (ActionMeta actionMeta : actionMetaList) {
                ActionMeta.ActionType type = actionMeta.getType();
                String name = actionMeta.getName();
                String title = actionMeta.getTitle();

                LogUtils.info("SmartDeviceManager", "ActionList: name=" + name + ", title=" + title + ", type=" + type);
            }
        }
        return actionMetaList;
    }

    /**
     * Returns the service's alarm list unchanged, possibly null or empty, after logging each
     * entry.
     */
    public List<AlarmMeta> getSupportedAlarmList(String manufacturer, String productName) {
        LogUtils.info("SmartDeviceManager", "getSupportedAlarmList: manufacturer=" + manufacturer + ", productName=" + productName);
        List<AlarmMeta> alarmMetaList = HwDeviceMetaService.getSupportedAlarmList(manufacturer, productName);
        if (alarmMetaList == null || alarmMetaList.size() == 0) {
            LogUtils.error("SmartDeviceManager", "alarmMetaList is null or size is 0");
        } else {
            for (AlarmMeta alarmMeta : alarmMetaList) {
                String name = alarmMeta.getName();
                String title = alarmMeta.getTitle();
                LogUtils.info("SmartDeviceManager", "AlarmList: name=" + name + ", title=" + title);
            }
        }
        return alarmMetaList;
    }

    /**
     * Returns the service's trigger list unchanged after logging; only ENUM-typed triggers have
     * their enum entries logged as well.
     */
    public List<TriggerMeta> getSupportedTriggerList(String manufacturer, String productName) {
        LogUtils.info("SmartDeviceManager", "getSupportedTriggerList: manufacturer=" + manufacturer + ", productName=" + productName);
        List<TriggerMeta> triggerMetaList = HwDeviceMetaService.getSupportedTriggerList(manufacturer, productName);
        if (triggerMetaList == null || triggerMetaList.size() == 0) {
            LogUtils.error("SmartDeviceManager", "triggerMetaList is null or size is 0");
        } else {
            for (TriggerMeta triggerMeta : triggerMetaList) {
                TriggerMeta.TriggerType type = triggerMeta.getType();
                String name = triggerMeta.getName();
                String title = triggerMeta.getTitle();
                String unit = triggerMeta.getUnit();
                String max = triggerMeta.getMax();
                String min = triggerMeta.getMin();
                TriggerMeta.ValueType valueType = triggerMeta.getValueType();

                if (valueType == TriggerMeta.ValueType.FLOAT) {
                } else if (valueType == TriggerMeta.ValueType.INT) {
                } else if (valueType == TriggerMeta.ValueType.ENUM) {
                    List<EnumType> enumTypeList = triggerMeta.getEnumTypeList();
                    for (EnumType enumType : enumTypeList) {
                        String enumTypeName = enumType.getName();
                        String enumTypeTitle = enumType.getTitle();
                        LogUtils.info("SmartDeviceManager", "enumTypeList: name=" + enumTypeName + ", title=" + enumTypeTitle);
                    }
                }
                LogUtils.info("SmartDeviceManager", "TriggerList: name=" + name + ", title=" + title + ", unit=" + unit
                        + ", max=" + max + ", min=" + min + ", valueType=" + valueType);


            }
        }
        return triggerMetaList;
    }

    /**
     * Builds the widget list from service metadata, leaving out a fixed set of names, ordered by
     * the "widget_order" preference, and writes the resulting order and selection back to that
     * preference.
     */
    public List<WidgetItem> getWidgetList() {
        List<WidgetItem> widgetList = new ArrayList<>();
        List<WidgetMeta> widgetMetaList = HwDeviceMetaService.getWidgetList();
        if (null != widgetMetaList && widgetMetaList.size() > 0) {
            // Insertion-ordered map keyed by widget name keeps the service order for widgets not
            // yet in the saved order; a repeated name keeps the later metadata.
            LinkedHashMap<String, WidgetItem> widgetItemMap = new LinkedHashMap<>();
            for (WidgetMeta widgetMeta : widgetMetaList) {
                String widgetName = widgetMeta.getName();
                if ("HOME_STORAGE".equals(widgetName)
                        || "MYHOME_STORE".equals(widgetName)
                        || "MIAN_FAMILY_NETWORK".equals(widgetName)
                        || "MY_SMART_SCENE".equals(widgetName)
                        || "SMART_SENCE".equals(widgetName)
                        || "Shop".equals(widgetName)) {
                    // no-op
                } else {
                    // New items start selected; a saved "0" flag below overrides this.
                    widgetItemMap.put(widgetMeta.getName(), new WidgetItem(widgetMeta, true));
                }
            }

            LinkedHashMap<String, WidgetItem> orderedWidgetItemMap = new LinkedHashMap<>();
            // The saved order is a comma-separated list of "name:flag" pairs, with flag "1" for
            // selected.
            String widgetOrder = HwSharedPreferences.getString("widget_order");
            LogUtils.info("SmartDeviceManager", "widget before order : " + widgetOrder);
            if (!StringUtils2.isBlank(widgetOrder)) {
                String[] widgetParts = widgetOrder.split(",");
                // Saved widgets come first in saved order; names no longer offered are skipped.
                // Example: saved "A:1,B:0" with offered [B, C, A] gives A (selected), B
                // (unselected), then C.
                for (String part : widgetParts) {
                    String[] widgets = part.split(":");
                    if (widgetItemMap.containsKey(widgets[0])) {
                        WidgetItem item = widgetItemMap.remove(widgets[0]);
                        item.setSelected("1".equals(widgets[1]));
                        orderedWidgetItemMap.put(widgets[0], item);
                    }
                }
                // Widgets not in the saved order are appended in service order with their initial
                // selection.
                orderedWidgetItemMap.putAll(widgetItemMap);
            } else {
                orderedWidgetItemMap.putAll(widgetItemMap);
            }

            StringBuffer strBuf = new StringBuffer();
            for (Map.Entry<String, WidgetItem> entry : orderedWidgetItemMap.entrySet()) {
                String key = entry.getKey();
                WidgetItem widgetItem = entry.getValue();
                // Rebuilds the pairs, so the example above is saved back as "A:1,B:0,C:1".
                strBuf.append(key).append(":").append(widgetItem.isSelected() ? "1" : "0").append(",");
                widgetList.add(widgetItem);
            }

            if (!StringUtils2.isBlank(strBuf.toString())) {
                // Drops the trailing comma; the entry is written only when at least one widget was
                // kept.
                strBuf.deleteCharAt(strBuf.length() - 1);
                LogUtils.info("SmartDeviceManager", "widget after order : " + strBuf.toString());
                HwSharedPreferences.setString("widget_order", strBuf.toString());
            }
        }
        return widgetList;
    }

    /**
     * @param action  0添加 1删除 2修改
     * @param devices
     * @param device
     */
    public void updateDeviceList(List<SmartHomeDevice> devices, SmartHomeDevice device, int action) {
        // Action 0 appends the device without checking for duplicates; any other action removes
        // the first entry with the same serial number, and action 2 reinserts the new object at
        // that index.
        if (0 == action) {
            devices.add(device);
        } else {
            if (null != devices) {
                int size = devices.size();
                for (int i = 0; i < size; i++) {
                    if (devices.get(i).getSn().equals(device.getSn())) {
                        devices.remove(i);
                        if (2 == action) {
                            devices.add(i, device);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds a drawable name such as "device_acme_smartplug_21" from manufacturer "Acme", product
     * "Smart Plug-2", offline (suffix "1"): hyphens become underscores, spaces are dropped and all
     * is lowercased. A result of 0 is treated by getDeviceIcon as no such drawable.
     */
    private static int getDeviceIconId(SmartHomeDevice device) {
        String key = "device_" + device.getManufacturer() + "_" + device.getProductName() + (device.isOnline() ? "" : "1");
        key = key.replaceAll("-", "_").replaceAll(" ", "").toLowerCase();
        return ResourceUtils.getDrawableResId(key);
    }

    /**
     * Falls back in order: bundled drawable, then the product metadata's online or offline icon
     * file, then the default online or offline drawable.
     */
    public static Bitmap getDeviceIcon(SmartHomeDevice device) {
        int deviceIcon = getDeviceIconId(device);
        if (deviceIcon == 0) {
            ProductMeta productMeta = getInstance().getProductMeta(device.getManufacturer(), device.getProductName());
            if (productMeta != null) {
                Bitmap bitmap;
                if (device.isOnline()) {
                    bitmap = BitmapFactory.decodeFile(productMeta.getOnlineIconPath());
                } else {
                    bitmap = BitmapFactory.decodeFile(productMeta.getOfflineIconPath());
                }
                // A file that cannot be decoded yields null and falls through to the default
                // drawable.
                if (bitmap != null) {
                    return bitmap;
                }
            }
            if (device.isOnline()) {
                deviceIcon = R.drawable.device_default;
            } else {
                deviceIcon = R.drawable.device_default_1;
            }
        }
        Bitmap result = BitmapFactory.decodeResource(ResourceUtils.getResources2(), deviceIcon);
        return result;
    }

    /**
     * Offline devices always show the offline text; online devices get a summary chosen from their
     * class properties, or their own status text, or the plain online text.
     */
    public static String getDeviceStatusText(SmartHomeDevice device) {
        String statusText = ResourceUtils.getString2(R.string.online);
        if (!device.isOnline()) {
            statusText = ResourceUtils.getString2(R.string.offline);
            return statusText;
        }

        Map<String, Map<String, String>> extensionMap = device.getClassProperties();
        Map<String, String> generalSwitch = null;
        Map<String, String> electricitySensor = null;
        Map<String, String> temperatureSensor = null;
        Map<String, String> humiditySensor = null;
        if (extensionMap != null) {
            generalSwitch = extensionMap.get("generalSwitch");
            electricitySensor = extensionMap.get("electricitySensor");
            temperatureSensor = extensionMap.get("temperatureSensor");
            humiditySensor = extensionMap.get("humiditySensor");
        }
        // A switch with an electricity sensor shows its on/off text plus the energy label and
        // reading, e.g. "1.5" becomes "1.5kW.h"; a blank reading shows "0.0kW.h".
        if (generalSwitch != null && electricitySensor != null) {
            StringBuilder sb = new StringBuilder();
            if ("on".equals(generalSwitch.get("state")))
                sb.append(ResourceUtils.getString2(R.string.open));
            else
                sb.append(ResourceUtils.getString2(R.string.close));
            sb.append(ResourceUtils.getString2(R.string.electrack));
            String electricity = electricitySensor.get("electricity");
            if (!StringUtils2.isBlank(electricity)) {
                sb.append(electricity);
                sb.append("kW.h");
            } else {
                sb.append("0.0kW.h");
            }
            statusText = sb.toString();
        } else if (temperatureSensor != null || humiditySensor != null) {
            StringBuilder sb = new StringBuilder();
            if (temperatureSensor != null) {
                String temperature = temperatureSensor.get("temperature");
                sb.append(ResourceUtils.getString2(R.string.temprature));
                if (temperature != null) {
                    sb.append(temperature + "℃");
                } else {
                    sb.append("0.0");
                }
            }
            if (humiditySensor != null) {
                String humidity = humiditySensor.get("humidity");
                sb.append(",");
                sb.append(ResourceUtils.getString2(R.string.hamidity));
                if (humidity != null) {
                    sb.append(humidity + "%");
                } else {
                    sb.append("0.0");
                }
            }
            statusText = sb.toString();
        } else {
            String statusInfoText = device.getInfoStatusText();
            if (!StringUtils2.isBlank(statusInfoText)) {
                // For these wall switch products, the power-switch label is removed from the
                // status text; the triple model matches case-insensitively and the double model
                // only exactly.
                if ("TripleWallSwitch".equalsIgnoreCase(device.getProductName()) ||
                        "DoubleWallSwitch".equals(device.getProductName())) {
                    statusInfoText = statusInfoText.replace(ResourceUtils.getString2(R.string.power_switch), "");
                }
                // A status of exactly "online" keeps the localized online text instead.
                if(!"online".equals(statusInfoText))
                    statusText = statusInfoText;
            }
        }

        return statusText;
    }

    /**
     * Removes both cached lists for the keys current now; in-memory lists are left to clear.
     */
    public void clearDeviceStorage() {
        DeviceSp.remove(getHomeDeviceKey());
        DeviceSp.remove(getHomeUseDeviceKey());
    }
}
