/*
 * Gives static access to resources, toasts and main-thread posting, all through the
 * BaseApplication instance that getContext returns, so callers need no Activity. The getDrawable2
 * and getColor2 getters call the overload that takes a Theme, with a null theme, on API levels
 * that have it. The getXxxResId helpers look up resources by name and fall back to 0 or a given
 * default when the name is empty, unknown or the lookup throws. Every method depends on the
 * application instance already existing.
 */
package com.fenvato.smarthome.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fenvato.smarthome.base.BaseApplication;

public class ResourceUtils
{
    public static int dp2px(int dpval)
    {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.
        return (int) (dpval * getResources2().getDisplayMetrics().density + 0.5f);
    }

    public static Resources getResources2()
    {
        return getContext().getResources();
    }

    public static String getString2(int resID)
    {
        return getContext().getString(resID);
    }

    public static String[] getStringArray2(int resID)
    {
        return ResourceUtils.getResources2().getStringArray(resID);
    }

    public static int getDimensionPixelSize2(int resID)
    {
        return ResourceUtils.getResources2().getDimensionPixelSize(resID);
    }

    public static Drawable getDrawable2(int resID)
    {
        // getDrawable(int, Theme) exists from API 21. Older devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            return ResourceUtils.getResources2().getDrawable(resID, null);
        }
        else
        {
            return ResourceUtils.getResources2().getDrawable(resID);
        }
    }

    public static int getColor2(int resID)
    {
        // getColor(int, Theme) exists from API 23. Older devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return ResourceUtils.getResources2().getColor(resID, null);
        }
        else
        {
            return ResourceUtils.getResources2().getColor(resID);
        }
    }

    public static void showToast(String str)
    {
        ToastUtils.getInstance().showToast(str);

    }

    public static void showToast(int resid)
    {
        // Resolves the text here and then uses the String overload of ToastUtils, so an empty
        // string shows nothing.
        ToastUtils.getInstance().showToast(getString2(resid));
    }

    public static Context getContext()
    {
        return BaseApplication.getInstance();
    }

    public static void disableCopyPaste(EditText editText)
    {
        if (null == editText)
        {
            return;
        }
        editText.setLongClickable(false);// 禁用长按
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);// 横屏时输入法不使用全屏编辑模式
        // Returning false from onCreateActionMode stops the selection action mode from starting,
        // so no copy, cut or paste menu appears.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback()
        {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu)
            {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu)
            {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item)
            {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode)
            {
            }
        });
    }

    @StringRes
    public static int getStringResId(String resName)
    {
        int res = 0;
        if (!TextUtils.isEmpty(resName))
        {
            try
            {
                // getIdentifier returns 0 when no string resource of that name exists. An empty
                // name also leaves 0, and any exception is swallowed.
                res = getContext().getResources().getIdentifier(resName, "string", getContext().getPackageName());
            }
            catch (Exception e)
            {

            }
        }
        return res;
    }

    @DrawableRes
    public static int getDrawableResId(String resName)
    {
        int res = 0;
        if (!TextUtils.isEmpty(resName))
        {
            try
            {
                res = getContext().getResources().getIdentifier(resName, "drawable", getContext().getPackageName());
            }
            catch (Exception e)
            {

            }
        }
        return res;
    }

    public static int getMipmapResId(String resName, int defaultRes)
    {
        int result = defaultRes;
        if (!TextUtils.isEmpty(resName))
        {
            try
            {
                // A failed lookup returns 0 rather than throwing, and the return statement below
                // maps that back to defaultRes.
                result = getContext().getResources().getIdentifier(resName, "mipmap", getContext().getPackageName());
            }
            catch (Exception e)
            {
            }
        }

        return result == 0 ? defaultRes : result;
    }

    public static void postOnMainThread(Runnable r)
    {
        // The runnable is handed to BaseApplication's messageDispatcher rather than run on the
        // calling thread.
        BaseApplication.getInstance().messageDispatcher.post(r);
    }

    public static void postOnMainThreadDelayed(Runnable r, long delayMillis)
    {
        BaseApplication.getInstance().messageDispatcher.postDelayed(r, delayMillis);
    }

}
