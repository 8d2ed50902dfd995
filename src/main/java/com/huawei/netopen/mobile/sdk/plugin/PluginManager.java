/*
 * Discovers the plugins unpacked under the app's files directory and builds an in-memory model of
 * their XML metadata. refreshPluginList scans the plugin folders in name order and skips any
 * folder without a META-INF folder. It parses that folder's .xml files in name order into a Plugin
 * through a chain of DOM helpers that read products, device classes, properties, alarms, actions,
 * views and IFTTT data. Relative paths are resolved against the plugin folder. The list is cached
 * until clearCatchedPlugin or the next refresh, and every query method reads it through
 * getPluginList.
 */
package com.huawei.netopen.mobile.sdk.plugin;

import android.content.Context;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.plugin.model.Action;
import com.huawei.netopen.mobile.sdk.plugin.model.Alarm;
import com.huawei.netopen.mobile.sdk.plugin.model.DeviceClass;
import com.huawei.netopen.mobile.sdk.plugin.model.EntryView;
import com.huawei.netopen.mobile.sdk.plugin.model.IftttInfo;
import com.huawei.netopen.mobile.sdk.plugin.model.Parameter;
import com.huawei.netopen.mobile.sdk.plugin.model.Property;
import com.huawei.netopen.mobile.sdk.plugin.model.PropertyChange;
import com.huawei.netopen.mobile.sdk.plugin.model.PropertyEnum;
import com.huawei.netopen.mobile.sdk.plugin.model.Triggers;
import com.huawei.netopen.mobile.sdk.plugin.model.app.App;
import com.huawei.netopen.mobile.sdk.plugin.model.app.CardWidgest;
import com.huawei.netopen.mobile.sdk.plugin.model.product.DriverConfig;
import com.huawei.netopen.mobile.sdk.plugin.model.product.Product;
import com.huawei.netopen.mobile.sdk.plugin.model.product.Products;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Keeps the plugins installed under the plugin directory and the metadata read from their
 * META-INF/*.xml files.
 * <p>
 * A plugin file has a root element (its public-js-path attribute is used by PluginUtils) holding
 * any number of &lt;products manufacturer brand ...&gt; elements with &lt;product&gt; children, each
 * with &lt;class&gt; elements (&lt;property&gt;, &lt;alarm&gt;, &lt;action&gt;, &lt;view&gt;, &lt;ifttt&gt;),
 * and &lt;apps&gt; elements with &lt;app&gt; and &lt;widget&gt; children. Entry paths in the files
 * are relative to the plugin folder.
 */
public final class PluginManager {
    private static final String TAG = PluginManager.class.getName();

    /**
     * Relative to the app's files directory.
     */
    private static final String PLUGIN_DIR = "plugins" + File.separator + "smartHome";

    /**
     * Name of the preference file that holds plugin versions when "is_auth" is false.
     */
    private static final String DEFAULT_NAME = "default";

    /**
     * Created lazily by the synchronized getInstance.
     */
    private static PluginManager instance;

    /**
     * Loaded lazily from preferences; an empty value makes the next getFamilyId call read the
     * preference again.
     */
    private String familyId;

    /**
     * Null until the first read and after clearCatchedPlugin; guarded by this instance's lock.
     */
    private List<Plugin> pluginList;

