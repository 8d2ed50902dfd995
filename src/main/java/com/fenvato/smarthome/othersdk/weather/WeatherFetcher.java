/*
 * Requests weather for a place name from a configurable HTTP server by building a GetWeatherByAddr
 * URL, then passing it and the callback to the chained request call.
 */
package com.fenvato.smarthome.othersdk.weather;

import com.b.a.a.a_2;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.net.URLEncoder;

/**
 * 根据地址获取天气信息，地址经过两次URL编码
 */

public class WeatherFetcher {
    /**
     * Setting (HwSharedPreferences) naming the weather server, scheme, host and port.
     */
    public static final String KEY_SERVER = "weatherServer";

    private static final String DEFAULT_SERVER = "http://203.0.113.10:6819";

    public static void fetchWeather(String addrName, JsonCallback<WeatherVo> callback) {
        try {
            // Encoded twice, so a space becomes + after the first pass and %2B after the second.
            String addr = URLEncoder.encode(URLEncoder.encode(addrName, "utf-8"), "utf-8");
            // A stored setting replaces the default; the path is appended directly, so a trailing
            // slash in the setting gives a double slash.
            String server = HwSharedPreferences.getString(KEY_SERVER, DEFAULT_SERVER);
            a_2.d().a(server + "/AddressServer/GetWeatherByAddr?addr_name=" + addr).a().b(callback);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception reaches the callback as an error with code -1 and a null first
            // argument.
            callback.onError(null, e, -1);
        }
    }
}
