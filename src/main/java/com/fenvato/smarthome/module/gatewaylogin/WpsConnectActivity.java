/*
 * Runs a timed WPS scan for devices joining the gateway and lists what it finds. onCreate copies
 * the gateway's smart home devices for a GatewayLoginPresenter and prepares a two-minute
 * countdown. Pressing the start button asks the presenter to start WPS. When the presenter calls
 * setWpsStarted(true), the searching layout appears and a programmatic click on the radar starts
 * step 1, which runs the timer and the radar animation. During the countdown the activity polls
 * the presenter, which reports devices through addDevice. When time runs out, the devicesFound
 * flag selects either the device list (step 2) or the failure view (step 3).
 */
package com.fenvato.smarthome.module.gatewaylogin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.webviewbridge.DeviceInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.RadarEffectView;
import com.fenvato.smarthome.manager.GatewayManager;
import com.fenvato.smarthome.module.gatewaylogin.util.DateUtil;
import com.fenvato.smarthome.module.gatewaylogin.util.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 从设备WPS上网
 */
public class WpsConnectActivity extends BaseActivity implements View.OnClickListener, WpsContract.WpsView {
    private TextView countdownText;
    private Button backButton;
    private CustomTitleBar titleBar;
    private WpsContract.WpsPresenter presenter;
    private RadarEffectView radarView;
    private View startLayout;
    private View searchingLayout;
    /**
     * True while the searching layout is shown; it changes what the back button and the Back key
     * do.
     */
    private boolean wpsStarted;

    /**
     * The adapter holds this same list, so entries added by addDevice appear after
     * notifyDataSetChanged without passing the list again.
     */
    private List<DeviceInfo> deviceInfos = new ArrayList<>();
    private List<SmartHomeDevice> smartHomeDevices = new ArrayList<>();

    private View scanLayout;
    private ListView deviceListView;
    private TextView successTip;
    private View failureLayout;

