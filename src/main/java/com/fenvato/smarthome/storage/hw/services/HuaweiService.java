/*
 * Holds one shared handle for each Netopen SDK service, each fetched with
 * HwNetopenMobileSDK.getService, so the Hw*Service wrappers read these fields instead of looking
 * services up themselves.
 */
package com.fenvato.smarthome.storage.hw.services;

import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.controller.IControllerService;
import com.huawei.netopen.mobile.sdk.service.app.IApplicationService;
import com.huawei.netopen.mobile.sdk.service.message.IMessageService;
import com.huawei.netopen.mobile.sdk.service.smarthome.ICameraSnapshotService;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceMetaService;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceService;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISceneService;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService;
import com.huawei.netopen.mobile.sdk.service.system.ISystemService;
import com.huawei.netopen.mobile.sdk.service.user.IUserService;

/**
 * All ten fields are static initializers, so the lookups run together, in declaration order, when
 * this class is first initialized, which is when a wrapper first touches one of them; whatever
 * getService depends on must be ready by then.
 */
public final class HuaweiService {
    /**
     * The fields are public and not final, so any code may replace a handle, and every wrapper
     * method would then use the replacement.
     */
    public static IUserService userService = HwNetopenMobileSDK.getService(IUserService.class);
    public static ISmarthomeEngineService engineService = HwNetopenMobileSDK.getService(ISmarthomeEngineService.class);
    public static IApplicationService appService = HwNetopenMobileSDK.getService(IApplicationService.class);
    public static IMessageService messageService = HwNetopenMobileSDK.getService(IMessageService.class);
    public static IDeviceService deviceService = HwNetopenMobileSDK.getService(IDeviceService.class);
    public static IDeviceMetaService deviceMetaService = HwNetopenMobileSDK.getService(IDeviceMetaService.class);
    public static ISceneService sceneService = HwNetopenMobileSDK.getService(ISceneService.class);
    public static ISystemService systemService = HwNetopenMobileSDK.getService(ISystemService.class);
    public static ICameraSnapshotService cameraSnapshotService = HwNetopenMobileSDK.getService(ICameraSnapshotService.class);
    public static IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
}
