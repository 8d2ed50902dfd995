/*
 * Sets up process-wide services when the app process starts and exposes the Application as a
 * static singleton. Every process runs onCreate's first steps: locale, logging, message
 * dispatcher, crash handler, location helper, database manager, network listener, HTTP client and
 * SSL trust. Only the main process also opens the greenDAO session, registers statistics counters,
 * starts the upgrade SDK and tracks activity lifecycles. The lifecycle callbacks keep
 * ActivityStack and its current activity up to date, and exitApp relies on that stack to finish
 * every open activity. Messages posted to messageDispatcher arrive in handleMessage, which either
 * opens DialogActivity or shows a toast.
 */
package com.fenvato.smarthome.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.b.a.a.a_2;
import com.huawei.netopen.common.entity.InitSslResult;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.utils.ActivityStack;
import com.fenvato.smarthome.common.utils.LocaleUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.NetworkListenerFactory;
import com.fenvato.smarthome.common.utils.NetworkUtils2;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.entity.db.DaoMaster;
import com.fenvato.smarthome.entity.db.DaoSession;
import com.fenvato.smarthome.manager.AuthHwFamilyManager;
import com.fenvato.smarthome.module.appcount.AppCountActivityObserver;
import com.fenvato.smarthome.module.appcount.AppCountFactory;
import com.fenvato.smarthome.module.home.DialogActivity;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.othersdk.appcount.AppCountImpl;
import com.fenvato.smarthome.othersdk.location.LocationManager;
import com.fenvato.smarthome.storage.hw.db.DatabaseManager;
import com.fenvato.smarthome.storage.hw.db.DbHelper;
import com.fenvato.smarthome.storage.szs.HeadInterceptor;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 应用程序入口,一些配置
 *
 */
public class BaseApplication extends Application implements WeakHandler.Callback2 {
    /**
     * Set when the class is loaded, which is before onCreate runs, and logged at the start of
     * onCreate.
     */
    public static long startTime = System.currentTimeMillis();
    public static LocationManager sdkHelper;

    /**
     * 数据库连接信息
     */
    private DaoSession daoSession;

    /**
     * Assigned in onCreate, so getInstance and getAppContext return null until then.
     */
    protected static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Only read and written through getStateFlag and setStateFlag; nothing in this class acts on
     * it.
     */
    private boolean stateFlag= false;

    /**
     * Built in onCreate with this Application as its callback, so messages sent to it are handled
     * by handleMessage below.
     */
    public WeakHandler<WeakHandler.Callback2> messageDispatcher;

    @Override
    public void onCreate() {
        Log.d("BaseApplication","onCreate:"+startTime);
        super.onCreate();

        // Assigned before the init steps, so anything they set up that later calls getInstance
        // finds it set, such as CrashHandler2, which calls exitApp on a crash.
        instance = this;

        LocaleUtils.init(this);
        // The locale is applied again on every configuration change and on every activity resume,
        // so the chosen language survives system changes.
        LocaleUtils.getInstance().applyLocale();

        LogUtils.setDebug(true);
        Logger.setToDebug(true);
        messageDispatcher = new WeakHandler<WeakHandler.Callback2>(this);
        // Installs the crash handler as the default uncaught-exception handler for all threads
        // from here on.
        CrashHandler2.getInstance().init(getApplicationContext());
        sdkHelper = new LocationManager(getApplicationContext());
        DatabaseManager.initialize(new DbHelper(this));
        NetworkUtils2.getInstance().setListener(NetworkListenerFactory.create(this));
        initNetwork();
        initSsl();
        initAppComponents();
        // Other processes of the app skip database, statistics, upgrade and activity tracking
        // setup.
        if (isMainProcess()) {
            initDatabase();
            initReserved();
            initAppCount();
            initUpgradeSdk();
            registerActivityCallbacks();
        }
    }

    private void initAppComponents() {
        AuthHwFamilyManager.initHwAuth(this);
    }

