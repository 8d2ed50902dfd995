/*
 * Answers whether a gateway supports features described by text expressions, keeping a per-device
 * cache in a lazily created singleton. The asynchronous hasGatewayFeatures parses feature names
 * from the expressions and answers from the cache when the same device's cache already holds every
 * name. Otherwise it asks IDeviceFeatureService for them, then merges or replaces the cache before
 * evaluating. Evaluation runs from list to expression to single term: every list entry must hold,
 * each entry joins its terms with and/or from left to right, and each term is checked by
 * matchesFeatureExp. deviceId and gatewayFeatures are shared state that the service callback
 * rewrites.
 */
package com.huawei.netopen.common.util;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.devicefeature.IDeviceFeatureService;
import com.huawei.netopen.mobile.sdk.service.devicefeature.pojo.DeviceFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceFeatureUtil {
    private static final String TAG = DeviceFeatureUtil.class.getSimpleName();

    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile DeviceFeatureUtil instance;

    /**
     * Device whose features are in gatewayFeatures; it starts empty, so the first query always
     * goes to the service.
     */
    private String deviceId = "";

    // 网关能力集
    private Map<String, DeviceFeature> gatewayFeatures = null;

    public static DeviceFeatureUtil getInstance() {
        if (instance == null) {
            synchronized (DeviceFeatureUtil.class) {
                if (instance == null) {
                    instance = new DeviceFeatureUtil();
                }
            }
        }
        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Map<String, DeviceFeature> getGatewayFeatures() {
        return gatewayFeatures;
    }

    /**
     * 判断网关是否支持某些能力
     */
    public void hasGatewayFeatures(final String deviceId, final List<String> requiredFeatureExps,
            final Callback<Boolean> callback) {
        Logger.info(TAG, "hasGatewayFeatures deviceId: " + deviceId + " required featureExps: " + requiredFeatureExps);
        // An empty device id fails through callback.exception with code "-5". An empty or null
        // expression list succeeds with true and does no lookup.
        if (StringUtils.isEmpty(deviceId)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        if (requiredFeatureExps == null || requiredFeatureExps.isEmpty()) {
            Logger.info(TAG, "hasGatewayFeatures featureExps is null");
            callback.handle(true);
            return;
        }

        final List<String> featureList = parseFeatures(requiredFeatureExps);

        // The cache is used only for the same device and only when every parsed name is a key of
        // gatewayFeatures. One missing name sends the whole featureList to the service.
        if (this.deviceId.equals(deviceId) && gatewayFeatures != null) {
            // 查看缓存是否包含featureList
            final List<String> cachedFeatureList = new ArrayList<String>();
            cachedFeatureList.addAll(gatewayFeatures.keySet());
            final List<String> unCovered = new ArrayList<String>();
            unCovered.addAll(featureList);
            unCovered.removeAll(cachedFeatureList);

            // 缓存未命中, 则从服务拉取数据
            if (!unCovered.isEmpty()) {
                Logger.info(TAG, "hasGatewayFeatures featureList has not all cached");
            }
            // 缓存命中, 直接判断
            else {
                Logger.info(TAG, "hasGatewayFeatures featureList has all cached");
                final boolean hasFeatures = hasGatewayFeatures(requiredFeatureExps);
                callback.handle(hasFeatures);
                return;
            }
        }

        HwNetopenMobileSDK.getService(IDeviceFeatureService.class).getFeatureList(deviceId, featureList,
                new Callback<Map<String, DeviceFeature>>() {

                    @Override
                    public void handle(Map<String, DeviceFeature> features) {
                        Logger.info(TAG, "getFeatureList from cloud succeed: " + features);
                        // For the same device, the new features are added to the cached map,
                        // overwriting equal keys. For a different device, the map is replaced and
                        // deviceId switched, dropping the old device's features.
                        if (deviceId.equals(DeviceFeatureUtil.this.deviceId)) {
                            gatewayFeatures.putAll(features);
                        }
                        else {
                            DeviceFeatureUtil.this.deviceId = deviceId;
                            gatewayFeatures = features;
                        }

                        boolean hasFeatures = hasGatewayFeatures(requiredFeatureExps);
                        Logger.info(TAG, "DeviceFeatureService getFeatureList handle ret: " + hasFeatures);
                        callback.handle(hasFeatures);
                    }

                    @Override
                    public void exception(ActionException exception) {
                        Logger.error(TAG, "getFeatureList from cloud exception", exception);
                        callback.exception(exception);
                    }
                });
    }

    /**
     * 从功能表达式中提取能力字段, 去除"=="后的能力值
     */
    private static List<String> parseFeatures(List<String> featureExps) {
        // Splits each expression on and/or and keeps the trimmed part before ==; for example,
        // "X==1 and Y" gives ["X", "Y"].
        Logger.info(TAG, "parseFeatures featureExps" + featureExps);
        List<String> featureList = new ArrayList<String>();
        for (String exp : featureExps) {
            String[] newExps = exp.split("and|or");
            for (String newExp : newExps) {
                if (newExp.matches(".+==.+")) {
                    newExp = newExp.split("==")[0];
                }
                featureList.add(newExp.trim());
            }
        }
        return featureList;
    }

    /**
     * 功能表达式解释: 列表中每条功能表达式都需要满足
     * 
     * 单条表达式中出现and时需要同时满足, 出现or时仅需要满足一条, 按从左到右顺序计算. 功能描述可指定功能值, 用==相连
     * ，如"STB==ipv6"
     */
    public boolean hasGatewayFeatures(List<String> requiredFeatureExps) {
        Logger.info(TAG, "hasGatewayFeatures requiredFeatureExps: " + requiredFeatureExps);
        // A null list counts as satisfied. Otherwise &= evaluates every expression even after one
        // fails, and any false makes the result false.
        if (requiredFeatureExps == null) {
            return true;
        }

        boolean hasFeatures = true;
        for(String exp : requiredFeatureExps){
            hasFeatures &= hasGatewayFeatures(exp); 
        }
        return hasFeatures;
    }

    /**
     * 判断网关是否支持某功能表达式中能力
     */
    public boolean hasGatewayFeatures(String requiredFeatureExp) {
        // 功能未获取成功或未获取功能时
        if (gatewayFeatures == null || gatewayFeatures.isEmpty()) {
            Logger.info(TAG, "hasGatewayFeatures gatewayFeatures is null");
            return false;
        }

        // 该表达式未指定能力
        if (StringUtils.isEmpty(requiredFeatureExp)) {
            Logger.info(TAG, "hasGatewayFeatures requiredFeatureExp is null");
            return true;
        }

        // 匹配每条功能描述之间的连接词，匹配到and或or的表达式位置，后续根据位置判断是否需要满足所有
        Matcher m = Pattern.compile("and|or").matcher(requiredFeatureExp);
        List<String> relationList = new ArrayList<String>();
        while (m.find()) {
            relationList.add(m.group());
        }

        // 仅有单条功能描述
        if (relationList.isEmpty()) {
            return matchesFeatureExp(requiredFeatureExp);
        }
        else {
            String[] requiredFeatureExps = requiredFeatureExp.split("and|or");
            // 连接词的个数与表达式的数量匹配，不匹配则说明功能表达式指定的有问题
            if (relationList.size() != requiredFeatureExps.length - 1) {
                return false;
            }

            boolean hasAnd = false;
            for (int i = 0; i < relationList.size(); i++) {
                // 第一次
                if (i == 0) {
                    // The first term seeds the result before the first connector is applied.
                    hasAnd = matchesFeatureExp(requiredFeatureExps[i]);
                }

                // 与下一条关系是and
                if (relationList.get(i).equals("and")) {
                    hasAnd &= matchesFeatureExp(requiredFeatureExps[i + 1]);
                }
                // 与下一条关系是or
                else {
                    hasAnd |= matchesFeatureExp(requiredFeatureExps[i + 1]);
                }
            }
            return hasAnd;
        }
    }

    /**
     * 是否满足该功能表达式
     * 
     * 1)带==的功能描述中,需要功能值也相等时才满足; 2)无值指定的描述中,有该能力即满足
     */
    private boolean matchesFeatureExp(String requiredFeatureExp) {
        // A term can only match an entry whose name it contains. With ==, both the trimmed name
        // and the trimmed value must equal the entry's, so "A==1" fails when entry A has value 2.
        // Without ==, the first entry whose name exactly equals the trimmed term decides through
        // hasFeature.
        for (Map.Entry<String, DeviceFeature> feature : gatewayFeatures.entrySet()) {
            if (requiredFeatureExp.contains(feature.getValue().getFeatureName())) {
                if (requiredFeatureExp.matches(".+==.+")) {
                    String[] split = requiredFeatureExp.split("==");
                    if (split[0].trim().equals(feature.getValue().getFeatureName())
                            && split[1].trim().equals(feature.getValue().getFeatureValue())) {
                        return true;
                    }
                    continue;
                }

                if (requiredFeatureExp.trim().equals(feature.getValue().getFeatureName())) {
                    return feature.getValue().hasFeature();
                }
            }
        }
        return false;
    }
}
