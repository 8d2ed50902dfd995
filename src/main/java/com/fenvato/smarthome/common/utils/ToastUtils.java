/*
 * Shows toasts from any thread through a lazily created, process-wide singleton. Each show call
 * posts to a Handler on the main looper. The first post creates a single Toast, and later calls
 * reuse it by changing its text and duration before showing it again.
 */
package com.fenvato.smarthome.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvato.smarthome.base.BaseApplication;

public class ToastUtils
{
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ToastUtils instance;

    private Toast toast = null;

    protected Handler handler = new Handler(Looper.getMainLooper());

    public static ToastUtils getInstance()
    {
        if (instance == null)
        {
            synchronized (ToastUtils.class)
            {
                if (instance == null)
                {
                    instance = new ToastUtils();
                }
            }
        }
        return instance;
    }

    public void showToast(String toastMsg)
    {
        // A duration of 0 is the value of Toast.LENGTH_SHORT.
        showToast(toastMsg, 0);
    }

    public void showToast(int id)
    {
        showToast(id, 0);
    }

    public void showToast(final String toastMsg, final int showTime)
    {
        // Null or empty text is dropped here before anything is posted.
        if (TextUtils.isEmpty(toastMsg))
        {
            return;
        }
        // toast is only read and written inside runnables posted to the main looper, so every
        // access happens on the main thread.
        handler.post(() ->
        {
            if (toast == null)
            {
                toast = Toast.makeText(BaseApplication.getAppContext(), toastMsg, showTime);
                toast.show();
            }
            else
            {
                toast.setText(toastMsg);
                toast.setDuration(showTime);
                toast.show();
            }
        });
    }

    public void showToast(final int id, final int showTime)
    {
        // Resolves the string only to skip an empty one. An unknown id makes getString throw
        // Resources.NotFoundException on the calling thread.
        if (TextUtils.isEmpty(ResourceUtils.getString2(id)))
        {
            return;
        }
        handler.post(() ->
        {
            if (toast == null)
            {
                toast = Toast.makeText(BaseApplication.getAppContext(), id, showTime);
                toast.show();
            }
            else
            {
                toast.setText(id);
                toast.setDuration(showTime);
                toast.show();
            }
        });
    }

}
