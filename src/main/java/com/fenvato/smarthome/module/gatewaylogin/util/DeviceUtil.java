/*
 * Static helpers for Wi-Fi display. One decides whether an interface name is an SSID numbered 5 to
 * 8. The other maps a signal strength in dB to one of four icon drawables, with thresholds that
 * depend on is5g.
 */
package com.fenvato.smarthome.module.gatewaylogin.util;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.fenvato.smarthome.R;

/**
 * 设备相关的 util
 *
 */
public abstract class DeviceUtil {

    public static boolean isTargetSsid(String ssid) {
        // Removes every "SSID" occurrence and parses the rest. "SSID5" gives 5 and true, and
        // "SSID1" gives false. "SSIDx" fails to parse, is logged and gives false.
        if (!StringUtils.isEmpty(ssid) && ssid.contains("SSID")) {
            try {
                String substring = ssid.replace("SSID", "");
                int integer = Integer.parseInt(substring);
                if (integer >= 5 && integer <= 8) {
                    return true;
                }
            } catch (NumberFormatException e) {
                Logger.error("DeviceUtil", "NumberFormatException");
            }
        }
        return false;
    }

    public static int getSignalIcon(long signalStrength, boolean is5g) {
        // The upper bound -66 counts as common and -65 as strong. Example: -74 is weak when is5g
        // is true, because it falls in [-79, -72), and common otherwise, because it falls in [-75,
        // -66].
        if (is5g) {
            if (-79L > signalStrength) {
                // < -79db
                return R.drawable.wifi_power_no;
            } else if (-79L <= signalStrength
                    && -72L > signalStrength) {
                // -79db~-72db
                return R.drawable.wifi_power_weak;
            } else if (-72L <= signalStrength
                    && -66L >= signalStrength) {
                // -72db~-66db
                return R.drawable.wifi_power_common;
            } else {
                // > -66db
                return R.drawable.wifi_power_strong;
            }
        } else {
            if (-82L > signalStrength) {
                // < -82db
                return R.drawable.wifi_power_no;
            } else if (-82L <= signalStrength
                    && -75L > signalStrength) {
                // -82db ~ -75db
                return R.drawable.wifi_power_weak;
            } else if (-75L <= signalStrength
                    && -66L >= signalStrength) {
                // -75db ~ -66db
                return R.drawable.wifi_power_common;
            } else {
                // > -66db
                return R.drawable.wifi_power_strong;
            }
        }
    }
}
