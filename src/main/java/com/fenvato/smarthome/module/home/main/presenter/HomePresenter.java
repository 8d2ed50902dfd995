/*
 * Drives the home screen by pushing family, scene, device, sensor, weather and last-scene data
 * into a HomeContract.HomeView. A full refresh is one chain: fetch the family list when needed,
 * authorize the current family, check for a widget upgrade, and unless the check returns INIT,
 * start the scene, room, family user, last scene and discovered-device requests in
 * queryFamilyDatas. Family state is read from SessionManager rather than kept here. Main-thread
 * EventBus subscribers redraw parts of the view on device, family, scene, room and message events,
 * and the message observer and message event together toggle the refresh indicator.
 */
package com.fenvato.smarthome.module.home.main.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.SingleValueEvent;
import com.fenvato.smarthome.event.VarargCommand;
import com.fenvato.smarthome.event.VarargEvent;
import com.fenvato.smarthome.event.VarargMessage;
import com.fenvato.smarthome.event.VarargStatus;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.entity.DeviceDiscoveryManager;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.db.DHwMessage;
import com.fenvato.smarthome.manager.AuthHwFamilyManager;
import com.fenvato.smarthome.manager.FamilyManager2;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.manager.RoomManager;
import com.fenvato.smarthome.manager.SceneManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.home.main.viewcontract.HomeContract;
import com.fenvato.smarthome.module.home.main.vo.ExcuteLastSceneVo;
import com.fenvato.smarthome.module.home.main.vo.UserAddressVo;
import com.fenvato.smarthome.othersdk.weather.WeatherFetcher;
import com.fenvato.smarthome.othersdk.weather.WeatherVo;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsUserService;

import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 监听状态变化：
 * 1.监听{@link VarargCommand}，更新家庭、房间，更新设备、场景等
 */
public class HomePresenter extends BasePresenter<HomeContract.HomeView> implements HomeContract.HomePresenterApi {
    /**
     * Any message change turns the refresh indicator on; onMessageEvent turns it off when the
     * event with MessageManager.notificationId arrives.
     */
    private MessageManager.MessageObserver networkListener = new MessageManager.MessageObserver() {
        @Override
        public void onMessageChanged(Observable observable, DHwMessage message, boolean isUserAccount) {
            view.setRefreshing(true);
        }
    };
    private SceneManager sceneManager;
    private FamilyManager2 userManager;

    /**
     * Registers for EventBus and message changes as soon as the presenter is built, so events can
     * reach the view before any load has run.
     */
    public HomePresenter(HomeContract.HomeView view, Context mContext) {
        super(view, mContext);
        //EventBus注册
        EventBus.getDefault().register(this);
        sceneManager = SceneManager.getInstance();
        userManager = FamilyManager2.getInstance();
        MessageManager.getInstance().addObserver(networkListener);
    }

    @Override
    public void loadLocalData() {
        //本地加载scene 与 用户配置的常用设备
        view.showScenes(SceneManager.getInstance().getSceneList());
        List<SmartHomeDevice> smartHomeDeviceList = SmartDeviceManager.getInstance().getHomeUseDeviceList();
        view.showDevices(smartHomeDeviceList);
    }

    @Override
    public void refresh(boolean isFetch, boolean showLoading) {
        // isFetch true always goes to the network; otherwise the cached family is reused only when
        // both the family list and the current family are non-null.
        if (isFetch) {
            loadFamilies(showLoading);
        } else {
            if (SessionManager.familyList == null || SessionManager.currentFamily == null) {
                //家庭列表或当前家庭为空时需要重新查询一下家庭
                loadFamilies(showLoading);
            } else {
                //本地缓存可用
                view.showFamily(SessionManager.currentFamily);
                // On this cached path loadFamily always shows its loading indicator, whatever
                // showLoading was.
                loadFamily(SessionManager.currentFamily, true);
            }
        }
    }

    @Override
    public void loadFamily(EFamily family, boolean showLoading) {
        if (showLoading) {
            view.showLoading("", false);
        }
        // Authorization reports through three callbacks: success continues to the upgrade check,
        // failure ends loading with a toast, and a family switch reloads the new current family.
        AuthHwFamilyManager.create(family.familyCode, family.gatewayId).startAuth(new AuthHwFamilyManager.AuthSwitchCallback() {
            @Override
            public void onSuccess() {
                //此处只需要检测小部件升级
                checkWidgetUpgrade();
            }

            @Override
            public void onFailure(AppException exception) {
                view.dismissLoading();
                LogUtils.b(TAG, exception.getMessage());
                view.showToast(exception.getErrorMessage());
            }

            @Override
            public void onSwitchFamily() {
                // If the session has no families left, loading ends with a not-joining toast;
                // otherwise loadFamily recurses on whatever SessionManager now holds as the
                // current family, with showLoading false so no second indicator is started.
                if (SessionManager.isFamilyListEmpty()) {
                    view.dismissLoading();
                    view.showToastById(R.string.not_joining_any_family);
                    view.showCurrentFamily(SessionManager.currentFamily);
                } else {
                    view.showCurrentFamily(SessionManager.currentFamily);
                    loadFamily(SessionManager.currentFamily, false);
                }
            }
        });
    }

