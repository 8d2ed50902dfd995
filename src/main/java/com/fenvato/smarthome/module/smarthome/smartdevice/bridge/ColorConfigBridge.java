/*
 * Gives JavaScript in a WebView the app's two theme colours. getColorConfig reads the start and
 * end colour resources, turns each into hex text, and encodes both as a UTF-8 query string under
 * colorPrimary and colorPrimary2.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice.bridge;

import android.webkit.JavascriptInterface;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.http.Marker;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class ColorConfigBridge {

    private static final String TAG = Marker.class.getSimpleName();

    /**
     * Only this annotation makes the method callable from page script once the bridge is added to
     * a WebView, and the method returns an empty string if UTF-8 encoding is reported as
     * unsupported.
     */
    @JavascriptInterface
    public String getColorConfig() {

        int startColor = ResourceUtils.getColor2(R.color.linkhome_start_color);
        int endColor = ResourceUtils.getColor2(R.color.linkhome_end_color);

        Map map = new HashMap<>();
        map.put("colorPrimary", StringUtils2.colorToHex(startColor));
        map.put("colorPrimary2", StringUtils2.colorToHex(endColor));
        String data;
        try {
            data = JsonUtils.buildQueryString(map, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            data = "";
        }
        // The logged text is exactly what the page receives.
        LogUtils.info(TAG, "getColorConfig:" + data);
        return data;
    }
}
