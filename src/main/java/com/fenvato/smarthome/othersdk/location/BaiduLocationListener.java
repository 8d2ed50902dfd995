/*
 * Filters location callbacks before passing them on to subclasses. Each callback adds one to a
 * retry counter. A result that is missing, has type 167, has type 62 or has an empty address
 * counts as a miss, and a miss on a callback whose count is a multiple of 3 stops location,
 * detaches this listener and calls onLocationFailed. A usable result is cached in
 * LocationManager.lastLocation and passed to onLocationReceived, and location is stopped and the
 * listener detached one second later on the main thread.
 */
package com.fenvato.smarthome.othersdk.location;

import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.LogUtils;

public abstract class BaiduLocationListener extends BDAbstractLocationListener {

    /**
     * Counts every callback, good or bad, for the life of this listener and is never reset, so a
     * reused listener goes on from its old count.
     */
    private int retryCount = 0;
    @Override
    public final void onReceiveLocation(BDLocation bdLocation) {
        retryCount++;
        LogUtils.debug("baidu", "onReceiveLocation:" + (bdLocation != null ? "errorType:" + bdLocation.getLocType() + "," + bdLocation.getLocationDescribe() : ""));
        if (bdLocation != null && bdLocation.getLocType() != 167) {
            // For example, misses on callbacks 1 and 2 just return; a miss on callback 3 reports
            // failure, while a good result on callback 3 resets nothing and is delivered.
            if (bdLocation.getLocType() == 62 || TextUtils.isEmpty(bdLocation.getAddrStr())) {
                //每3次获取不到地址或定位失败，就认定为失败
                if (retryCount % 3 == 0) {
                    BaseApplication.sdkHelper.stopLocation();
                    BaseApplication.sdkHelper.removeListener(this);
                    onLocationFailed();
                }
                return;
            }
            //存储好最新的定位数据
            LocationManager.lastLocation = bdLocation;
            //定位没问题才抛给外层
            onLocationReceived(bdLocation);
            //定位成功后延迟1s停止定位
            ResourceUtils.postOnMainThreadDelayed(()-> {
                BaseApplication.sdkHelper.stopLocation();
                BaseApplication.sdkHelper.removeListener(this);
            }, 1000L);
        } else {
            //每3次定位失败，就认定为失败
            if (retryCount % 3 == 0) {
                BaseApplication.sdkHelper.stopLocation();
                BaseApplication.sdkHelper.removeListener(this);
                onLocationFailed();
            }
        }
    }

    /**
     * Called after location has been stopped and this listener removed, only on a miss whose
     * callback count is a multiple of 3.
     */
    public abstract void onLocationFailed();

    /**
     * Can run again if another usable result arrives before the one-second delayed stop.
     */
    public abstract void onLocationReceived(BDLocation bdLocation);
}