    private void initDatabase() {
        //获取数据库信息，封装对象把数据库连接等信息
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this, "fenvato-db") { //获取数据可写操作对象
            @Override
            public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
                // An update keeps the stored rows; only tables the old schema lacks are created.
                DaoMaster.createAllTables(db, true);
            }
        };
        // getWritableDb opens or creates the database file, and if its stored version is older
        // than the schema version, the onUpgrade override above runs during this call.
        org.greenrobot.greendao.database.Database db = helper.getWritableDb();//获取数据库"fenvato-db"
        DaoMaster daoMaster = new DaoMaster(db);//获取greendao数据库连接
        daoSession = daoMaster.newSession();//获取数据库session
        // These static switches turn on logging of SQL text and bound values for every greenDAO
        // query builder in the process.
        org.greenrobot.greendao.query.QueryBuilder.LOG_SQL = true;
        org.greenrobot.greendao.query.QueryBuilder.LOG_VALUES = true;
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Each activity's observer is kept under that activity, so onActivityDestroyed detaches
            // its own.
            Map<Activity, AppCountActivityObserver> observers = new HashMap<>();
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Activities are pushed on creation and removed on destruction, so the stack holds
                // those created but not yet destroyed, which is what exitApp finishes.
                ActivityStack.pushActivity(activity);
                if (activity instanceof FragmentActivity) {
                    // Only a FragmentActivity exposes getLifecycle here, so other activities are
                    // stacked but get no counting observer.
                    AppCountActivityObserver observer = new AppCountActivityObserver(((FragmentActivity) activity), "");
                    observers.put(activity, observer);
                    ((FragmentActivity) activity).getLifecycle().addObserver(observer);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                LocaleUtils.getInstance().applyLocale();
                // Set on resume and cleared on pause, so currentActivity is null whenever no
                // activity is between those two callbacks.
                ActivityStack.currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityStack.currentActivity = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // For FragmentActivity instances the observer stored at creation is removed from
                // the map and detached, so the map does not keep destroyed activities.
                ActivityStack.removeActivity(activity);
                if (activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getLifecycle().removeObserver(observers.remove(activity));
                }
            }
        });
    }

    private void initUpgradeSdk() {
        // Upgrade checks start 2000 ms after init, and the upgrade dialog may only appear over
        // HomeActivity.
        Beta.initDelay = 2000L;
        Beta.canShowUpgradeActs.add(HomeActivity.class);

        // 设置是否显示消息通知
        Beta.enableNotification = true;
        // 设置wifi下是否自动下载
        Beta.autoDownloadOnWifi = false;

        // The last argument turns the SDK's debug mode off.
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleUtils.getInstance().applyLocale();
        // Reapplying the locale here keeps the chosen language after rotation or a system locale
        // change resets the configuration.
        LogUtils.log(TAG, "onConfigurationChanged");
    }

    private void initNetwork() {
        // Builds one shared HTTP client with 10 s connect and read timeouts. The first interceptor
        // sees each call once, while HeadInterceptor, as a network interceptor, runs for every
        // request actually sent, including redirects.
        OkHttpClient callFactory = new OkHttpClient.Builder()
            .addInterceptor(new com.b.a.a.c.a("okhttp", true))
            .addNetworkInterceptor(new HeadInterceptor())
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .build();

        a_2.a(callFactory);
    }

    /**
     * Returns true only when a running process has both this pid and a name equal to the package
     * name. Processes declared with their own android:process name fail the name test.
     */
    private boolean isMainProcess() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = manager.getRunningAppProcesses();
        String mainProc = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info: running) {
            if (info.pid == myPid && mainProc.equals(info.processName))
                return true;
        }
        return false;
    }

    private void initAppCount() {
        AppCountFactory.registerDefault(this, AppCountImpl.class);
        AppCountFactory.registerUmCounter(this);
    }

    private void initReserved() {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before onCreate, so classes in
        // secondary dex files can be loaded during startup.
        MultiDex.install(this);
    }

    private void initSsl() {
        // Hands the trust material in R.raw.trust to the SDK. Success or failure is only logged,
        // so startup continues either way.
        HwNetopenMobileSDK.initSsl(getResources().openRawResource(R.raw.trust), new Callback<InitSslResult>() {
            @Override
            public void handle(InitSslResult initSslResult) {
                onSslResult(initSslResult);
            }

            public void onSslResult(InitSslResult initSslResult) {
                Log.e(TAG, "initSsl  " + initSslResult.isSuccess());
            }

            @Override
            public void exception(ActionException e) {
                Log.e(TAG, "initSsl  " + e.getErrorMessage());
            }
        });
    }

    private static final String TAG = "BaseApplication";

    public static Context getAppContext() {
        return instance;
    }

    public boolean getStateFlag() {
        return stateFlag;
    }

    public void setStateFlag(boolean flag) {
        stateFlag=flag;
    }


    /**
     * Finishes every activity still in ActivityStack, then ends the process with System.exit(0).
     */
    public void exitApp(){
        for (Activity activity : ActivityStack.getActivityStack()) {
            activity.finish();
        }
        System.exit(0);
    }

    /**
     * 判断当前应用进程是否不在前台
     * @return true 不在前台; false 在前台或未找到进程
     */
    public boolean isAppInBackground() {
        // If no process matches the package name the method returns false.
        int procImportance=ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager mng = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = mng.getRunningAppProcesses();
        if(appProcessInfos==null){
            LogUtils.logError(TAG, "appProcessInfo is null");
            return false;
        }

        // Only the first process named exactly like the package counts, so secondary processes are
        // ignored. For example, an importance of IMPORTANCE_SERVICE there makes the method return
        // true.
        String pgName=getPackageName();
        for(ActivityManager.RunningAppProcessInfo info:appProcessInfos){
            if(pgName.equals(info.processName)){
                procImportance=info.importance;
                break;
            }
        }

        return procImportance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    @Override
    public void handleMessage(Message msg) {
        // what == 1 opens DialogActivity with showDialogType 8. Every other message must carry a
        // non-null obj, whose toString() becomes the toast text.
        if (1 == msg.what) {
            Intent intent = new Intent(this, DialogActivity.class);
            intent.putExtra("showDialogType",8);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // Application context rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else {
            ToastUtils.getInstance().showToast(msg.obj.toString());
        }

    }

    /**
     * Stays null in processes other than the main one, because initDatabase only runs there.
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }
}