    public void loadFamilies(boolean showLoading) {
        if (showLoading) {
            view.showDefaultLoading();
        }
        userManager.queryFamilies(SessionManager.getCurrentUserId(), new HttpCallback() {
            @Override
            public void onResponse(Object o) {
                // Reads the current family from SessionManager after the query succeeds and
                // continues the chain through loadFamily without another loading indicator.
                view.showFamily(SessionManager.currentFamily);
                loadFamily(SessionManager.currentFamily, false);
            }

            @Override
            public void onError(AppException exception) {
                LogUtils.b(TAG, exception.getMessage());
                view.dismissLoading();
                // When the error only signals that no more data exists, no toast is shown and the
                // view gets the current family as it stands, which may be null.
                if (!exception.hasNomoreData()) {
                    view.showToast(exception.getErrorMessage());
                } else {
                    view.showCurrentFamily(SessionManager.currentFamily);
                }
            }
        });
    }

    private void checkWidgetUpgrade() {
        SmartDeviceManager.getInstance().checkUpgrade(new JsonCallback() {
            @Override
            public void onResponse(Object o) {
                if (view.isActivityInvalid()) {
                    return;
                }
                // The upgrade flag is on for any result other than NOTNEED. INIT ends the chain
                // here with loading dismissed and the init-upgrade prompt; every other result,
                // including ones that set the flag, continues into queryFamilyDatas.
                view.showUpgradeFlag(o != ISmarthomeEngineService.UpgradeType.NOTNEED);
                if (o == ISmarthomeEngineService.UpgradeType.INIT) {
                    view.dismissLoading();
                    view.showInitUpgrade();
                } else {
                    queryFamilyDatas();
                }
            }

            @Override
            public void onError(AppException errorCode) {
                // An error stops the chain, so no family data is queried after a failed check.
                view.dismissLoading();
                view.showToast(errorCode.getErrorMessage());
                LogUtils.b(TAG, "check widget upgrade errorCode = " + errorCode.getMessage());
            }
        });
    }

    @Override
    public void loadScenes() {
        sceneManager.fetchScenes(new JsonCallback() {
            @Override
            public void onResponse(Object o) {
                // Reached through queryFamilyDatas, this is where the loading indicator from
                // loadFamily or loadFamilies is dismissed, in both callbacks, so it lasts until
                // the scene fetch answers; the cast below is unchecked.
                view.dismissLoading();
                if (view.isActivityInvalid()) {
                    return;
                }
                view.showScenes((List<SceneMeta>) o);
            }

            @Override
            public void onError(AppException errorCode) {
                view.dismissLoading();
                LogUtils.b(TAG, errorCode.getMessage());
            }
        });
    }

    private void queryFamilyDatas() {
        // None of the five calls below waits on another's callback here; each reports to the view
        // on its own.
        LogUtils.a(TAG, " queryFamilyDatas ---");
        loadScenes();
        refreshLocalDeviceList();
        queryFamilyUsers();
        loadLastScene();
        checkSceneList();
    }

    private void queryFamilyUsers() {
        FamilyManager2.getInstance().queryFamilyUsers(SessionManager.currentFamily.familyCode, new HttpCallback() {
            @Override
            public void onResponse(Object o) {
                //数据备用，暂未使用
            }

            @Override
            public void onError(AppException errorCode) {
            }
        });
    }

    private void syncDevices() {
        // Only starts the device query; nothing here waits for or reads its result.
        SmartDeviceManager.getInstance().queryDeviceList();
    }

    private void refreshLocalDeviceList() {
        // The cast on null picks the queryRoomList overload that takes a JsonCallback; with no
        // callback the result is not handled here.
        RoomManager.getInstance().queryRoomList((JsonCallback) null);
    }

