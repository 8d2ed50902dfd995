/*
 * Turns the smart-home plugin model held by PluginManager into the SDK's metadata objects,
 * synchronously and without any network request. Every public method reads
 * PluginManager.getInstance() again on each call. It filters Products, Product, DeviceClass,
 * CardWidgest or App entries and copies the fields it keeps into new pojos through the private
 * converters at the bottom. Product lookups by manufacturer accept either the manufacturer or the
 * brand, ignoring case, and an empty manufacturer matches everything. No state is kept between
 * calls; HOME_NETWORK is the only field, and it splits the apps into two lists.
 */
package com.huawei.netopen.mobile.sdk.impl.service.smarthome;

import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.plugin.model.Action;
import com.huawei.netopen.mobile.sdk.plugin.model.Alarm;
import com.huawei.netopen.mobile.sdk.plugin.model.DeviceClass;
import com.huawei.netopen.mobile.sdk.plugin.model.EntryView;
import com.huawei.netopen.mobile.sdk.plugin.model.Property;
import com.huawei.netopen.mobile.sdk.plugin.model.PropertyEnum;
import com.huawei.netopen.mobile.sdk.plugin.model.Triggers;
import com.huawei.netopen.mobile.sdk.plugin.model.app.App;
import com.huawei.netopen.mobile.sdk.plugin.model.app.CardWidgest;
import com.huawei.netopen.mobile.sdk.plugin.model.product.Product;
import com.huawei.netopen.mobile.sdk.plugin.model.product.Products;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceMetaService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ActionMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AlarmMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AppMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.EnumType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ManufacturerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Device metadata (manufacturers, products, triggers, actions, alarms, apps and widgets), read
 * synchronously from the plugins installed by the engine upgrade. No network request is sent.
 */
public class DeviceMetaService implements IDeviceMetaService {

    /**
     * Extension point value compared ignoring case, so getAppList and getHomeNetworkAppList split
     * the apps between them with no app in both and none left out.
     */
    private static final String HOME_NETWORK = "homenetwork";

    @Override
    public List<ManufacturerMeta> getSupportedManufacturerList() {
        // LinkedHashMap keeps plugin order and the first Products seen for each manufacturer name.
        // Two product sets from the same manufacturer give one ManufacturerMeta, whose title comes
        // from the first set.
        Map<String, ManufacturerMeta> result = new LinkedHashMap<String, ManufacturerMeta>();
        for (Products products : PluginManager.getInstance().getSmartHomeProducts()) {
            String name = products.getManufacturer();
            // Sets with an empty manufacturer are never listed; the containsKey test drops later
            // duplicates.
            if (StringUtils.isEmpty(name) || result.containsKey(name)) {
                continue;
            }
            ManufacturerMeta meta = new ManufacturerMeta();
            meta.setName(name);
            // The title falls back to the raw name when the manufacturer resource is empty.
            meta.setTitle(StringUtils.isEmpty(products.getManufacturerResource()) ? name
                    : products.getManufacturerResource());
            result.put(name, meta);
        }
        return new ArrayList<ManufacturerMeta>(result.values());
    }

    @Override
    public List<ProductMeta> getSupportedProductList(String manufacturer) {
        List<ProductMeta> result = new ArrayList<ProductMeta>();
        for (Products products : PluginManager.getInstance().getSmartHomeProducts()) {
            // A null or empty manufacturer disables the filter, so every product is returned.
            // Otherwise a set is kept when the argument equals its manufacturer or its brand
            // ignoring case; for example "acme" keeps a set with manufacturer "ACME" or brand
            // "Acme".
            if (!StringUtils.isEmpty(manufacturer) && !manufacturer.equalsIgnoreCase(products.getManufacturer())
                    && !manufacturer.equalsIgnoreCase(products.getBrand())) {
                continue;
            }
            // Products follow the iteration order of each set's map, and the same product name in
            // two sets yields two entries.
            for (Product product : products.getProductsMap().values()) {
                result.add(toProductMeta(products, product));
            }
        }
        return result;
    }

    @Override
    public ProductMeta getProduct(String manufacturer, String productName) {
        // Same manufacturer-or-brand filter as getSupportedProductList; the first match in plugin
        // order wins.
        for (Products products : PluginManager.getInstance().getSmartHomeProducts()) {
            if (!StringUtils.isEmpty(manufacturer) && !manufacturer.equalsIgnoreCase(products.getManufacturer())
                    && !manufacturer.equalsIgnoreCase(products.getBrand())) {
                continue;
            }
            for (Product product : products.getProductsMap().values()) {
                // The name comparison ignores case. A null productName never matches, because
                // equalsIgnoreCase(null) is false, so the call then ends with null.
                if (product.getName() != null && product.getName().equalsIgnoreCase(productName)) {
                    return toProductMeta(products, product);
                }
            }
        }
        return null;
    }

