/*
 * Declares lookups of device, app and widget metadata. Unlike the other smart home services, every
 * method returns its value directly instead of through a Callback, so calls block until the data
 * is read. Product-level queries share a manufacturer and productName pair as their key.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ActionMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AlarmMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AppMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ManufacturerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;

import java.util.List;

/**
 * 设备元数据服务: 从本地插件读取产品、厂商、触发器、动作、告警、应用和卡片的描述
 */
public interface IDeviceMetaService {

    List<ProductMeta> getSupportedProductList(String manufacturer);

    List<ManufacturerMeta> getSupportedManufacturerList();

    /**
     * Triggers, actions, alarms and the product itself are all looked up by the same manufacturer
     * and productName pair.
     */
    List<TriggerMeta> getSupportedTriggerList(String manufacturer, String productName);

    List<ActionMeta> getSupportedActionList(String manufacturer, String productName);

    /**
     * Kept as a separate list from getSupportedActionList, although both return ActionMeta.
     */
    List<ActionMeta> getSupportedIftttActionList(String manufacturer, String productName);

    List<AlarmMeta> getSupportedAlarmList(String manufacturer, String productName);

    ProductMeta getProduct(String manufacturer, String productName);

    List<WidgetMeta> getWidgetList();

    WidgetMeta getWidget(String name);

    /**
     * getHomeNetworkAppList and getAppList both return AppMeta lists, and getApp looks up a single
     * entry by name.
     */
    List<AppMeta> getHomeNetworkAppList();

    AppMeta getApp(String name);

    List<AppMeta> getAppList();
}