    @Override
    public void saveAddress(UserAddressVo vo) {
        SzsUserService.bindUserAddresss(vo, new HttpCallback() {
            @Override
            public void onResponse(Object o) {
                // A true data flag stores the coordinates on the session user as
                // "latitude,longitude", so 31.2 and 121.4 give "31.2,121.4", and saves the user as
                // JSON under "json_user"; a false flag is routed into onError with code "400",
                // which only logs.
                DataResult<Boolean> netBeanDataResult = (DataResult<Boolean>) o;
                if (netBeanDataResult.data) {
                    SessionManager.getCurrentUser().gps = vo.latitude + "," + vo.longitude;
                    AppSp.putString("json_user", JsonUtils.toJson(SessionManager.getCurrentUser()));
                } else {
                    onError(new AppException("400"));
                }
            }

            @Override
            public void onError(AppException errorCode) {
                LogUtils.b(TAG, errorCode.getMessage());
            }
        });
    }

    private void loadLastScene() {
        SceneManager.getInstance().fetchLatestExecution(new JsonCallback() {
            @Override
            public void onResponse(Object o) {
                ExcuteLastSceneVo data = (ExcuteLastSceneVo) o;
                if (view.isActivityInvalid()) {
                    return;
                }
                view.showLastScene(data.sceneName, data.excuteTime);
            }

            @Override
            public void onError(AppException errorCode) {
                LogUtils.b(TAG, errorCode.getMessage());
            }
        });
    }


