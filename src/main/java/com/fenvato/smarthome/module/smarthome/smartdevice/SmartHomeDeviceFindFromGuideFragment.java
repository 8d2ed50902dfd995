/*
 * Runs a timed device search: a click on the radar view toggles between idle and a 120 s scan, and
 * while scanning, device inclusion is enabled through SmartDeviceManager as the title counts down.
 * A loop on a background HandlerThread enables inclusion again every 5 s while the scanning flag
 * is set. onResume and onPause register and unregister the broadcast receiver and resume or
 * suspend inclusion. A successful discovery broadcast replaces foundDevices with converted
 * entries, which the list adapter shows. With the auto_add_device extra, the radar is hidden and a
 * single refresh from DeviceDiscoveryManager fills the list instead. Activity results either close
 * the screen or remove an added device from the list.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.plugin.model.product.Products;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ManufacturerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.common.callback2.DiscoveredDeviceListener;
import com.fenvato.smarthome.common.entity.DeviceDiscoveryManager;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.RadarEffectView;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.smarthome.smartdevice.adapter.FindDeviceAdapter;
import com.fenvato.smarthome.module.smarthome.smartdevice.vo.FindDeviceInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Device-search screen reached from the guide. A radar click toggles a 120 s scan. While scanning,
 * device inclusion stays enabled, and found devices arrive through the
 * "com.android.fenvato.device.action" broadcast.
 */
public class SmartHomeDeviceFindFromGuideFragment extends BaseFragment {
    static final String TAG5 = SmartHomeDeviceFindFromGuideFragment.class.getName();
    private Handler workHandler;
    private CustomTitleBar titleBar;  // 标题栏
    private View radarContainer;     // 雷达扫描动画容器
    private RadarEffectView radarEffectView;  // 雷达扫描动画

    private TextView radarTitleView;  // 雷达动画上方文字
    private TextView radarHintView;   // 雷达动画下方文字

    private TextView resultHintView;  // 结果提示文字
    /**
     * Created in onCreateView before initViews, because an auto-search click inside initViews
     * already calls scanTimer.start().
     */
    private ScanCountDownTimer scanTimer;
    /**
     * The total scan length is scanSeconds * tickIntervalMillis = 120 * 1000 = 120000 ms, with one
     * onTick per 1000 ms.
     */
    private int scanSeconds = 2 * 60 // 120s
            ;
    private int tickIntervalMillis = 1000;
    /**
     * Written on the UI thread and read by pollTask on the worker thread. True only between a scan
     * start and its stop, timeout or click-off.
     */
    boolean scanning = false;
    /**
     * Stays true only until the first updateScanState call. This keeps the first onResume from
     * enabling inclusion a second time when an auto-search has just started it.
     */
    private boolean firstQuery = true;
    /**
     * Loop condition for pollTask. Clearing it in onDestroy lets the running loop exit on its next
     * pass, within about 5 s.
     */
    boolean workerRunning = false;
    private ListView deviceListView;
    private FindDeviceAdapter deviceAdapter;   // 查询结果adapter
    private List<FindDeviceInfo> foundDevices;
    private String deviceType;
    private String brand;
    private View noResultView;
    private String manufacturer;
    
    Boolean searchCancelled;
    private String productName;
    private boolean autoSearch;
    private List<Products> smartHomeProducts;
    /**
     * Null whenever no receiver is registered. The register and unregister helpers use this to
     * stay balanced across repeated resume/pause cycles.
     */
    private DeviceReceiver deviceReceiver = null;

    private boolean manualAddShown = false;

    /**
     * Runs on the HandlerThread for the whole fragment lifetime. It polls every 5000 ms whether or
     * not a scan is active, but only triggers inclusion while scanning is true.
     */
    Runnable pollTask = new Runnable() {
        public void run() {
            while (workerRunning) {
                LogUtils.debug(TAG5, "thread running!");
                if (scanning) {
                    LogUtils.debug("running", "queryExistedDevice ...");
                    queryExistingDevices();
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(5000);
                } catch (InterruptedException e) {
                    LogUtils.debug(TAG5, "", e);
                }
            }
        }
    };

    /**
     * Despite the name, it only asks SmartDeviceManager to enable inclusion for the manufacturer
     * and brand taken from the intent. The call runs on the shared thread pool, so it does not
     * block the UI or the polling thread. Found devices come back later through the broadcast
     * receiver.
     */
    final void queryExistingDevices() {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                SmartDeviceManager.getInstance().enableDeviceInclude(manufacturer, brand);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_smart_home_device_find_from_guide,container,false);

