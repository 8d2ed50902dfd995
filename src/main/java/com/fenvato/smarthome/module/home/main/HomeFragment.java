/*
 * Drives the home screen: a pull-to-refresh grid of devices topped by a weather header and a scene
 * header, plus a title that opens a family picker. Views are built in onViewCreated, but data
 * loading waits for onLazyInitView. That method asks the presenter for local data and a refresh,
 * then requests coarse location; if the permission is granted, startLocating runs and weather
 * loading follows. The presenter answers through the HomeContract.HomeView methods (showDevices,
 * showScenes, showCurrentFamily and the rest), which only write into views, adapters and the
 * popup. While the fragment is visible it stays bound to DeviceStateService with polling switched
 * on, and it unbinds again when hidden.
 */
package com.fenvato.smarthome.module.home.main;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.VarargCommand;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.BaseMainFragment;
import com.fenvato.smarthome.common.callback.ViewClickListener;
import com.fenvato.smarthome.common.service.DeviceStateService;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.LocaleUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.utils.ViewUtils;
import com.fenvato.smarthome.common.views.CustomSwipeRefreshLayout;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.manager.RoomManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.home.binding.BindingActivity;
import com.fenvato.smarthome.module.home.device.DeviceManagerActivity;
import com.fenvato.smarthome.module.home.family.FamilyManegeActivity;
import com.fenvato.smarthome.module.home.main.adapter.HomeDeviceAdapter;
import com.fenvato.smarthome.module.home.main.adapter.HomeSceneAdapter;
import com.fenvato.smarthome.module.home.main.presenter.HomePresenter;
import com.fenvato.smarthome.module.home.main.viewcontract.HomeContract;
import com.fenvato.smarthome.module.home.main.vo.UserAddressVo;
import com.fenvato.smarthome.module.home.scene.SmartSceneManagerActivity;
import com.fenvato.smarthome.module.home.scene.edit.SmartEditSceneActivity;
import com.fenvato.smarthome.module.home.scene.vo.OperationType;
import com.fenvato.smarthome.module.home.widget.FamilySelectPopup;
import com.fenvato.smarthome.module.home.widget.HeaderAndFooterWrapper;
import com.fenvato.smarthome.module.home.widget.HomeDeviceItemDecoration;
import com.fenvato.smarthome.module.message.FamilyMessageActivity;
import com.fenvato.smarthome.module.setting.WebActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.AddDeviceManufacturerListActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartHomeDeviceFindFromGuideActivity;
import com.fenvato.smarthome.othersdk.location.BaiduLocationListener;
import com.fenvato.smarthome.othersdk.location.LocationManager;
import com.fenvato.smarthome.othersdk.weather.WeatherVo;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends BaseMainFragment implements HomeContract.HomeView, View.OnClickListener {
    @BindView(R.id.rl_add_device)
    View rl_add_device;
    @BindView(R.id.iv_add_device_tips)
    View iv_add_device_tips;
    @BindView(R.id.iv_jt)
    ImageView iv_jt;
    @BindView(R.id.rl_message)
    View rl_message;
    @BindView(R.id.swipe_content)
    CustomSwipeRefreshLayout swipe_content;
    @BindView(R.id.iv_message_tips)
    View iv_message_tips;
    @BindView(R.id.rcl_content)
    RecyclerView rcl_content;

    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * Views inside the weather header; they stay null until initDeviceList runs bindWeatherViews,
     * so showDefaultWeather and the weather callbacks depend on that having happened.
     */
    private TextView tempText;
    private TextView cityText;
    private TextView weatherText;
    private TextView airText;
    private TextView humidityText;
    private TextView windText;

    /**
     * Filled by bindSceneViews from the scene header; resetFamilyUi, showLastScene and
     * showUpgradeFlag write to them.
     */
    private TextView sceneTipsText;
    private TextView deviceTipsText;

    FamilySelectPopup familyPopup;
    RecyclerView sceneRecycler;
    HomeSceneAdapter sceneAdapter;
    HomeDeviceAdapter deviceAdapter;
    HomeContract.HomePresenterApi presenter;
    /**
     * Lives for one visible period: created in onSupportVisible and set back to null in
     * onSupportInvisible.
     */
    DeviceServiceConnection stateConnection;
    private ImageView weatherIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent. ButterKnife.bind then fills the @BindView fields and the
        // @OnClick wiring through HomeFragment_ViewBinding, so those fields are null until it
        // runs.
        View root = inflater.inflate(R.layout.fragment_home, null);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new HomePresenter(this, getContext());

        // familyPopup must exist before any callback reaches resetFamilyUi or showCurrentFamily,
        // because both use it.
        initFamilyPopup();
        // Must run before showDefaultWeather: it inflates the weather header and binds tempText,
        // cityText and the other text views that showDefaultWeather writes to.
        initDeviceList();
        showDefaultWeather();
        initRefresh();
    }
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        LogUtils.info(TAG, "onLazyInitView");
        // The background drawable id is stored per gateway, and bg_device_00 is used when nothing
        // is stored; the same lookup is repeated after a family switch.
        int bgResId = HwSharedPreferences.getInt(SessionManager.getDeviceBackgroundKey(SessionManager.currentGatewayId),
            R.drawable.bg_device_00);
        getView().setBackground(ResourceUtils.getDrawable2(bgResId));
        // loadLocalData comes before refresh, the same order used when switching families in the
        // popup.
        presenter.loadLocalData();
        presenter.refresh(false, true);
        // Request code 303 is matched in onRequestPermissionsResult, which starts locating only
        // when access is granted.
        requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 303);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // A fresh connection is made on each show; its onServiceConnected switches polling on once
        // the binder arrives.
        stateConnection = new DeviceServiceConnection();
        getActivity().bindService(new Intent(getActivity(), DeviceStateService.class),
            stateConnection, Context.BIND_AUTO_CREATE);
        LogUtils.info(TAG, "onSupportVisible");
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();

        // Polling is switched off here by hand because the platform calls onServiceDisconnected
        // only when the service is lost unexpectedly, not on unbindService. The try block keeps an
        // unbindService failure, such as a connection that is no longer registered, from escaping.
        if (stateConnection != null) {
            try {
                if (stateConnection.binder != null) {
                    stateConnection.binder.setPolling(false);
                }
                getActivity().unbindService(stateConnection);
            } catch (Exception e) {
                LogUtils.error(TAG, e.getMessage());
            }
        }
        stateConnection = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the listener and stopping the location SDK keeps fixes from reaching cityText
        // and the presenter after stop; startLocating registers the listener again on the next
        // refresh or permission grant.
        BaseApplication.sdkHelper.removeListener(locationListener);
        BaseApplication.sdkHelper.stopLocation();
    }

    private void initFamilyPopup() {
        // A null item is the popup's manage-families entry, which opens FamilyManegeActivity; any
        // other item is an EFamily to switch to.
        familyPopup = new FamilySelectPopup(getContext(), (view, position, obj) -> {
            if (obj == null) {
                familyPopup.dismiss();
                Intent familyIntent = new Intent(getContext(), FamilyManegeActivity.class);
                startActivity(familyIntent);
            } else {
                //1.清理数据
                resetFamilyUi();
                //2.收起家庭列表
                familyPopup.dismiss();
                // resetFamilyUi above clears the popup's selected family, so showFamily below
                // skips showCurrentFamily's kicked-out check on an ordinary switch.
                SessionManager.setCurrentFamily(obj);
                //4.加载新家庭数据
                int bgResId = HwSharedPreferences.getInt(SessionManager.getDeviceBackgroundKey(SessionManager.currentGatewayId),
                    R.drawable.bg_device_00);
                // The background id looked up just above is read after setCurrentFamily, so its
                // key uses whatever currentGatewayId that call leaves in place.
                showCount(bgResId);
                presenter.loadLocalData();
                showFamily(obj);
                presenter.loadFamily(obj, true);
                EventBus.getDefault().post(new VarargCommand(261));
            }
        });
        // Undoes what onClick does when the popup opens: the arrow rotated to 90 goes back to 0
        // and the window alpha dimmed to 0.7 returns to 1.0.
        familyPopup.setOnDismissListener(() -> {
            iv_jt.setRotation(0);
            WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
            layoutParams.alpha = 1.0f;
            getActivity().getWindow().setAttributes(layoutParams);

        });
    }

    private void initRefresh() {
        swipe_content.setOnRefreshListener(() -> {
            // Uses refresh(true, false), unlike the refresh(false, true) in onLazyInitView;
            // locating also runs again and reuses a cached fix when one exists.
            presenter.refresh(true, false);
            startLocating();
        });
    }

    private void initDeviceList() {
        // Starts without data; showDevices fills it later.
        deviceAdapter = new HomeDeviceAdapter(null);
        // The RecyclerView observes this wrapper, not deviceAdapter, so showDevices and
        // resetFamilyUi notify through rcl_content.getAdapter().
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper<>(deviceAdapter);
        // Two columns; HomeDeviceItemDecoration is given the same span count of 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        rcl_content.addItemDecoration(new HomeDeviceItemDecoration(ResourceUtils.getColor2(R.color.line_color),
            ResourceUtils.getColor2(R.color.white90), 2));
        rcl_content.setLayoutManager(gridLayoutManager);
        View headerWeather = LayoutInflater.from(getContext()).inflate(R.layout.item_home_weather, rcl_content, false);
        View headerOther = LayoutInflater.from(getContext()).inflate(R.layout.item_home_other, rcl_content, false);
        // The weather header is added first and the scene header second, and both sit above the
        // device items.
        headerAndFooterWrapper.addHeaderView(headerWeather);
        headerAndFooterWrapper.addHeaderView(headerOther);
        headerAndFooterWrapper.onAttachedToRecyclerView(rcl_content);
        rcl_content.setAdapter(headerAndFooterWrapper);
        deviceAdapter.setOnItemClickListener((v, position, data) -> {
            // Type 9 opens the add-device flow and type 8 opens the help page in WebActivity; any
            // other type is a device cell, and a cell with no data is ignored.
            int type = deviceAdapter.getItemViewType(position);
            if (type == 9) {
                openAddDevice();
            } else if (type == 8) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", getString(R.string.help));
                intent.putExtra("url", LocaleUtils.getHelpUrl());
                startActivity(intent);
            } else {
                if (data == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("device_item", data);
                Intent intentX = new Intent(getContext(), SmartDeviceActivity.class);
                intentX.putExtras(bundle);
                startActivity(intentX);
            }
        });
        // The header TextView fields are assigned only here, after both headers have been
        // inflated.
        bindWeatherViews(headerWeather);
        bindSceneViews(headerOther);
    }

    private void bindWeatherViews(View view) {
        tempText = view.findViewById(R.id.tv_temp);
        cityText = view.findViewById(R.id.tv_city);
        weatherText = view.findViewById(R.id.tv_weather);
        weatherIcon = view.findViewById(R.id.iv_weather);
        airText = view.findViewById(R.id.tv_air);
        humidityText = view.findViewById(R.id.tv_shidu);
        windText = view.findViewById(R.id.tv_wind);
    }

    private void bindSceneViews(View view) {
        sceneTipsText = view.findViewById(R.id.tv_scene_tips);
        deviceTipsText = view.findViewById(R.id.tv_device_tips);
        // These header views are not inside the view ButterKnife bound in onCreateView, so their
        // clicks are routed to onClick by hand. That is why onClick's switch handles iv_scene,
        // iv_device and tv_device_tips although @OnClick lists only four ids.
        view.findViewById(R.id.iv_scene).setOnClickListener(this);
        view.findViewById(R.id.iv_device).setOnClickListener(this);
        deviceTipsText.setOnClickListener(this);

        sceneRecycler = view.findViewById(R.id.rcl_scene);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        sceneRecycler.setLayoutManager(manager);
        sceneAdapter = new HomeSceneAdapter(getActivity(), null);
        sceneRecycler.setAdapter(sceneAdapter);
        sceneAdapter.setItemClickListener(new ViewClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (checkBindingRequired()){
                    return;
                }
                // A position with no scene acts as an add-scene slot and opens the editor in NEW
                // mode instead of executing. sceneNum is the item count minus 3; for example, 5
                // items give 2.
                SceneMeta data = sceneAdapter.getScene(position);
                if (data != null) {
                    presenter.executeScene(data);
                } else {
                    Intent intent = new Intent(getActivity(), SmartEditSceneActivity.class);
                    intent.putExtra("mode", OperationType.NEW);
                    intent.putExtra("sceneNum",
                        sceneAdapter.getItemCount() - 3);
                    // Request code 1605 is shared with the scene manager opened from onClick;
                    // onActivityResult reloads scenes for both.
                    startActivityForResult(intent, 1605);
                }
            }
        });
    }

    /**
     * 百度地图定位监听
     */
    BaiduLocationListener locationListener = new BaiduLocationListener() {
        @Override
        public void onLocationReceived(BDLocation location) {
            LogUtils.info(BaseFragment.TAG, "baidu location success address :" + location.getAddrStr());
            // The city text is set before the logged-in check, so it updates even with no user;
            // weather loading and address saving need a current user id.
            cityText.setText(location.getCity());
            if (TextUtils.isEmpty(SessionManager.getCurrentUserId())) return;
            presenter.loadWeather(location.getCity());
            // The address is saved only while the user's gps field is empty, so later fixes don't
            // resend it. Latitude and longitude become strings by concatenation with an empty
            // string.
            if (TextUtils.isEmpty(SessionManager.getCurrentUser().gps)) {
                UserAddressVo addressVo = new UserAddressVo();
                addressVo.city = location.getCity();
                addressVo.country = location.getCountry();
                addressVo.district = location.getDistrict();
                addressVo.province = location.getProvince();
                addressVo.latitude = location.getLatitude() + "";
                addressVo.longitude = location.getLongitude() + "";
                presenter.saveAddress(addressVo);
            }
        }

        @Override
        public void onLocationFailed() {
            LogUtils.error(BaseFragment.TAG, "baidu location onReceiveLocationFailed ");
        }
    };

    private void startLocating() {
        // A fix cached in LocationManager.lastLocation is reused and the SDK is stopped. Only when
        // there is no cached fix is the listener registered and a new fix requested; the result
        // arrives in onLocationReceived.
        if (LocationManager.lastLocation == null) {
            BaseApplication.sdkHelper.addListener(locationListener);
            BaseApplication.sdkHelper.startLocation();
        } else {
            cityText.setText(LocationManager.lastLocation.getCity());
            presenter.loadWeather(LocationManager.lastLocation.getCity());
            BaseApplication.sdkHelper.removeListener(locationListener);
            BaseApplication.sdkHelper.stopLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 303) {
            // an interrupted request delivers no results
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.getInstance().showToast("获取定位权限失败!");
                return;
            }
            //定位
            startLocating();
        }
    }

    private void openAddDevice() {
        if (checkBindingRequired()){
            return;
        }
        // The current activity class is stored in RoomManager before either add-device screen
        // opens.
        RoomManager.getInstance().cachedClass = getActivity().getClass();
        // A non-null tag is the flag set by showEmptyState(true). It sends the user to guided
        // discovery with auto_add_device set to true; otherwise the manufacturer list opens.
        if (rl_add_device.getTag() != null) {
            Intent intent2 = new Intent(getActivity(), SmartHomeDeviceFindFromGuideActivity.class);
            intent2.putExtra("auto_add_device", true);
            startActivity(intent2);
        } else {
            startActivity(new Intent(getActivity(), AddDeviceManufacturerListActivity.class));
        }
    }

    private boolean checkBindingRequired() {
        // With no families, the binding screen is opened with the calling activity's class name
        // under From, and the method returns true so the caller returns early.
        if (SessionManager.isFamilyListEmpty()) {
            Intent intent = new Intent(getContext(), BindingActivity.class);
            intent.putExtra("From", getActivity().getClass().getName());
            startActivity(intent);
            return true;
        }
        return false;
    }

    private void resetFamilyUi() {
        // Clears scenes, devices, tip indicators and the add-device tag, resets the title to
        // switch_manager_ont and leaves the popup with no selected family. It is used on a family
        // switch and whenever the current family becomes null.
        sceneAdapter.setScenes(null);
        deviceAdapter.setDevices(null);
        sceneAdapter.notifyDataSetChanged();
        rcl_content.getAdapter().notifyDataSetChanged();
        //重置
        rl_add_device.setTag(null);
        iv_add_device_tips.setVisibility(View.INVISIBLE);
        iv_message_tips.setVisibility(View.INVISIBLE);
        deviceTipsText.setEnabled(false);
        deviceTipsText.setVisibility(View.INVISIBLE);
        sceneTipsText.setText("");
        tv_title.setText(R.string.switch_manager_ont);
        familyPopup.setFamilies(SessionManager.familyList);
        familyPopup.setSelectedFamily((EFamily) null);

    }

    private void showDefaultWeather() {
        // Placeholder values shown until showWeather and showSensorData replace them; the three
        // sensor lines start as "- -".
        cityText.setText("深圳");
        weatherText.setText("多云");
        tempText.setText("26");
        weatherIcon.setImageResource(R.drawable.weather_30);
        airText.setText(getString(R.string.homepage_temp, "- -"));
        humidityText.setText(getString(R.string.homepage_shidu, "- -"));
        windText.setText(getString(R.string.homepage_jiaquan, "- -"));
    }

    @Override
    public void setRefreshing(boolean show) {
        if (isActivityInvalid() && iv_message_tips == null) {
            return;
        }
        // Toggles iv_message_tips; onClick and onActivityResult pass false to hide it around the
        // scene manager and message screens.
        ViewUtils.setVisibility(iv_message_tips, show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showFamily(EFamily family) {
        // Shares one implementation with showCurrentFamily.
        showCurrentFamily(family);
    }

    @Override
    public void showCurrentFamily(EFamily family) {
        LogUtils.info(TAG, "setFamilyData : " + (family == null ? "null" : family.name));
        // A null family while the popup still holds a selection means a family was shown before
        // and is now gone, so the kicked-out toast appears before the reset. With no previous
        // selection, the reset happens silently.
        if (family == null) {
            if (familyPopup.getSelectedFamily() != null){
                // 提示用户已经被踢出家庭
                showToastById(R.string.been_kicked_out);
            }
            resetFamilyUi();
            return;
        }
        // The popup's previous selection is checked before it is overwritten below. If its gateway
        // has left the session's family list, or differs from SessionManager.currentFamily's
        // gateway, local data is reloaded and the toast shown. When the gateway is still listed,
        // currentFamily must be non-null.
        if (familyPopup.getSelectedFamily() != null) {
            EFamily selected = SessionManager.findFamilyByGatewayId(familyPopup.getSelectedFamily().gatewayId);
            if (selected == null || !familyPopup.getSelectedFamily().gatewayId.equals(SessionManager.currentFamily.gatewayId)) {
                presenter.loadLocalData();
                // 提示用户已经被踢出家庭
                showToastById(R.string.been_kicked_out);
            }
        }
        tv_title.setText(family.name);
        familyPopup.setFamilies(SessionManager.familyList);
        familyPopup.setSelectedFamily(family);
    }

    @Override
    public void showCount(int bgResId) {
        // Sets the root view's background from the drawable id; the family switch in the popup
        // feeds it the per-gateway background.
        getView().setBackground(ResourceUtils.getDrawable2(bgResId));
    }

    @Override
    public void showLastScene(String nickName, long modifyTime) {
        String userName = nickName;
        // nickName must be non-null. The scene word is appended only when it is missing, so a name
        // that already contains it is not doubled in the tip.
        if (!nickName.contains(getString(R.string.scene))) {
            userName = nickName + getString(R.string.scene);
        }
        String tips = getString(R.string.scene_tips_last_execute,
            StringUtils2.formatRelativeTime(modifyTime), userName);
        sceneTipsText.setText(tips);
    }

    @Override
    public void showDevices(List<SmartHomeDevice> data) {
        deviceAdapter.setDevices(data);
        rcl_content.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showScenes(List<SceneMeta> scenes) {
        sceneAdapter.setScenes(scenes);
        sceneAdapter.notifyDataSetChanged();
    }

    @Override
    public void showUpgradeFlag(boolean show) {
        // Visibility and enabled state change together. A visible tip's clicks reach onClick's
        // tv_device_tips case, which starts the upgrade check, and hiding the tip also clears its
        // compound drawables.
        if (show) {
            deviceTipsText.setVisibility(View.VISIBLE);
            deviceTipsText.setEnabled(true);
            deviceTipsText.setText(getString(R.string.need_update_plugin));
        } else {
            deviceTipsText.setEnabled(false);
            deviceTipsText.setVisibility(View.INVISIBLE);
            deviceTipsText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public void showInitUpgrade() {
        AppUtils.goCheckUpgrade(getActivity());
    }

    @Override
    public void showWeather(WeatherVo weatherVo) {
        // Description and temperature change only when weather_detail is non-empty; otherwise the
        // previous text stays. The icon is updated in both cases, and weatherVo.data must be
        // non-null.
        if (!TextUtils.isEmpty(weatherVo.data.weather_detail)) {
            weatherText.setText(weatherVo.data.getWeatherDescription());
            tempText.setText(weatherVo.data.now_temperature);
        }
        weatherIcon.setImageDrawable(ResourceUtils.getDrawable2(weatherVo.data.getWeatherIcon()));
    }

    @Override
    public void showSensorData(String temperature, String humidity, String brightness) {
        // Overwrites the same three lines that showDefaultWeather sets to "- -".
        airText.setText(getString(R.string.homepage_temp, temperature));
        humidityText.setText(getString(R.string.homepage_shidu, humidity));
        windText.setText(getString(R.string.homepage_jiaquan, brightness));
    }

    @Override
    public void showEmptyState(boolean emptyState) {
        LogUtils.info(TAG, "showFindNewDevice :" + emptyState);
        // The tag is the flag that openAddDevice reads: true routes to guided discovery and null
        // to the manufacturer list, and the tip dot follows it.
        if (emptyState) {
            rl_add_device.setTag(true);
            iv_add_device_tips.setVisibility(View.VISIBLE);
        } else {
            rl_add_device.setTag(null);
            iv_add_device_tips.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showFamilyChanged(EFamily family) {
        // Unlike showCurrentFamily, there is no kicked-out check or toast here; a null family just
        // resets the UI.
        if (family == null) {
            resetFamilyUi();
            return;
        }
        tv_title.setText(family.name);
        familyPopup.setFamilies(SessionManager.familyList);
        familyPopup.setSelectedFamily(family);
    }

    @OnClick({R.id.tv_title, R.id.iv_jt, R.id.rl_add_device,
        R.id.rl_message})
    @Override
    public void onClick(View v) {
        // tv_title, iv_jt, rl_add_device and rl_message arrive through the ButterKnife binding;
        // iv_device, iv_scene and tv_device_tips come through the listeners set in bindSceneViews.
        switch (v.getId()) {
            case R.id.tv_title:
            case R.id.iv_jt:
                if (checkBindingRequired()){
                    return;
                }
                // The popup's dismiss listener from initFamilyPopup undoes this rotation and the
                // window dimming.
                iv_jt.setRotation(90);
                familyPopup.showAsDropDown(tv_title);
                WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
                wlBackground.alpha = 0.7f;
                getActivity().getWindow().setAttributes(wlBackground);


                break;
            case R.id.rl_add_device:
                // No binding check here, because openAddDevice performs it itself.
                openAddDevice();
                break;
            case R.id.iv_device:
                if (checkBindingRequired()){
                    return;
                }
                Intent intent = new Intent(getContext(), DeviceManagerActivity.class);
                // Request code 177 makes onActivityResult reread the home device list.
                startActivityForResult(intent, 177);
                break;
            case R.id.iv_scene:
                if (checkBindingRequired()){
                    return;
                }
                setRefreshing(false);
                Intent intentScene = new Intent(getContext(), SmartSceneManagerActivity.class);
                startActivityForResult(intentScene, 1605);
                break;
            case R.id.tv_device_tips:
                if (checkBindingRequired()){
                    return;
                }
                AppUtils.goCheckUpgrade(getActivity());
                break;
            case R.id.rl_message:
                if (checkBindingRequired()){
                    return;
                }
                Intent messageIntent = new Intent(getContext(), FamilyMessageActivity.class);
                // On return, request code 1155 hides the message tip.
                startActivityForResult(messageIntent, 1155);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so each listed request code triggers its reload whenever the
        // started screen finishes. Codes 1 and 177 reread the home device list, 1605 reloads
        // scenes through the presenter, and 1155 hides the message tip.
        if (requestCode == 1) {
            showDevices(SmartDeviceManager.getInstance().getHomeUseDeviceList());
        } else if (requestCode == 1605) {
            presenter.loadScenes();
        } else if (requestCode == 177) {
            showDevices(SmartDeviceManager.getInstance().getHomeUseDeviceList());
        } else if (requestCode == 1155) {
            setRefreshing(false);
        }
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
        // Also stops the pull-to-refresh spinner started by initRefresh. Home opened on another tab
        // (after a language switch) hides this fragment before its views exist.
        if (swipe_content != null) {
            swipe_content.setRefreshing(false);
        }
    }

    /**
     * Keeps the binder while bound so onSupportInvisible can stop polling before unbinding. The
     * cast expects the service to return a DeviceStateService.LocalBinder, which works when the
     * service runs in this process.
     */
    private class DeviceServiceConnection implements ServiceConnection {
        private DeviceStateService.LocalBinder binder;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (DeviceStateService.LocalBinder) service;
            binder.setPolling(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs only when the service is lost unexpectedly; polling is switched off and the
            // binder dropped so nothing later calls through a stale one.
            if (binder != null) {
                binder.setPolling(false);
            }
            binder = null;
        }
    }
}
