/*
 * Tracks when the app as a whole moves between foreground and background by counting started and
 * stopped pages, and records each foreground session as an EReport. On the first visible page,
 * pageStarted opens a session for the signed-in user. On a pool thread it also uploads the stored
 * reports through CommenService once more than 10 are stored, deleting them after a true reply. On
 * the last stopped page, pageStopped closes the session and inserts it into the local database on
 * a pool thread. Calls must come in start/stop pairs, since one shared counter decides both
 * transitions.
 */
package com.fenvato.smarthome.othersdk.appcount;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EReport;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.module.appcount.AppCounter;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.CommenService;

import java.util.List;

/** 应用前后台统计实现类，统计数据上报到服务器*/
public class AppCountImpl implements AppCounter {

    /**
     * Pages started but not yet stopped, static so it is shared by every instance; going from 0 to
     * 1 means entering the foreground and going from 1 to 0 means leaving it.
     */
    private static int activeCount;
    /**
     * Session opened at the last foreground entry; null when no user was signed in at that moment,
     * which makes the next background exit store nothing.
     */
    private static EReport report;

    @Override
    public void initialize(Context context) {
    }

    @Override
    public void pageStarted(Activity activity, String pageName) {
        activeCount++;
        if (activeCount == 1) {
            LogUtils.debug("AppCountImp", "进入前台---------------");
            // With no user id no session is opened, and the null report makes pageStopped skip
            // saving.
            if (TextUtils.isEmpty(SessionManager.getCurrentUserId())) {
                report = null;
                return;
            }
            report = new EReport();
            report.setUserId(SessionManager.getCurrentUserId());
            report.setOpenCount(1);
            report.setOpenTime(System.currentTimeMillis());
            // Runs off the calling thread and reads rows already stored, not the report just
            // created, which is only stored when the app goes to background.
            ThreadPoolManager.execute(() -> {
                if (BaseApplication.getInstance().getDaoSession() != null) {
                    List<EReport> reportList = BaseApplication.getInstance().getDaoSession().queryBuilder(EReport.class).list();
                    // 本地记录超过10条时批量上报，成功后清空本地记录
                    if (reportList != null && reportList.size() > 10) {
                        CommenService.appReportedData(reportList, new HttpCallback<DataResult<Boolean>>() {
                            @Override
                            public void onResponse(DataResult<Boolean> response) {
                                if (response.data) {
                                    LogUtils.debug("AppCountImp", "上传数据成功 上传条数为:" + reportList.size());
                                    // Queued as a separate pool task from the callback, and
                                    // removes every stored EReport row.
                                    ThreadPoolManager.execute(() -> BaseApplication.getInstance().getDaoSession().deleteAll(EReport.class));
                                } else {
                                    LogUtils.debug("AppCountImp", "上传数据失败");
                                }
                            }

                            @Override
                            public void onError(AppException e) {
                                LogUtils.error("AppCountImp", "上传数据失败 : " + e.getMessage());
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void pageStopped(Activity activity, String pageName) {
        activeCount--;
        if (activeCount == 0) {
            LogUtils.debug("AppCountImp", "退出到后台---------------");
            // A missing report or open time means no session was opened at the matching foreground
            // entry.
            if (report == null || report.getOpenTime() == null) {
                return;
            }
            // User id is read again at close time, so if the user signed out during the session
            // the id is empty and the session is dropped.
            report.setUserId(SessionManager.getCurrentUserId());
            if (TextUtils.isEmpty(report.getUserId())) {
                return;
            }
            // With open time 1000 and close time 61000, the stored row covers 60 seconds in the
            // foreground.
            report.setColseTime(System.currentTimeMillis());
            // The session that ended is stored, even when the next one has begun before this runs.
            EReport ended = report;
            ThreadPoolManager.execute(() -> {
                if (BaseApplication.getInstance().getDaoSession() != null) {
                    BaseApplication.getInstance().getDaoSession().getEReportDao().insert(ended);
                }
            });
        }
    }

    @Override
    public void recordEvent(Context context, String pageName, String id) {
    }
}
