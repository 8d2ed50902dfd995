package com.huawei.netopen.mobile.sdk.impl.service.smarthome.util;

import android.text.TextUtils;

import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Smart util.
 *
 */
public class SmartUtil {

    /**
     * The constant QUERYALL.
     */
    public static final int QUERYALL = 0;

    /**
     * The constant QUERYDONGLEMOUNT.
     */
    public static final int QUERYDONGLEMOUNT = 1;

    /**
     * The constant QUERYDONGLE.
     */
    public static final int QUERYDONGLE = 2;

    /**
     * The constant QUERYOTHER.
     */
    public static final int QUERYOTHER = 3;

    /**
     * The constant DONGLE_ZIGBEEHUB.
     */
    public static final String DONGLE_ZIGBEEHUB = "zigbeeHub";

    /**
     * The constant DONGLE_ZWAVEHUB.
     */
    public static final String DONGLE_ZWAVEHUB = "zwaveHub";

    private static final String className = SmartUtil.class.getName();

    private boolean firstFlag;

    private boolean secondFlag;

    private boolean enabled = false;

    /**
     * Instantiates a new Smart util.
     */
    public SmartUtil() {
    }

    /**
     * Instantiates a new Smart util.
     *
     * @param firstFlag the first flag
     */
    public SmartUtil(boolean firstFlag) {
        this.firstFlag = firstFlag;
    }

    /**
     * Instantiates a new Smart util.
     *
     * @param firstFlag  the first flag
     * @param secondFlag the second flag
     */
    public SmartUtil(boolean firstFlag, boolean secondFlag) {
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    /**
     * Gets dongle mount size.
     *
     * @param deviceListArr  the device list arr
     * @param dongleParentNo the dongle parent no
     * @return the dongle mount size
     */
    public int getDongleMountSize(JSONArray deviceListArr, String dongleParentNo) {
        // Counts devices whose basic.parentNode equals dongleParentNo and whose basic.status is
        // "online". An empty or null parent number always gives 0.
        int mount = 0;
        if (TextUtils.isEmpty(dongleParentNo)) {
            return mount;
        }
        for (int i = 0; i < deviceListArr.length(); i++) {
            // An entry that cannot be read leaves this empty object in place. The basic check
            // below then skips it, so the loop goes on with the next entry.
            JSONObject deviceObj = new JSONObject();
            try {
                deviceObj = deviceListArr.getJSONObject(i);
            } catch (JSONException e) {
                Logger.debug(className, "json err get dev list ");
            }

            // Entries without a non-empty "basic" object are not counted.
            JSONObject basicObj = JsonUtil.getJobParam(deviceObj, "basic");
            if (basicObj.length() == 0) {
                continue;
            }

            // Devices that are themselves external Zigbee or Z-Wave hubs are never counted as
            // mounted children.
            if (deviceObj.has(DONGLE_ZIGBEEHUB)
                    && "external".equals(JsonUtil.getParameter(JsonUtil.getJobParam(deviceObj, DONGLE_ZIGBEEHUB), "type"))) {
                continue;
            }

            if (deviceObj.has(DONGLE_ZWAVEHUB)
                    && "external".equals(JsonUtil.getParameter(JsonUtil.getJobParam(deviceObj, DONGLE_ZWAVEHUB), "type"))) {
                continue;
            }

            // A device without a parent node can never match dongleParentNo, so it is skipped.
            String parentNode = JsonUtil.getParameter(basicObj, "parentNode");
            if (TextUtils.isEmpty(parentNode)) {
                continue;
            }

            boolean online = "online".equals(JsonUtil.getParameter(basicObj, "status"));
            if (parentNode.equals(dongleParentNo) && online) {
                mount++;
            }
        }
        return mount;
    }

    /**
     * Get snart dev signal string.
     *
     * @param deviceObj the device obj
     * @return the string
     */
    public String getSnartDevSignal(JSONObject deviceObj) {

        // Maps the reported signalState to a level string: "weak" gives -80, "normal" gives -70,
        // "good" gives -60, and any other value gives "0".
        String signalLevel = "0";

        JSONObject signalJson = JsonUtil.getJobParam(deviceObj, "signalSensor");
        String signalState = JsonUtil.getParameter(signalJson, "signalState");

        if (signalState.equals("weak")) {
            signalLevel = "-80";
        } else if (signalState.equals("normal")) {
            signalLevel = "-70";
        } else if (signalState.equals("good")) {
            signalLevel = "-60";
        } else {
            signalLevel = "0";
        }

        return signalLevel;
    }
}
