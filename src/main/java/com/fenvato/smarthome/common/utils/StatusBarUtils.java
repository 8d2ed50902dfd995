/*
 * Switches the status bar to dark icons by trying vendor hooks first and the standard API last. It
 * reports which one worked: 1 for the MIUI extra flag, 2 for the Meizu layout field, 3 for
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and 0 for none. Both vendor hooks use reflection and return
 * false when the class, field or method is missing. That false return is what makes
 * setDarkStatusBar move on to the next option.
 */
package com.fenvato.smarthome.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils
{
    public static int setDarkStatusBar(Activity activity)
    {
        // Below KitKat nothing is tried and 0 is returned. The API 23 branch runs only when
        // neither vendor hook reported success.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            if (setMiuiStatusBarDarkIcon(activity, true))
            {
                return 0x01;
            }
            if (setMeizuStatusBarDarkIcon(activity.getWindow(), true))
            {
                return 0x02;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                return 0x03;
            }
        }
        return 0;
    }

    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark)
    {
        boolean result = false;
        if (window != null)
        {
            try
            {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Reads the static bit constant and this window's meizuFlags value, sets or clears
                // the bit, and writes lp back with setAttributes so the change takes effect. Any
                // missing field or access error lands in the catch and leaves result false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark)
                {
                    value |= bit;
                }
                else
                {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            }
            catch (Exception ignored)
            {
            }
        }
        return result;
    }

    public static boolean setMiuiStatusBarDarkIcon(Activity activity, boolean dark)
    {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null)
        {
            Class clazz = window.getClass();
            try
            {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so getInt ignores the object passed to it.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark)
                {
                    // In both branches the mask argument is the same flag. Passing the flag as the
                    // value sets that bit, and passing 0 clears it.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                }
                else
                {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
            }
            catch (Exception ignored)
            {
                return false;
            }
            try
            {
                // Once the MIUI flag is applied, on API 23 and later the standard light-status-bar
                // flag is also set or removed to match. result is true whether or not this step
                // throws.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (dark)
                    {
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        );
                    }
                    else
                    {
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        );
                    }
                }
                result = true;
            }
            catch (Exception ignored)
            {
                result = true;
            }
        }
        return result;
    }
}
