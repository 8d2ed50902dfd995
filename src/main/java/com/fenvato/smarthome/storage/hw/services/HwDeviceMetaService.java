package com.fenvato.smarthome.storage.hw.services;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ActionMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AlarmMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AppMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ManufacturerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;

import java.util.List;

/**
 * Unlike the other wrappers, these methods are synchronous. They return the SDK value directly,
 * with no callback and no AppException translation. Anything the SDK throws propagates to the
 * caller, and a null return is passed through.
 */
public class HwDeviceMetaService {
    /**
     * 查询支持的终端产品列表
     *
     * @param lang 语言种类
     * @return 支持的终端产品列表
     */
    public static List<ProductMeta> getSupportedProductList(String lang) {
        // lang is forwarded unchanged; this wrapper supplies no default language.
        return HuaweiService.deviceMetaService.getSupportedProductList(lang);
    }

    /**
     * 查询支持的厂商列表
     *
     * @return 支持的厂商列表
     */
    public static List<ManufacturerMeta> getSupportedManufacturerList() {
        return HuaweiService.deviceMetaService.getSupportedManufacturerList();
    }

    /**
     * 查询指定终端产品支持的触发类型列表
     *
     * @param productId 产品类型
     * @param lang      语言种类
     * @return 支持的触发类型列表
     */
    public static List<TriggerMeta> getSupportedTriggerList(String productId, String lang) {
        // productId and lang are passed straight through, so an unknown product yields whatever
        // the SDK returns for it.
        return HuaweiService.deviceMetaService.getSupportedTriggerList(productId, lang);
    }

    /**
     * 查询指定终端产品支持的动作类型列表
     *
     * @param productId 产品类型
     * @param lang      语言种类
     * @return 支持的动作类型列表
     */
    public static List<ActionMeta> getSupportedActionList(String productId, String lang) {
        return HuaweiService.deviceMetaService.getSupportedActionList(productId, lang);
    }

    /**
     * 查询指定终端产品支持的IFTTT执行动作类型列表
     *
     * @param productId 产品类型
     * @param lang      语言种类
     * @return IFTTT支持的执行动作类型列表
     */
    public static List<ActionMeta> getSupportedIftttActionList(String productId, String lang) {
        // This IFTTT action list comes from a separate SDK call, distinct from
        // getSupportedActionList, and the two need not match.
        return HuaweiService.deviceMetaService.getSupportedIftttActionList(productId, lang);
    }

    /**
     * 查询指定终端产品支持的告警事件列表
     *
     * @param productId 产品类型
     * @param lang      语言种类
     * @return 支持的告警事件列表
     */
    public static List<AlarmMeta> getSupportedAlarmList(String productId, String lang) {
        return HuaweiService.deviceMetaService.getSupportedAlarmList(productId, lang);
    }

    /**
     * 查询指定终端产品
     *
     * @param productId 产品类型
     * @param lang      语言种类
     * @return 获取指定终端产品
     */
    public static ProductMeta getProduct(String productId, String lang) {
        // The SDK result is returned without a null check.
        return HuaweiService.deviceMetaService.getProduct(productId, lang);
    }

    /**
     * 查询所有控件
     *
     * @return 控件列表
     */
    public static List<WidgetMeta> getWidgetList() {
        return HuaweiService.deviceMetaService.getWidgetList();
    }

    /**
     * 查询指定控件
     *
     * @param widgetId 控件ID
     * @return 指定的控件信息
     */
    public static WidgetMeta getWidget(String widgetId) {
        // widgetId is forwarded unchecked, and any missing widget is reported however the SDK
        // reports it.
        return HuaweiService.deviceMetaService.getWidget(widgetId);
    }

    /**
     * 查询所有的home network app
     *
     * @return 查询home network APP列表
     */
    public static List<AppMeta> getHomeNetworkAppList() {
        return HuaweiService.deviceMetaService.getHomeNetworkAppList();
    }

    /**
     * 查询指定的应用
     *
     * @param appId 应用ID
     * @return 应用信息
     */
    public static AppMeta getApp(String appId) {
        // The app is looked up by appId with no local check.
        return HuaweiService.deviceMetaService.getApp(appId);
    }

    /**
     * 查询所有的应用
     *
     * @return 查询应用列表
     */
    public static List<AppMeta> getAppList() {
        return HuaweiService.deviceMetaService.getAppList();
    }

}