    @Override
    public List<TriggerMeta> getSupportedTriggerList(String manufacturer, String productName) {
        List<TriggerMeta> result = new ArrayList<TriggerMeta>();
        // The lookup is left to PluginManager.getProduct. An unknown product gives an empty list,
        // never null, and the three list methods below do the same.
        Product product = PluginManager.getInstance().getProduct(manufacturer, productName);
        if (product == null) {
            return result;
        }
        for (DeviceClass deviceClass : product.getDeviceClasses().values()) {
            // By default the triggers are the class's own alarms, with no property triggers.
            Map<String, Alarm> alarms = deviceClass.getAlarms();
            Map<String, Property> properties = null;
            // A trigger block in the IFTTT info replaces both sources. The class's alarms are
            // ignored even when the block lists none, and properties become triggers only in this
            // case.
            if (deviceClass.getIftttInfo() != null && deviceClass.getIftttInfo().getTriggers() != null) {
                Triggers triggers = deviceClass.getIftttInfo().getTriggers();
                alarms = triggers.getAlarms();
                properties = triggers.getProperty();
            }
            // For each class, alarm triggers are added before property triggers.
            if (alarms != null) {
                for (Alarm alarm : alarms.values()) {
                    TriggerMeta meta = new TriggerMeta();
                    meta.setType(TriggerMeta.TriggerType.ALARM);
                    meta.setName(alarm.getName());
                    meta.setTitle(alarm.getTitle());
                    result.add(meta);
                }
            }
            if (properties != null) {
                for (Property property : properties.values()) {
                    result.add(toTriggerMeta(property));
                }
            }
        }
        return result;
    }

    @Override
    public List<ActionMeta> getSupportedActionList(String manufacturer, String productName) {
        List<ActionMeta> result = new ArrayList<ActionMeta>();
        Product product = PluginManager.getInstance().getProduct(manufacturer, productName);
        if (product == null) {
            return result;
        }
        for (DeviceClass deviceClass : product.getDeviceClasses().values()) {
            // Each action is tagged with its device class name, so actions with the same name in
            // different classes can still be told apart.
            addActions(result, deviceClass.getName(), deviceClass.getActions());
        }
        return result;
    }

    @Override
    public List<ActionMeta> getSupportedIftttActionList(String manufacturer, String productName) {
        List<ActionMeta> result = new ArrayList<ActionMeta>();
        Product product = PluginManager.getInstance().getProduct(manufacturer, productName);
        if (product == null) {
            return result;
        }
        for (DeviceClass deviceClass : product.getDeviceClasses().values()) {
            // Any IFTTT info replaces the plain actions, even when its action map is null;
            // addActions then adds nothing for that class.
            Map<String, Action> actions = deviceClass.getIftttInfo() != null
                    ? deviceClass.getIftttInfo().getActions() : deviceClass.getActions();
            addActions(result, deviceClass.getName(), actions);
        }
        return result;
    }

    @Override
    public List<AlarmMeta> getSupportedAlarmList(String manufacturer, String productName) {
        List<AlarmMeta> result = new ArrayList<AlarmMeta>();
        Product product = PluginManager.getInstance().getProduct(manufacturer, productName);
        if (product == null) {
            return result;
        }
        for (DeviceClass deviceClass : product.getDeviceClasses().values()) {
            // Classes without alarms are skipped. Unlike getSupportedTriggerList, the IFTTT info
            // is not consulted here.
            if (deviceClass.getAlarms() == null) {
                continue;
            }
            for (Alarm alarm : deviceClass.getAlarms().values()) {
                AlarmMeta meta = new AlarmMeta();
                meta.setName(alarm.getName());
                meta.setTitle(alarm.getTitle());
                result.add(meta);
            }
        }
        return result;
    }

    @Override
    public List<WidgetMeta> getWidgetList() {
        List<WidgetMeta> result = new ArrayList<WidgetMeta>();
        for (CardWidgest widget : PluginManager.getInstance().getSmartWidgets()) {
            // Only enabled widgets are listed; getWidget below also finds disabled ones.
            if (widget.isEnabled()) {
                result.add(toWidgetMeta(widget));
            }
        }
        return result;
    }

    @Override
    public WidgetMeta getWidget(String name) {
        for (CardWidgest widget : PluginManager.getInstance().getSmartWidgets()) {
            // First name match ignoring case; a null name finds nothing and the call ends with
            // null.
            if (widget.getName() != null && widget.getName().equalsIgnoreCase(name)) {
                return toWidgetMeta(widget);
            }
        }
        return null;
    }

    @Override
    public List<AppMeta> getAppList() {
        List<AppMeta> result = new ArrayList<AppMeta>();
        for (App app : PluginManager.getInstance().getSmartApps()) {
            // An app with a null extension point lands in this list, because
            // equalsIgnoreCase(null) is false.
            if (!HOME_NETWORK.equalsIgnoreCase(app.getExtendsPoint())) {
                result.add(toAppMeta(app));
            }
        }
        return result;
    }