    private PluginManager() {
    }

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * @return the folder the plugins are unzipped into, one sub folder per symbolic name
     */
    public static String getPluginDir() {
        Context ctx = MobileSDKInitalCache.getInstance().getCtx();
        File dir = new File(ctx.getFilesDir(), PLUGIN_DIR);
        // A failure to create the folder is only logged, and the path is returned anyway.
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.error(TAG, "create plugin dir failed");
        }
        return dir.getAbsolutePath();
    }

    /**
     * @return the file a plugin zip is downloaded to before it is unzipped
     */
    public String getDownloadDir(String symbolicName) {
        Context ctx = MobileSDKInitalCache.getInstance().getCtx();
        File dir = new File(ctx.getFilesDir(), FileUtil.getDownloadPluginSubPath());
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.error(TAG, "create download dir failed");
        }
        // For example, symbolic name "p1" gives <files>/<download sub path>/p1.zip.
        return dir.getAbsolutePath() + File.separator + symbolicName + ".zip";
    }

    /**
     * @return the preference file holding the plugin versions installed without authentication
     */
    public String getDeFault() {
        return DEFAULT_NAME;
    }

    public String getFamilyId() {
        if (StringUtils.isEmpty(familyId)) {
            // Read only while the cached value is empty, so a non-empty value from setFamilyId
            // takes precedence.
            familyId = BaseSharedPreferences.getString("familyID");
        }
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    /**
     * Drops the cached metadata; the next reader loads the plugin files again.
     */
    public synchronized void clearCatchedPlugin() {
        pluginList = null;
    }

    /**
     * Reads every installed plugin again.
     */
    public synchronized List<Plugin> refreshPluginList() {
        List<Plugin> plugins = new ArrayList<Plugin>();
        // Each entry of the plugin directory is treated as a candidate plugin folder. A null
        // result, such as an unreadable directory, gives an empty list.
        File[] dirs = new File(getPluginDir()).listFiles();
        if (dirs != null) {
            // Sorting by file name makes the plugin order, and therefore the result of lookups
            // that return the first match, stable.
            Arrays.sort(dirs);
            // Decides which preference file the version is read from: the family id when true,
            // "default" otherwise. The key is the folder name.
            boolean isAuth = BaseSharedPreferences.getBoolean("is_auth", false);
            for (File dir : dirs) {
                File metaDir = findMetaDir(dir);
                // Plain files and folders without META-INF are not plugins and are skipped.
                if (metaDir == null) {
                    continue;
                }
                Plugin plugin = new Plugin();
                plugin.setSymbolicName(dir.getName());
                plugin.setPluginPath(dir.getAbsolutePath());
                plugin.setPluginVersion(BaseSharedPreferences.getStringByName(
                        isAuth ? getFamilyId() : getDeFault(), dir.getName()));
                File[] xmlFiles = metaDir.listFiles();
                if (xmlFiles != null) {
                    // Files are parsed in name order, and each one appends to the same Plugin.
                    Arrays.sort(xmlFiles);
                    for (File xmlFile : xmlFiles) {
                        if (xmlFile.getName().endsWith(".xml")) {
                            // The parent of META-INF is the plugin folder, and it serves as the
                            // base for relative paths in the files.
                            parsePluginFile(plugin, metaDir.getParentFile(), xmlFile);
                        }
                    }
                }
                plugins.add(plugin);
            }
        }
        // Replaces the cache only after the whole scan has finished.
        pluginList = plugins;
        return plugins;
    }

    public synchronized List<Plugin> getPluginList() {
        if (pluginList == null) {
            refreshPluginList();
        }
        // The copy protects the cached list from changes by callers, but the Plugin objects in it
        // are shared.
        return new ArrayList<Plugin>(pluginList);
    }

    /**
     * @return the names of the plugin folders that hold a META-INF folder
     */
    public String[] getLocalSymbolicNameList() {
        // Names follow the sorted folder order of the cached list.
        List<Plugin> plugins = getPluginList();
        String[] names = new String[plugins.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = plugins.get(i).getSymbolicName();
        }
        return names;
    }

    public List<Products> getSmartHomeProducts() {
        List<Products> result = new ArrayList<Products>();
        for (Plugin plugin : getPluginList()) {
            result.addAll(plugin.getProducts());
        }
        return result;
    }

    public List<App> getSmartApps() {
        List<App> result = new ArrayList<App>();
        for (Plugin plugin : getPluginList()) {
            result.addAll(plugin.getApps().getAppList());
        }
        return result;
    }

    /**
     * @return the card widgets of every plugin
     */
    public List<CardWidgest> getSmartWidgets() {
        List<CardWidgest> result = new ArrayList<CardWidgest>();
        for (Plugin plugin : getPluginList()) {
            result.addAll(plugin.getApps().getWidgets());
        }
        return result;
    }

    /**
     * @return the product named productName of the given brand (or manufacturer), or null
     */
    public Product getProduct(String brand, String productName) {
        for (Products products : getSmartHomeProducts()) {
            if (!StringUtils.isEmpty(brand) && !brand.equalsIgnoreCase(products.getBrand())
                    && !brand.equalsIgnoreCase(products.getManufacturer())) {
                continue;
            }
            for (Product product : products.getProductsMap().values()) {
                if (product.getName() != null && product.getName().equalsIgnoreCase(productName)) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * @return the absolute path of the adding guide page of a product, or "" when none
     */
    public String getDeviceGuideEntry(String brand, String model) {
        EntryView view = getEntryView(brand, model);
        // A null entry and a missing product both give "".
        return view == null ? "" : nonNull(view.getDeviceGuideEntry());
    }

    /**
     * @return the absolute path of the control page of a product, or "" when none
     */
    public String getDeviceContryEntry(String brand, String model) {
        EntryView view = getEntryView(brand, model);
        return view == null ? "" : nonNull(view.getDeviceControlEntry());
    }

    /**
     * Prefers the default class's view. Otherwise it takes the first class with a view, in
     * document order, because the class map is a LinkedHashMap.
     */
    private EntryView getEntryView(String brand, String model) {
        Product product = getProduct(brand, model);
        if (product == null) {
            return null;
        }
        if (product.getDefaultClass() != null && product.getDefaultClass().getView() != null) {
            return product.getDefaultClass().getView();
        }
        for (DeviceClass deviceClass : product.getDeviceClasses().values()) {
            if (deviceClass.getView() != null) {
                return deviceClass.getView();
            }
        }
        return null;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static File findMetaDir(File pluginDir) {
        String[] names = pluginDir.list();
        if (names == null) {
            return null;
        }
        for (String name : names) {
            // The folder name is matched without regard to case, and the name found on disk is
            // kept so the resulting path is correct.
            if ("META-INF".equalsIgnoreCase(name)) {
                return new File(pluginDir, name);
            }
        }
        return null;
    }

    /**
     * Adds the products, apps and widgets of one XML file to plugin. Any parsing or reading error
     * is logged, and the file is skipped. Because the whole document is parsed before anything is
     * added, a malformed file adds nothing.
     */
    private static void parsePluginFile(Plugin plugin, File baseDir, File xmlFile) {
        FileInputStream fis = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Entity references are not expanded, comments are dropped, and namespaces are
            // ignored, so element names are compared exactly as written, prefix included.
            dbf.setExpandEntityReferences(false);
            dbf.setIgnoringComments(true);
            dbf.setNamespaceAware(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            fis = new FileInputStream(xmlFile);
            Element root = db.parse(fis).getDocumentElement();
            String base = baseDir.getAbsolutePath();
            for (Element productsEl : children(root, "products")) {
                plugin.getProducts().add(parseProducts(productsEl, base));
            }
            for (Element appsEl : children(root, "apps")) {
                // Only overwritten when the attribute is present, so a later file without it keeps
                // an earlier file's value.
                if (appsEl.hasAttribute("resource")) {
                    plugin.getApps().setResource(appsEl.getAttribute("resource"));
                }
                for (Element appEl : children(appsEl, "app")) {
                    App app = new App();
                    // getAttribute returns "" for a missing attribute, so absent values are stored
                    // as empty strings rather than null.
                    app.setName(appEl.getAttribute("name"));
                    app.setTitle(appEl.getAttribute("title"));
                    app.setIcon(path(base, appEl.getAttribute("icon")));
                    app.setEntry(path(base, appEl.getAttribute("entry")));
                    app.setExtendsPoint(appEl.getAttribute("extends-point"));
                    app.setFeatureExps(split(appEl.getAttribute("feature-exps")));
                    plugin.getApps().getAppList().add(app);
                }
                for (Element widgetEl : children(appsEl, "widget")) {
                    CardWidgest widget = new CardWidgest();
                    widget.setName(widgetEl.getAttribute("name"));
                    widget.setTitle(widgetEl.getAttribute("title"));
                    widget.setRelativeAppName(widgetEl.getAttribute("relative-app-name"));
                    widget.setWidgestPath(path(base, widgetEl.getAttribute("entry")));
                    // A widget is enabled unless the attribute says "false" in any letter case; a
                    // missing attribute means enabled.
                    widget.setEnabled(!"false".equalsIgnoreCase(widgetEl.getAttribute("enabled")));
                    widget.setFeatureExps(split(widgetEl.getAttribute("feature-exps")));
                    plugin.getApps().getWidgets().add(widget);
                }
            }
        } catch (ParserConfigurationException e) {
            Logger.error(TAG, "parsePluginFile ParserConfigurationException");
        } catch (SAXException e) {
            Logger.error(TAG, "parsePluginFile SAXException " + xmlFile.getName());
        } catch (IOException e) {
            Logger.error(TAG, "parsePluginFile IOException");
        } finally {
            // Runs on every path, so the stream is closed even when parsing fails.
            FileUtil.closeIoStream(fis);
        }
    }

    private static Products parseProducts(Element productsEl, String base) {
        Products products = new Products();
        products.setManufacturer(productsEl.getAttribute("manufacturer"));
        products.setManufacturerResource(productsEl.getAttribute("manufacturer-resource"));
        products.setBrand(productsEl.getAttribute("brand"));
        products.setBrandResource(productsEl.getAttribute("brand-resource"));
        products.setResource(productsEl.getAttribute("resource"));
        // When there are several driver-config elements, each one replaces the previous, and the
        // last one wins.
        for (Element driverEl : children(productsEl, "driver-config")) {
            DriverConfig driverConfig = new DriverConfig();
            driverConfig.setDiscoveMode(driverEl.getAttribute("discove-mode"));
            driverConfig.setImplementClass(driverEl.getAttribute("implement-class"));
            driverConfig.setDetectClass(driverEl.getAttribute("detect-class"));
            for (Element propEl : children(driverEl, "property")) {
                driverConfig.getProperties().put(propEl.getAttribute("name"), propEl.getAttribute("value"));
            }
            products.setDriverConfig(driverConfig);
        }
        for (Element productEl : children(productsEl, "product")) {
            Product product = new Product();
            product.setName(productEl.getAttribute("name"));
            product.setTitle(productEl.getAttribute("title"));
            product.setModel(productEl.getAttribute("model"));
            product.setCatalog(productEl.getAttribute("catalog"));
            product.setCatalogResource(productEl.getAttribute("catalog-resource"));
            product.setDriverSoftwareVersion(productEl.getAttribute("driver-software-version"));
            // "true" (the add screen asks for the device password) or the page that asks for it.
            String passwordEntry = productEl.getAttribute("password-entry");
            // Any value other than exactly "true" is resolved as a path, and an empty value stays
            // empty.
            product.setPasswordEntry("true".equals(passwordEntry) ? passwordEntry : path(base, passwordEntry));
            // Every product keeps its plugin folder.
            product.setPluginPath(base);
            String defaultName = productEl.getAttribute("default-class");
            product.setDeviceClasses(new LinkedHashMap<String, DeviceClass>());
            for (Element classEl : children(productEl, "class")) {
                DeviceClass deviceClass = parseClass(classEl, base);
                product.getDeviceClasses().put(deviceClass.getName(), deviceClass);
                // The first class becomes the default and is replaced only by a class named like
                // default-class. For example, classes A, B, C with default-class "B" end with B,
                // and with no match they end with A.
                if (product.getDefaultClass() == null || deviceClass.getName().equals(defaultName)) {
                    product.setDefaultClass(deviceClass);
                }
            }
            // Keyed by name, so a later product with the same name replaces the earlier one.
            products.getProductsMap().put(product.getName(), product);
        }
        return products;
    }

    private static DeviceClass parseClass(Element classEl, String base) {
        DeviceClass deviceClass = new DeviceClass();
        deviceClass.setName(classEl.getAttribute("name"));
        deviceClass.setPath(base);
        deviceClass.setProperties(parseProperties(classEl));
        deviceClass.setAlarms(parseAlarms(classEl));
        deviceClass.setActions(parseActions(classEl));
        // Only one view per class is kept; with several view elements the last one wins.
        for (Element viewEl : children(classEl, "view")) {
            EntryView view = new EntryView();
            view.setIcon(path(base, viewEl.getAttribute("icon")));
            view.setIconOffline(path(base, viewEl.getAttribute("icon-offline")));
            view.setDeviceStatusEntry(path(base, viewEl.getAttribute("device-status-entry")));
            view.setDeviceControlEntry(path(base, viewEl.getAttribute("device-control-entry")));
            view.setDeviceGuideEntry(path(base, viewEl.getAttribute("device-guide-entry")));
            view.setDeviceStatusInfo(viewEl.getAttribute("device-status-info"));
            view.setDeviceStatusInfoResource(viewEl.getAttribute("device-status-info-resource"));
            view.setAddingDevicePassword(viewEl.getAttribute("adding-device-password"));
            deviceClass.setView(view);
        }
        // As with view, only the last ifttt element is kept.
        for (Element iftttEl : children(classEl, "ifttt")) {
            IftttInfo iftttInfo = new IftttInfo();
            Triggers triggers = new Triggers();
            // All triggers elements of one ifttt are merged into a single Triggers, and a later
            // duplicate name replaces an earlier one.
            for (Element triggersEl : children(iftttEl, "triggers")) {
                triggers.getAlarms().putAll(parseAlarms(triggersEl));
                triggers.getProperty().putAll(parseProperties(triggersEl));
                for (Element changeEl : children(triggersEl, "property-change")) {
                    PropertyChange change = new PropertyChange(changeEl.getAttribute("name"),
                            changeEl.getAttribute("expression"));
                    triggers.getPropertyChanges().put(changeEl.getAttribute("name"), change);
                }
            }
            iftttInfo.setTriggers(triggers);
            iftttInfo.setActions(parseActions(iftttEl));
            deviceClass.setIftttInfo(iftttInfo);
        }
        return deviceClass;
    }

    private static Map<String, Property> parseProperties(Element parent) {
        // Insertion order follows the document, and a duplicate name replaces the earlier entry.
        Map<String, Property> properties = new LinkedHashMap<String, Property>();
        for (Element propEl : children(parent, "property")) {
            Property property = new Property(propEl.getAttribute("name"));
            fillProperty(property, propEl);
            properties.put(property.getName(), property);
        }
        return properties;
    }

    private static void fillProperty(Property property, Element propEl) {
        property.setTitle(propEl.getAttribute("title"));
        property.setType(propEl.getAttribute("type"));
        property.setValue(propEl.getAttribute("value"));
        property.setUnit(propEl.getAttribute("unit"));
        // min and max are set only when present, so any value the property already holds stays in
        // place when they are absent.
        if (propEl.hasAttribute("min")) {
            property.setMin(propEl.getAttribute("min"));
        }
        if (propEl.hasAttribute("max")) {
            property.setMax(propEl.getAttribute("max"));
        }
        List<PropertyEnum> enumList = new ArrayList<PropertyEnum>();
        for (Element enumEl : children(propEl, "enum")) {
            enumList.add(new PropertyEnum(enumEl.getAttribute("value"), enumEl.getAttribute("title")));
        }
        // Enum list and extend map are always set, possibly empty, never null.
        property.setEnumList(enumList);
        Map<String, String> extend = new HashMap<String, String>();
        for (Element extEl : children(propEl, "extend")) {
            extend.put(extEl.getAttribute("name"), extEl.getAttribute("value"));
        }
        property.setExtend(extend);
    }

    private static Map<String, Alarm> parseAlarms(Element parent) {
        Map<String, Alarm> alarms = new LinkedHashMap<String, Alarm>();
        for (Element alarmEl : children(parent, "alarm")) {
            Alarm alarm = new Alarm(alarmEl.getAttribute("name"), alarmEl.getAttribute("description"));
            alarm.setTitle(alarmEl.getAttribute("title"));
            alarm.setProperties(parseProperties(alarmEl));
            alarms.put(alarm.getName(), alarm);
        }
        return alarms;
    }

    private static Map<String, Action> parseActions(Element parent) {
        Map<String, Action> actions = new LinkedHashMap<String, Action>();
        for (Element actionEl : children(parent, "action")) {
            Action action = new Action(actionEl.getAttribute("name"), actionEl.getAttribute("description"));
            action.setTitle(actionEl.getAttribute("title"));
            action.setRendered(actionEl.getAttribute("rendered"));
            action.setRenderedIcon(actionEl.getAttribute("rendered-icon"));
            Map<String, Parameter> parameters = new LinkedHashMap<String, Parameter>();
            for (Element paramEl : children(actionEl, "parameter")) {
                Parameter parameter = new Parameter(paramEl.getAttribute("name"));
                // Parameters are filled with the same attribute reading as properties.
                fillProperty(parameter, paramEl);
                parameters.put(parameter.getName(), parameter);
            }
            action.setParameters(parameters);
            actions.put(action.getName(), action);
        }
        return actions;
    }

    /**
     * Only direct children are returned, with tag names compared without regard to case. Deeper
     * elements with the same tag are not included.
     */
    private static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && tag.equalsIgnoreCase(node.getNodeName())) {
                result.add((Element) node);
            }
        }
        return result;
    }

    /**
     * Empty values, absolute paths and anything containing "://" are returned unchanged. For
     * example, base "/data/files/plugins/smartHome/p1" and "www/index.html" give
     * "/data/files/plugins/smartHome/p1/www/index.html".
     */
    private static String path(String base, String relative) {
        if (StringUtils.isEmpty(relative)) {
            return relative;
        }
        if (relative.startsWith("/") || relative.contains("://")) {
            return relative;
        }
        return base + File.separator + relative;
    }

    /**
     * Splits on commas, trims each part and drops empty ones. For example, "a, b,,c" gives [a, b,
     * c], and an empty value gives an empty list.
     */
    private static List<String> split(String value) {
        List<String> result = new ArrayList<String>();
        if (!StringUtils.isEmpty(value)) {
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    result.add(item.trim());
                }
            }
        }
        return result;
    }
}
