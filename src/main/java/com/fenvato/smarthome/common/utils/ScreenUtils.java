/*
 * Small device helpers: screen width and status bar height in pixels, hiding the soft keyboard for
 * a field, and a device identifier. All are static and stateless. Screen width and the identifier
 * read through the application context, and the others use the context passed in.
 */
package com.fenvato.smarthome.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenvato.smarthome.base.BaseApplication;

public class ScreenUtils {

    private static final String TAG = "ScreenUtils";

    /**
     * Width in pixels as reported by the application context's display metrics.
     */
    public static int getScreenWidth() {
        return BaseApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the system status bar in pixels, 0 when the system has no such dimension.
     */
    public static int getStatusBarHeight(Context context) {
        // Looks the platform dimension up by name; getIdentifier returns 0 when it does not exist,
        // which the check below maps to a height of 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The field's window token tells the input method which window to close the keyboard
            // for; flags 0 asks for no special behaviour.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * The phone's IMEI; where the system does not hand it out, the Android id stands in for it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        Context context = BaseApplication.getAppContext();
        String imei = null;
        // Reading the device id can throw SecurityException without the phone permission; the
        // exception is logged and the fallback below is used.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            LogUtils.info(TAG, "getDeviceId not permitted", e);
        }
        // Covers both a null and an empty id from the telephony service.
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }
}