    @Override
    public List<AppMeta> getHomeNetworkAppList() {
        List<AppMeta> result = new ArrayList<AppMeta>();
        for (App app : PluginManager.getInstance().getSmartApps()) {
            if (HOME_NETWORK.equalsIgnoreCase(app.getExtendsPoint())) {
                result.add(toAppMeta(app));
            }
        }
        return result;
    }

    @Override
    public AppMeta getApp(String name) {
        for (App app : PluginManager.getInstance().getSmartApps()) {
            // Searches home-network apps and other apps alike.
            if (app.getName() != null && app.getName().equalsIgnoreCase(name)) {
                return toAppMeta(app);
            }
        }
        return null;
    }

    /**
     * Shared by both action-list methods: appends one ACTION entry per action to result, in map
     * order. A null map adds nothing.
     */
    private static void addActions(List<ActionMeta> result, String className, Map<String, Action> actions) {
        if (actions == null) {
            return;
        }
        for (Action action : actions.values()) {
            ActionMeta meta = new ActionMeta();
            meta.setType(ActionMeta.ActionType.ACTION);
            meta.setName(action.getName());
            meta.setTitle(action.getTitle());
            meta.setDeviceClass(className);
            // A null rendered value becomes the empty string, so readers never see null there.
            meta.setRendered(action.getRendered() == null ? "" : action.getRendered());
            result.add(meta);
        }
    }

    /**
     * Builds a PROPERTY trigger carrying the unit and the min and max range. Each enum entry's
     * value becomes the EnumType name and its title is copied as is.
     */
    private static TriggerMeta toTriggerMeta(Property property) {
        TriggerMeta meta = new TriggerMeta();
        meta.setType(TriggerMeta.TriggerType.PROPERTY);
        meta.setName(property.getName());
        meta.setTitle(property.getTitle());
        meta.setUnit(property.getUnit());
        meta.setMin(property.getMin());
        meta.setMax(property.getMax());
        List<EnumType> enumTypes = new ArrayList<EnumType>();
        if (property.getEnumList() != null) {
            for (PropertyEnum propertyEnum : property.getEnumList()) {
                EnumType enumType = new EnumType();
                enumType.setName(propertyEnum.getValue());
                enumType.setTitle(propertyEnum.getTitle());
                enumTypes.add(enumType);
            }
        }
        // Any enum entry, or the type "enum", gives ENUM. Otherwise "int" gives INT, and any other
        // type, including null, gives FLOAT. For example, a property of type "int" with one enum
        // entry is ENUM.
        if (!enumTypes.isEmpty() || "enum".equalsIgnoreCase(property.getType())) {
            meta.setValueType(TriggerMeta.ValueType.ENUM);
        } else if ("int".equalsIgnoreCase(property.getType())) {
            meta.setValueType(TriggerMeta.ValueType.INT);
        } else {
            meta.setValueType(TriggerMeta.ValueType.FLOAT);
        }
        // The enum list is always set, and it is empty when the property has no entries.
        meta.setEnumTypeList(enumTypes);
        return meta;
    }

    /**
     * Merges the product's own fields with the brand and manufacturer fields of the set that holds
     * it.
     */
    private static ProductMeta toProductMeta(Products products, Product product) {
        ProductMeta meta = new ProductMeta();
        meta.setName(product.getName());
        meta.setTitle(product.getTitle());
        meta.setDriverSoftwareVersion(product.getDriverSoftwareVersion());
        meta.setCatalog(product.getCatalog());
        meta.setCatalogResource(product.getCatalogResource());
        meta.setBrand(products.getBrand());
        meta.setBrandResource(products.getBrandResource());
        meta.setManufacturer(products.getManufacturer());
        meta.setManufacturerResource(products.getManufacturerResource());
        meta.setPasswordEntry(product.getPasswordEntry());
        // Class names are copied into a new list in the order of the device-class map's keys.
        List<String> classes = new ArrayList<String>(product.getDeviceClasses().keySet());
        meta.setClasses(classes);
        DeviceClass defaultClass = product.getDefaultClass();
        // Icons come only from the default class's view; without one, both icon paths stay unset.
        if (defaultClass != null && defaultClass.getView() != null) {
            EntryView view = defaultClass.getView();
            meta.setOnlineIconPath(view.getIcon());
            meta.setOfflineIconPath(view.getIconOffline());
        }
        return meta;
    }

    private static WidgetMeta toWidgetMeta(CardWidgest widget) {
        WidgetMeta meta = new WidgetMeta();
        meta.setName(widget.getName());
        meta.setTitle(widget.getTitle());
        // The widget's path is exposed as its entry.
        meta.setEntry(widget.getWidgestPath());
        meta.setFeatureExps(widget.getFeatureExps());
        return meta;
    }

    private static AppMeta toAppMeta(App app) {
        AppMeta meta = new AppMeta();
        meta.setName(app.getName());
        meta.setTitle(app.getTitle());
        meta.setEntry(app.getEntry());
        meta.setIcon(app.getIcon());
        meta.setFeatureExps(app.getFeatureExps());
        return meta;
    }
}