    private void checkSceneList() {
        // showEmptyState gets true only when discovery returns a non-empty list; a null or empty
        // result passes false.
        DeviceDiscoveryManager.getInstance().refreshDiscoveredDevices(data -> view.showEmptyState(data != null && !data.isEmpty()));
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().unregister(this);
        MessageManager.getInstance().removeObserver(networkListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceEvent(VarargEvent event) {
        if (view.isActivityInvalid()) {
            return;
        }
        // Code 265 only recomputes the upgrade flag by comparing SessionManager.currentFamilyIndex
        // with the ordinal of NOTNEED; 264 does the same and also redraws the family and reruns
        // queryFamilyDatas.
        if (event.code == 265) {
            view.showUpgradeFlag(SessionManager.currentFamilyIndex != ISmarthomeEngineService.UpgradeType.NOTNEED.ordinal());
        } else if (event.code == 264) {
            view.showUpgradeFlag(SessionManager.currentFamilyIndex != ISmarthomeEngineService.UpgradeType.NOTNEED.ordinal());
            view.showCurrentFamily(SessionManager.currentFamily);
            queryFamilyDatas();
        } else if (event.code == 256) {
            //取在线设备上报的温度、湿度传感器数据
            List<SmartHomeDevice> temp = SmartDeviceManager.getInstance().getSmartHomeDeviceList();
            // Both readings start as "- -" and stay so when no online device reports a non-empty
            // value.
            String temperature = "- -";
            String pm25 = "- -";
            // Later online devices overwrite earlier readings, so the last one in list order wins;
            // two online sensors reporting 21 then 23 show "23℃". Offline devices and devices
            // without class properties are skipped.
            for (SmartHomeDevice deviceItem : temp) {
                if (!deviceItem.isOnline()) {
                    continue;
                }
                Map<String, Map<String, String>> properties = deviceItem.getClassProperties();
                if (properties == null) {
                    continue;
                }
                Map<String, String> tempSensor = properties.get("temperatureSensor");
                // The humidity reading is kept in the pm25 variable and shown with a percent sign,
                // while showSensorData's third argument is always "- -".
                Map<String, String> pm25Sensor = properties.get("humiditySensor");
                if (null != tempSensor) {
                    String sensorData = tempSensor.get("temperature");
                    if (!TextUtils.isEmpty(sensorData)) temperature = sensorData + "℃";
                }

                if (null != pm25Sensor) {
                    String sensorData = pm25Sensor.get("humidity");
                    if (!TextUtils.isEmpty(sensorData)) pm25 = sensorData + "%";
                }
            }
            view.showSensorData(temperature, pm25, "- -");
            view.showDevices(SmartDeviceManager.getInstance().getHomeUseDeviceList());
        } else if (event.code == 260) {
            view.showDevices(SmartDeviceManager.getInstance().getHomeUseDeviceList());
            checkSceneList();
        } else if (event.code == 262) {
            view.showDevices(SmartDeviceManager.getInstance().getHomeUseDeviceList());
        } else if (event.code == 259) {
            view.showDevices(SmartDeviceManager.getInstance().getHomeUseDeviceList());
            checkSceneList();
        } else {
            // Any other code just redraws the home-use devices, as 262 does.
            view.showDevices(SmartDeviceManager.getInstance().getHomeUseDeviceList());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyEvent(VarargCommand event) {
        if (view.isActivityInvalid()) {
            return;
        }

        // Codes 257, 258 and 262 reload the family's scenes, devices and data only when a current
        // family exists; 258 and 262 also show the default loading, and 258 reports the family as
        // changed instead of current. 259 and 256 only redraw the current family.
        if (event.code == 257) {
            view.showCurrentFamily(SessionManager.currentFamily);
            if (null != SessionManager.currentFamily) {
                //scene 与 part of devices
                loadLocalData();
                syncDevices();
                queryFamilyDatas();
            }
        } else if (event.code == 258) {
            view.showFamilyChanged(SessionManager.currentFamily);
            if (null != SessionManager.currentFamily) {
                view.showDefaultLoading();
                //scene 与 part of devices
                loadLocalData();
                syncDevices();
                queryFamilyDatas();
            }
        } else if (event.code == 259) {
            view.showCurrentFamily(SessionManager.currentFamily);
        } else if (event.code == 260) {
            // args[0] must hold an Integer, or the cast and unboxing fail.
            view.showCount((int) event.args[0]);
        } else if (event.code == 256) {
            view.showCurrentFamily(SessionManager.currentFamily);
        } else if (event.code == 262) {
            view.showCurrentFamily(SessionManager.currentFamily);
            if (null != SessionManager.currentFamily) {
                view.showDefaultLoading();
                //scene 与 part of devices
                loadLocalData();
                syncDevices();
                queryFamilyDatas();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneEvent(VarargStatus event) {
        if (view.isActivityInvalid()) {
            return;
        }

        // Code 272 expects a SceneMeta in args[0] and shows it with the current time as the last
        // scene; 257, 258 and 259 redraw the cached scene list.
        if (event.code == 272) {
            SceneMeta scene = (SceneMeta) event.args[0];
            view.showLastScene(scene.getName(), System.currentTimeMillis());
        } else if (event.code == 257) {
            view.showScenes(SceneManager.getInstance().getSceneList());
        } else if (event.code == 258) {
            view.showScenes(SceneManager.getInstance().getSceneList());
        } else if (event.code == 259) {
            view.showScenes(SceneManager.getInstance().getSceneList());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomEvent(SingleValueEvent event) {
        if (view.isActivityInvalid()) {
            return;
        }

        // Only code 515 is handled, by redrawing the home-use devices.
        if (event.code == 515) {
            view.showDevices(SmartDeviceManager.getInstance().getHomeUseDeviceList());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VarargMessage event) {
        // Ends the refresh indicator that networkListener turned on.
        if (event.code == MessageManager.notificationId) {
            view.setRefreshing(false);
        }
    }

    @Override
    public void executeScene(SceneMeta scene) {
        SceneCondition tmp = new SceneCondition();
        // A scene without a condition is judged by a fresh SceneCondition, so it takes whichever
        // branch that object's type selects.
        SceneCondition condition = scene.getSceneCondition() != null ? scene.getSceneCondition() : tmp;
        SceneCondition.SceneConditionType conditionType = condition.getType();
        scene.getSceneActionList();

        // Only manual scenes are executed; cron and trigger scenes get their own explanatory toast
        // and any other type a generic one.
        if (conditionType == SceneCondition.SceneConditionType.MANUL) {
            SceneManager.getInstance().executeScene(scene, new JsonCallback() {

                @Override
                public void onResponse(Object o) {
                    view.showToastById(R.string.operate_success);
                }

                @Override
                public void onError(AppException errorCode) {
                    LogUtils.b(TAG, errorCode.getMessage());
                    view.showToast(errorCode.getErrorMessage());
                }
            });
        } else {
            if (conditionType == SceneCondition.SceneConditionType.CRON) {
                view.showToastById(R.string.scene_cron_unexcute_tips);
            } else if (conditionType == SceneCondition.SceneConditionType.TRIGGER) {
                view.showToastById(R.string.scene_trigger_unexcute_tips);
            } else {
                view.showToastById(R.string.scene_unmanul_unexcute_tips);
            }
        }
    }

    @Override
    public void loadWeather(String address) {
        WeatherFetcher.fetchWeather(address, new JsonCallback<WeatherVo>() {
            @Override
            public void onResponse(WeatherVo o) {
                WeatherVo data = (WeatherVo) o;
                // Weather is shown only for a non-null response whose result equals "success";
                // anything else is dropped silently.
                if (null != data && "success".equals(data.result)) {
                    view.showWeather(data);
                }
            }

            @Override
            public void onError(AppException errorCode) {
                LogUtils.b(TAG, errorCode.getMessage());
            }
        });
    }
}
