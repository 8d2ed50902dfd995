/*
 * Groups static helpers for validating and converting strings, navigating to the home, binding,
 * upgrade and no-plugins screens, sizing a ListView, converting dp units and formatting sizes and
 * dates. Most methods stand alone. isNullOrBlank, isHex, hexToString and parseLong build on
 * StringUtils2.isBlank, and hexToString turns its decoded bytes into text through bytesToString.
 * The navigation helpers differ in their intent flags and in whether they finish the calling
 * activity.
 */
package com.fenvato.smarthome.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.upgrade.sdk.core.UpgradeManager;
import com.google.gson.Gson;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.activity.CommenFragmentActivity;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.home.binding.BindingActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.NoPluginsFragment;
import com.fenvato.smarthome.module.upgrade.CheckUpgradeActivity;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils
{
    private static long lastClickTime;

    public static boolean isNullOrBlank(String str)
    {
        // trim() also strips control characters that StringUtils2.isBlank does not treat as blank.
        // For example, "\f" trims to "" and counts as blank.
        return str == null || StringUtils2.isBlank(str.trim());
    }

    /**
     * 手机号合法校验
     */
    public static boolean isPhoneNumber(String s)
    {
        if (TextUtils.isEmpty(s))
        {
            return false;
        }
        // matches() requires the whole string to fit, and every branch totals 11 digits: 13/15/18
        // plus nine digits, 170/171/176/177/178 plus eight, or 145/147 plus eight. So
        // "13812345678" passes and "+8613812345678" fails.
        String regex = "[1][358]\\d{9}|[1][7][01678]\\d{8}|[1][4][57]\\d{8}";
        return s.matches(regex);
    }

    public static boolean hasLength(String s, int length)
    {
        // s must not be null. An empty string returns false even when length is 0.
        if (!s.isEmpty() && s.length() == length)
        {
            return true;
        }
        return false;
    }

    public static String stripSqlInjection(String content)
    {
        // The dot does not match line breaks, so each line that holds a quote, a semicolon or "--"
        // is replaced as a whole by one space. For example, "ab;cd" becomes " ", and lines without
        // those characters are left as they are.
        return content.replaceAll(".*([';]+|(--)+).*", " ");
    }

    /**
     * 转json字符串
     */
    public static String toJson(Object o)
    {
        Gson gson = new Gson();
        // A null argument gives an empty string instead of the text "null" that Gson would
        // produce.
        if (o == null)
        {
            return "";
        }
        else
        {
            return gson.toJson(o);
        }
    }

    public static void goHome(Activity context)
    {
        if (null == context)
        {
            return;
        }
        Intent intent = new Intent(context, HomeActivity.class);
        // CLEAR_TOP finishes activities above an existing HomeActivity. The caller finishes
        // itself, and overridePendingTransition comes after startActivity and finish so the custom
        // animation applies to that change.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        context.finish();
        context.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    public static void goBinding(Activity context)
    {
        if (null == context)
        {
            return;
        }
        Intent intent = new Intent(context, BindingActivity.class);
        // The "From" extra tells BindingActivity the caller's class name. The caller stays open.
        intent.putExtra("From", context.getClass().getName());
        context.startActivity(intent);
    }

    public static void goBindingFromLogin(Activity context)
    {
        if (null == context)
        {
            return;
        }
        Intent intent = new Intent(context, BindingActivity.class);
        // Same as goBinding but adds is_from_login=true and finishes the caller, so going back
        // does not return to the login screen.
        intent.putExtra("is_from_login", true);
        intent.putExtra("From", context.getClass().getName());
        context.startActivity(intent);
        context.finish();
    }

    /**
     * 跳转到“检查更新”界面
     */
    public static void goCheckUpgrade(Activity context)
    {
        // Clears the upgrade manager's target before opening CheckUpgradeActivity. The caller is
        // then finished.
        UpgradeManager.getInstance().setTarget((Object) null);
        Intent intent = new Intent();
        intent.setClass(context, CheckUpgradeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        context.finish();
    }

    /**
     * 功能描述:检查是否无插件-- 如果无插件，则跳转无插件页面
     *
     * @return 是否已跳转无插件页面
     */
    public static boolean checkNoPlugins(Context mContext)
    {
        //判断是否有插件
        if ((SessionManager.currentFamilyIndex != ISmarthomeEngineService.UpgradeType.INIT.ordinal()) &&
                (!SmartDeviceManager.getInstance().getManufacturerList().isEmpty()))
        {
            return false;
        }
        // Reached when currentFamilyIndex equals the ordinal of UpgradeType.INIT or when no
        // manufacturer is known. NoPluginsFragment is then hosted in CommenFragmentActivity with
        // is_from_no_plugins set, and true is returned.
        Bundle args = new Bundle();
        args.putBoolean("is_from_no_plugins", true);
        CommenFragmentActivity.start(mContext, NoPluginsFragment.class, args);
        return true;
    }

    public static String formatNow(String pattern)
    {
        // Creates a new SimpleDateFormat on each call because that class is not thread-safe. The
        // default locale is used.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static void setListViewHeight(ListView listView, int count)
    {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < count; i++)
        {
            // Builds each of the first count rows from the adapter and measures it with
            // unspecified specs (0, 0) to get its natural height. count must not exceed the
            // adapter's item count. For example, 3 rows of 48px with 1px dividers give 144 + 2 =
            // 146.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (count - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 判断sd卡是否安装好
     */
    public static boolean isSdCardMounted()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String bytesToString(byte[] bytes)
    {
        return new String(bytes, Charset.forName("UTF-8"));
    }

    /**
     * 判断当前账号是否是管理员
     *
     * @return true, 是管理员
     */
    public static boolean isAdmin()
    {
        return HwSharedPreferences.getBoolean("is_admin_account", false);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, int dpval)
    {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpval * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dp2pxFloat(Context context, float dpval)
    {
        // Adds the same 0.5 offset as dp2px but keeps the fraction. For example, 10dp at density
        // 1.5 returns 15.5.
        return dpval * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    private static final String TAG = "com.fenvato.smarthome.common.utils.ar";

    /**
     * 是否是16进制字符串
     */
    public static boolean isHex(String str)
    {
        // Null, empty and whitespace-only input is not hex. Otherwise every character must be 0-9,
        // A-F or a-f.
        if (StringUtils2.isBlank(str))
        {
            return false;
        }
        for (int i = 0; i < str.length(); i++)
        {
            char ch = str.charAt(i);
            if (ch >= '0' && ch <= '9')
            {
                continue;
            }
            if (ch >= 'A' && ch <= 'F')
            {
                continue;
            }
            if (ch >= 'a' && ch <= 'f')
            {
                continue;
            }
            return false;
        }
        return true;
    }

    @SuppressLint("DefaultLocale")
    public static String hexToString(String str)
    {
        // Input that is blank, has odd length or is not pure hex is returned unchanged rather than
        // rejected.
        if (StringUtils2.isBlank(str) || str.length() % 2 != 0 || !isHex(str))
        {
            return str;
        }
        str = str.toUpperCase(Locale.US);
        // Each pair becomes one byte: the high nibble is the index of the first character shifted
        // left by 4, ORed with the index of the second. For example, "4A" gives 4<<4 | 10 = 74.
        // The bytes are then decoded as UTF-8.
        final String table = "0123456789ABCDEF";
        ByteArrayOutputStream os = new ByteArrayOutputStream(str.length() / 2);
        for (int i = 0; i < str.length(); i += 2)
        {
            // 高位 | 低位
            os.write(table.indexOf(str.charAt(i)) << 4 | table.indexOf(str.charAt(i + 1)));
        }
        return bytesToString(os.toByteArray());
    }

    /**
     * 格式化流量，由原来的B转义为相应的单位
     */
    public static String formatSize(String sizeStr)
    {
        int size;
        try
        {
            if (isNullOrBlank(sizeStr))
            {
                return "";
            }
            // Integer division drops the fraction. "1536" gives "1KB", "1048575" gives "1023KB"
            // and "5242880" gives "5MB". Text that is not a number or is outside the int range
            // goes to the catch and returns "".
            size = Integer.parseInt(sizeStr.trim());
            if (size < 1024)
            {
                return size + "B";
            }
            else if (size < 1024 * 1024)
            {
                return size / 1024 + "KB";
            }
            else
            {
                return size / 1024 / 1024 + "MB";
            }
        }
        catch (NumberFormatException e)
        {
            LogUtils.log(TAG, "format str err, sizeStr= " + sizeStr);
            return "";
        }
    }

    public static long parseLong(String s)
    {
        // 0 is also what blank or unparsable input returns, and parse failures are only logged.
        long value = 0L;
        try
        {
            if (!StringUtils2.isBlank(s))
            {
                value = Long.valueOf(s);
            }
        }
        catch (NumberFormatException e)
        {
            LogUtils.log(TAG, "");
        }

        return value;
    }

    public static String formatDate(Long milliseconds)
    {
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // A null argument throws NullPointerException when it is unboxed for new Date. The date is
        // printed in the device's default time zone.
        return ft.format(new Date(milliseconds));
    }

    public static void startActivity(Class<?> cls, Activity activity)
    {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        // SINGLE_TOP with CLEAR_TOP reuses an existing instance of cls, clearing the activities
        // above it and delivering the intent to its onNewIntent. The caller is not finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static boolean isInMaintenance(Context ctx)
    {
        // Returns false whatever ctx is.
        return false;
    }
}