        // The looper thread exists only to host pollTask's blocking sleep loop without stalling
        // the UI thread.
        HandlerThread workerThread = new HandlerThread("MyHandlerThread");
        workerThread.start();
        workHandler = new Handler(workerThread.getLooper());
        // 120 * 1000 gives a 120000 ms countdown with 1 s ticks.
        scanTimer = new ScanCountDownTimer(scanSeconds * tickIntervalMillis, tickIntervalMillis);
        initViews(root);
        // Set before posting, so the first pollTask pass enters its loop instead of returning at
        // once.
        workerRunning = true;
        workHandler.post(pollTask);
        return root;
    }
    
    private void initViews (View view) {
        titleBar = (CustomTitleBar)view.findViewById(R.id.toolbar);
        titleBar.setIvLeftOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        radarContainer = view.findViewById(R.id.rl_radarEffectView);
        radarEffectView = (RadarEffectView) view.findViewById(R.id.radarEffectView);
        // The radar view is the only view that drives the scan toggle, since ScanClickListener
        // ignores every other id.
        radarEffectView.setOnClickListener(new ScanClickListener());

        radarEffectView.setCylindricalColor(R.color.device_search_cylindrical_color);
        radarEffectView.setMiddleCircleColor(R.color.device_search_middle_color);
        radarTitleView = (TextView) view.findViewById(R.id.radarEffectViewTitle);
        radarHintView = (TextView) view.findViewById(R.id.radarEffectViewHint);
        resultHintView = (TextView) view.findViewById(R.id.newFindDeviceHint);
        resultHintView.setText(getResources().getString(R.string.smart_home_device_find_result));
        noResultView = view.findViewById(R.id.ll_search_failed);

        smartHomeProducts = PluginManager.getInstance().getSmartHomeProducts();
        deviceListView = (ListView) view.findViewById(R.id.newFindDeviceList);
        foundDevices = new ArrayList<>();
        // Auto-add mode hides the radar, shows a manual-add entry and pulls the current discovery
        // list once instead of running a timed scan.
        if (getActivity().getIntent().getBooleanExtra("auto_add_device", false)) {
            radarContainer.setVisibility(View.GONE);
            view.findViewById(R.id.ll_title).setBackgroundResource(R.drawable.index_top_bg);
            view.findViewById(R.id.manual_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_manual_add).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AddDeviceManufacturerListActivity.class);
                    // Request code 1 is handled in onActivityResult: an OK result with data closes
                    // this screen.
                    startActivityForResult(intent, 1);
                }
            });
            manualAddShown = true;
            startDeviceDiscovery();
        }
        // The adapter shares the foundDevices list instance, so every later clear/addAll/remove on
        // foundDevices must be followed by notifyDataSetChanged.
        deviceAdapter = new FindDeviceAdapter(getActivity(), foundDevices, true);
        deviceListView.setAdapter(deviceAdapter);

        // deviceType, brand and manufacturer are read before any auto-search click, because
        // queryExistingDevices uses manufacturer and brand.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            deviceType = bundle.getString("deviceType");
            brand = bundle.getString("brand");
            manufacturer = bundle.getString("manufacturer");
            if (bundle.containsKey("productName")) {
                productName = bundle.getString("productName");
            }
            if (bundle.containsKey("autoSearchFlag")) {
                autoSearch = bundle.getBoolean("autoSearchFlag");
            }

            if (autoSearch) {
                // Simulates a radar tap, which starts the scan and the timer from within
                // onCreateView.
                radarEffectView.performClick();
            }
        }
        
        view.findViewById(R.id.search_result_return).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_OK, new Intent());
                getActivity().finish();
            }
        });

        // This anonymous subclass replaces onClick entirely, so none of the radar toggle logic
        // runs for this button. It opens the manufacturer list with CLEAR_TOP|SINGLE_TOP and
        // finishes this activity right away.
        view.findViewById(R.id.btn_finish_installed).setOnClickListener(new ScanClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddDeviceManufacturerListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 1);
                getActivity().finish();
            }
        });
    }

    /**
     * Builds one display entry per discovered device. Display manufacturer, name, icon, type name
     * and password entry are filled only when the manager has metadata for that manufacturer or
     * product, so those fields stay unset otherwise. For example, a device whose manufacturer has
     * no ManufacturerMeta still gets brand, sn, roomId and needPassword, but no display
     * manufacturer.
     */
    private List<FindDeviceInfo> convertDevices(List<DiscoveredDevice> allDevices) {
        List<FindDeviceInfo> findDeviceList = new ArrayList<>();
        // 把查询结果返回的数据，放入页面展示数据中
        for (DiscoveredDevice discoveredDevice : allDevices) {
            FindDeviceInfo findDeviceInfo = new FindDeviceInfo();
            findDeviceInfo.setBrand(discoveredDevice.getBrand());
            findDeviceInfo.setManufacturer(discoveredDevice.getManufacturer());
            findDeviceInfo.setName(discoveredDevice.getName());
            ManufacturerMeta manufacturerMeta = SmartDeviceManager.getInstance().findManufacturerMeta(discoveredDevice.getManufacturer());
            if (manufacturerMeta != null) {
                findDeviceInfo.setDisplayManufacturer(manufacturerMeta.getTitle());
            }
            ProductMeta productMeta = SmartDeviceManager.getInstance().getProductMeta(discoveredDevice.getManufacturer(), discoveredDevice.getProductName());
            if (productMeta != null) {
                findDeviceInfo.setDisplayName(productMeta.getTitle());
                findDeviceInfo.setIcon(productMeta.getOnlineIconPath());
                findDeviceInfo.setProductMeta(productMeta);
                findDeviceInfo.setTypeName(productMeta.getName());
                LogUtils.debug(TAG5, "product meta password entry : " + productMeta.getPasswordEntry());
                findDeviceInfo.setDevicePasswordEntry(productMeta.getPasswordEntry());
            }
            // The display brand is filled from the device's product name, not from its brand.
            findDeviceInfo.setDisplayBrand(discoveredDevice.getProductName());
            findDeviceInfo.setSn(discoveredDevice.getSn());
            findDeviceInfo.setRoomId(discoveredDevice.getRoomId());
            findDeviceInfo.setNeedPassword(discoveredDevice.isNeededPassword());
            findDeviceList.add(findDeviceInfo);

        }
        return findDeviceList;
    }

    public void startDeviceDiscovery() {
        DeviceDiscoveryManager.getInstance().refreshDiscoveredDevices(new DiscoveredDeviceListener() {
            @Override
            public void onDevicesDiscovered(List<DiscoveredDevice> discoveredDeviceList) {
                // A null or empty result leaves the current list as it is. The toast is shown only
                // while the fragment is visible and its activity is still valid.
                if (null == discoveredDeviceList || discoveredDeviceList.isEmpty()) {
                    if (!isHidden() && !isActivityInvalid()) {
                        ToastUtils.getInstance().showToast(getString(R.string.do_not_find_equipment));
                    }
                    return;
                }
                // Replaces the list rather than appending, so a refresh never duplicates earlier
                // entries.
                foundDevices.clear();
                foundDevices.addAll(convertDevices(discoveredDeviceList));
                deviceAdapter.notifyDataSetChanged();
            }
        });
    }

    private class ScanCountDownTimer extends CountDownTimer {

        public ScanCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // 倒计时结束时，如果查询结果为空，则显示提示，并停止查询
            if (null != foundDevices && 1 > foundDevices.size()) {
                noResultView.setVisibility(View.VISIBLE);
                resultHintView.setText(getResources().getString(R.string.smart_home_device_find_faied));
            }

            radarTitleView.setText(getResources().getString(R.string.smart_home_device_find_start));
            radarHintView.setText(getResources().getString(R.string.smart_home_device_find_hint_start));
            radarEffectView.stopScan();
            // Passing true stops the scan: it clears the scanning flag, cancels the timer and
            // disables inclusion.
            setScanning(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Formats the remaining time as minutes:seconds. UTC keeps the device's zone offset
            // out of the result; for example, 119000 ms left gives "01:59".
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            radarTitleView.setText(sdf.format(new Date(millisUntilFinished)));
        }
    }

    class ScanClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.radarEffectView :
                    // 开始终止动画显示并启动查询线程
                    searchCancelled = false;
                    // The radar view's own animation state decides the toggle direction, not the
                    // scanning field.
                    if (!radarEffectView.isScanning()) {
                        // 动画不在显示状态，点击后进入显示状态
                        foundDevices.clear();
                        deviceAdapter.notifyDataSetChanged();
                        noResultView.setVisibility(View.GONE);
                        resultHintView.setText(getResources().getString(R.string.smart_home_device_find_result));
                        radarTitleView.setText(getResources().getString(R.string.smart_home_device_find_finding));
                        radarHintView.setText(getResources().getString(R.string.smart_home_device_find_hint_stop));
                        // Shows the full 120 s as mm:ss until onTick overwrites it.
                        radarTitleView.setText("02:00");
                        radarEffectView.startScan();
                        // Passing false starts the scan: it sets the scanning flag, enables
                        // inclusion at once and starts the 120 s timer.
                        setScanning(false);
                    } else {
                        // 动画在显示状态，点击后结束显示
                        radarTitleView.setText(getResources().getString(R.string.smart_home_device_find_start));
                        radarHintView.setText(getResources().getString(R.string.smart_home_device_find_hint_start));
                        radarEffectView.stopScan();
                        setScanning(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Called with true from onPause and false from onResume. When idle, it only clears firstQuery.
     * While scanning, pausing disables inclusion but keeps the scanning flag and timer running. A
     * later resume enables inclusion again, except on the very first call, where setScanning has
     * already done so.
     */
    private void updateScanState(boolean isPausing) {
        if (!scanning) {
            firstQuery = false;
            return;
        }
        // 页面不可见
        if (isPausing) {
            firstQuery = false;
            SmartDeviceManager.getInstance().disableDeviceInclude();
        } else {
            if (!firstQuery) {
                queryExistingDevices();
            }
            firstQuery = false;
        }
    }

    /**
     * juge scan-state to start or stop scan,also start or stop timer
     *
     * @param isScanning Scan-state
     */
    private void setScanning(boolean isScanning) {
        // The argument is inverted relative to the resulting state: true stops scanning and false
        // starts it.
        if (isScanning) {
            scanning = false;
            scanTimer.cancel();
            SmartDeviceManager.getInstance().disableDeviceInclude();
        } else {
            scanning = true;
            queryExistingDevices();
            scanTimer.start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed pick from the manufacturer list closes this screen with an OK result.
        if (1 == requestCode) {
            if ((Activity.RESULT_OK == resultCode) && (null != data)) {
                getActivity().setResult(Activity.RESULT_OK, new Intent());
                getActivity().finish();
            }
        } else if (2 == requestCode && Activity.RESULT_OK == resultCode && null != data) {
            // An OK result without a newDevice extra empties the whole list.
            if (!data.hasExtra("newDevice")) {
                // 没有新增信息的 更新一下列表
                foundDevices.clear();
                deviceAdapter.notifyDataSetChanged();
            } else if (null != foundDevices) {
                // 有新增消息的 删除指定设备
                // 先按照sn进行匹配处理
                FindDeviceInfo addDeviceInfo = data.getParcelableExtra("newDevice");
                // The device is first matched by serial number. The method returns right after the
                // remove, so the for-each loop never continues over the modified list.
                for (FindDeviceInfo findDeviceInfo : foundDevices) {
                    if (findDeviceInfo.getSn().equals(addDeviceInfo.getSn())) {
                        foundDevices.remove(findDeviceInfo);
                        deviceAdapter.notifyDataSetChanged();
                        return;
                    }
                }

                // 根据deviceAdapter的selectedPosition删除数据
                if (null != deviceAdapter
                        && -1 != deviceAdapter.getSelectedPosition()
                        && foundDevices.size() > deviceAdapter.getSelectedPosition()) {
                    // 删除前检测是否满足删除条件
                    foundDevices.remove(deviceAdapter.getSelectedPosition());
                    deviceAdapter.notifyDataSetChanged();
                }



            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the poll loop and drops any queued run, then cancels the countdown so onFinish
        // cannot touch views after destroy.
        workerRunning = false;
        workHandler.removeCallbacks(pollTask);
        scanTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on every resume and unregistering on every pause means broadcasts are
        // handled only while the screen is in the foreground.
        registerDeviceReceiver();
        updateScanState(false);
    }

    
    
    
    @Override
    public void onPause() {
        super.onPause();
        unregisterDeviceReceiver();
        updateScanState(true);
    }

    
    
    private void registerDeviceReceiver() {
        if (deviceReceiver == null) {
            deviceReceiver = new DeviceReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.android.fenvato.device.action");
            getActivity().registerReceiver(deviceReceiver, intentFilter);
        }
    }


    private void unregisterDeviceReceiver() {
        if (deviceReceiver != null) {
            getActivity().unregisterReceiver(deviceReceiver);
            deviceReceiver = null;
        }
    }


    /**
     根据广播类型处理发现设备和禁用设备的结果
     */
    private class DeviceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored. Otherwise the int "type" chooses the branch
            // and the boolean "state" tells success.
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                LogUtils.debug(TAG5, "device receiver bundle is null.");
                return;
            }
            boolean state = bundle.getBoolean("state");
            int type = bundle.getInt("type");
            switch (type) {
                case 0x0101: {
                    if (state) {
                        // On a successful 0x0101 broadcast, the full list is re-read from
                        // SmartDeviceManager rather than taken from the intent. A non-empty list
                        // replaces foundDevices, and an empty one leaves the current entries in
                        // place.
                        List<DiscoveredDevice> allDevices = SmartDeviceManager.getInstance().getDiscoveredDeviceList();

                        if(allDevices.size() > 0){
                            foundDevices.clear();
                            foundDevices.addAll(convertDevices(allDevices));
                            deviceAdapter.notifyDataSetChanged();
                        }else{
                            LogUtils.error(TAG5, "no device found");
                        }
                    } else {
                        LogUtils.error(TAG5, "device found error");
                    }
                    break;
                }
                // 0x0102 only logs its state and changes nothing in the list.
                case 0x0102: {
                    if (state) {
                        LogUtils.debug(TAG5, "disenable device true");
                    } else {
                        LogUtils.debug(TAG5, "disenable device error");
                    }
                    break;
                }

                default: {
                    break;
                }
            }
        }
    }
}