    private WpsCountdownTimer countDownTimer;
    /**
     * Set only by showStep: true in step 2 and false in steps 1 and 3. onFinish reads it to choose
     * the final step.
     */
    private boolean devicesFound;
    /**
     * Created on first use and then reused, so repeated showLoading(true) calls show a single
     * dialog.
     */
    private Dialog loadingDialog;
    private DeviceListAdapter deviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wps_connect);
        // A null list from the manager leaves the copy empty instead of failing.
        List<SmartHomeDevice> tempList = GatewayManager.getInstance().getDeviceList();
        if (tempList != null) {
            smartHomeDevices.addAll(tempList);
        }
        Log.e("nail", "WPS home device size =" + smartHomeDevices.size());
        presenter = new GatewayLoginPresenter(this, smartHomeDevices);
        // The timer runs 120 000 ms in total with a tick every 1000 ms, which gives two minutes of
        // one-second updates.
        countDownTimer = new WpsCountdownTimer(1000 * 120, 1000);
        initViews();
    }


    @SuppressLint("ResourceAsColor")
    private void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.top_wps);
        titleBar.setTitle(R.string.wps_connect);

        startLayout = findViewById(R.id.sl_wps_start);
        searchingLayout = findViewById(R.id.ll_wps_search);
        backButton = (Button) findViewById(R.id.bt_wps_back);
        radarView = (RadarEffectView) findViewById(R.id.ref_wps);
        radarView.setHaveInnerCircleLine(false);
        radarView.setInnerCircleColor(R.color.wps_inner_circle);
        radarView.setMiddleCircleColor(R.color.wps_middle_circle);
        radarView.setCylindricalColor(R.color.wps_cylindrical);

        countdownText = (TextView) findViewById(R.id.tv_wps_show);
        titleBar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        backButton.setOnClickListener(this);
        radarView.setOnClickListener(this);

        scanLayout = findViewById(R.id.ll_wps_sence1);
        deviceListView = (ListView) findViewById(R.id.lv_wps_sence2);
        successTip = (TextView) findViewById(R.id.tv_success_tip);
        failureLayout = findViewById(R.id.ll_wps_sence3);

        deviceAdapter = new DeviceListAdapter(deviceInfos);
        deviceListView.setAdapter(deviceAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_wps_back:
                // Once WPS has started, this button always leaves the screen. When its text is the
                // cancel label set by step 1, the radar and timer are stopped first so the
                // countdown does not keep ticking after the screen closes.
                if (wpsStarted) {
                    String text = backButton.getText().toString().trim();
                    if (getResources().getString(R.string.cancel).equals(text)) {
                        radarView.stopScan();
                        countDownTimer.cancel();
                        finish();
                    } else {
                        finish();
                    }
                    return;
                }
                // This line is reached only before WPS has started, so the presenter always
                // receives false here.
                presenter.startWps(wpsStarted);
                break;
            case R.id.ref_wps:
                // Taps during a scan are ignored, so a running countdown is never restarted from
                // the radar.
                if (!radarView.isScanning()) {
                    successTip.setVisibility(View.GONE);
                    showStep(1);
                }
                break;
        }
    }

    @Override
    public void setWpsStarted(boolean started) {
        if (started) {
            titleBar.setTitle(R.string.start_wps_connect);
            startLayout.setVisibility(View.GONE);
            searchingLayout.setVisibility(View.VISIBLE);
            // Routing through onClick means the scan starts exactly as a tap on the radar would,
            // including the isScanning check.
            radarView.performClick();
        } else {
            titleBar.setTitle(R.string.wps_connect);
            startLayout.setVisibility(View.VISIBLE);
            searchingLayout.setVisibility(View.GONE);
            showStep(0);
            backButton.setText(R.string.start_wps_instant);
        }
        wpsStarted = started;
    }

    @Override
    public void showStep(int step) {
        scanLayout.setVisibility(View.GONE);
        deviceListView.setVisibility(View.GONE);
        failureLayout.setVisibility(View.GONE);
        deviceListView.setClickable(false);

        // This is the default label for steps 0, 2 and 3. Step 1 replaces it with the cancel
        // label, and setWpsStarted(false) replaces it again after step 0.
        backButton.setText(R.string.back_last_step);
        switch (step) {
            case 0:
                radarView.stopScan();
                countDownTimer.cancel();
                break;
            case 1:
                devicesFound = false;

                scanLayout.setVisibility(View.VISIBLE);
                backButton.setText(R.string.cancel);
                // CountDownTimer.start restarts the full two minutes even if the timer was already
                // running.
                countDownTimer.start();
                radarView.startScan();
                break;
            case 2:
                devicesFound = true;

                deviceListView.setVisibility(View.VISIBLE);
                successTip.setVisibility(View.VISIBLE);
                deviceListView.setClickable(true);
                break;
            case 3:
                devicesFound = false;

                radarView.stopScan();
                countDownTimer.cancel();
                failureLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public void addDevice(DeviceInfo info) {
        for (DeviceInfo temp : deviceInfos) {
            if (temp.getMac() != null && temp.getMac().equals(info.getMac())) {
                return;
            }
        }
        deviceInfos.add(info);
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading(boolean show) {
        // Hiding before any dialog exists does nothing.
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogFactory.create(this, getString(R.string.loading));
            }
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key follows the same path as the title bar's left icon and is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * While WPS is started, going back returns to the start screen instead of closing the
     * activity.
     */
    private void goBack() {
        if (wpsStarted) {
            setWpsStarted(false);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private class WpsCountdownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public WpsCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining time is formatted as mm:ss in UTC so no time zone offset is added; for
            // example, 110 000 ms shows as 01:50.
            Date newDate = new Date(millisUntilFinished);
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String time = sdf.format(newDate);
            countdownText.setText(time);
            // Polls the presenter when the displayed seconds end in zero, such as 01:50 or 01:40,
            // which is about every ten seconds.
            if (time.endsWith("0")) {
                presenter.pollDevices();
            }
        }

        @Override
        public void onFinish() {
            radarView.stopScan();
            countdownText.setText(R.string.be_start);
            if (devicesFound) {
                showStep(2);
            } else {
                showStep(3);
            }
        }
    }


    private class DeviceListAdapter extends BaseAdapter {
        private List<DeviceInfo> devices = new ArrayList<>();

        private DeviceListAdapter(List<DeviceInfo> infos) {
            this.devices = infos;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their child views in a DeviceViewHolder tag, so findViewById runs
            // only when a row is first inflated.
            DeviceViewHolder viewHolder = null;
            final DeviceInfo info = devices.get(position);
            if (convertView == null) {
                viewHolder = new DeviceViewHolder();
                convertView = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.item_connect_device, null);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.device_name);
                viewHolder.macText = (TextView) convertView.findViewById(R.id.device_mac);
                viewHolder.descText = (TextView) convertView.findViewById(R.id.device_disciption);
                viewHolder.speedupIcon = (ImageView) convertView.findViewById(R.id.img_speedstatus);
                viewHolder.bandlimitIcon = (ImageView) convertView.findViewById(R.id.img_bandlimit);
                viewHolder.wifiSignalIcon = (ImageView) convertView.findViewById(R.id.img_wifisignal);
                viewHolder.speedText = (TextView) convertView.findViewById(R.id.device_speed);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DeviceViewHolder) convertView.getTag();
            }
            viewHolder.nameText.setText(presenter.getDeviceName(info));
            viewHolder.macText.setText(presenter.getDeviceMac(info));
            viewHolder.descText.setText(presenter.getDeviceDescription(info) + DateUtil.formatSecondsAgo(info.getOnlineTime()));
            viewHolder.speedupIcon.setImageResource(R.drawable.icon_speedup);
            viewHolder.speedupIcon.setVisibility(View.INVISIBLE);
            // The speed-up icon is shown only when the state is the string "1"; INVISIBLE keeps
            // its space in the row.
            if ("1".equals(info.getSpeedupState())) {
                viewHolder.speedupIcon.setVisibility(View.VISIBLE);
            }
            viewHolder.bandlimitIcon.setVisibility(View.GONE);
            // The power level must be a decimal number string, because Long.parseLong throws on
            // anything else.
            viewHolder.wifiSignalIcon.setImageResource(DeviceUtil.getSignalIcon(Long.parseLong(info.getPowerLevel()), DeviceUtil.isTargetSsid(info.getConnectInterface())));
            viewHolder.wifiSignalIcon.setVisibility(View.INVISIBLE);
            // A device counts as Wi-Fi when its connect interface is non-empty and contains
            // "SSID". For example, "SSID1" shows the signal icon and "LAN1" hides it.
            boolean isWifi = !StringUtils.isEmpty(info.getConnectInterface()) && info
                    .getConnectInterface().contains("SSID");
            if (isWifi) {
                viewHolder.wifiSignalIcon.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Holds a row's views, looked up once when the row is inflated and reused when it is recycled.
     */
    private static class DeviceViewHolder {
        TextView nameText;
        TextView macText;
        TextView descText;
        ImageView speedupIcon;
        ImageView bandlimitIcon;
        ImageView wifiSignalIcon;
        TextView speedText;
    }
}
