/*
 * Shows the gateway's live status after a local login: upload and download speed, how long the
 * connection has lasted, and the smart home devices with their connection type. A background
 * StatusPollTask asks the presenter for the speed once a second, and the presenter's answers come
 * back through the GatewayView callbacks. A Timer counts the connection time up locally from the
 * duration the presenter reports. LAN devices are collected first; once a non-empty batch arrives,
 * the smart home devices are fetched and matched to them by MAC to set each device's type. Leaving
 * via the title bar or Back logs out of the local session, and onDestroy stops the poll thread and
 * the timer.
 */
package com.fenvato.smarthome.module.gatewaylogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.netopen.mobile.sdk.service.controller.pojo.LanDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.manager.GatewayManager;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 本地登录成功后，用户可以查看网关中连接的局域网络设备列表。
 * 在Activity的onCreate中初始化数据，创建的进程StatusPollTask实现了Runnable接口，用来查询网络的状态信息
 */
public class NetworkManegeActivity extends BaseActivity implements GatewayInfoPresenter.GatewayView {
    @BindView(R.id.network_title)
    CustomTitleBar networkTitle;
    @BindView(R.id.iv_gateway_state)
    ImageView ivGatewayState;
    @BindView(R.id.iv_upload)
    ImageView ivUpload;
    @BindView(R.id.tv_upload)
    TextView tvUpload;
    @BindView(R.id.iv_download)
    ImageView ivDownload;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.tv_connect_time)
    TextView tvConnectTime;
    @BindView(R.id.rv_connected_device)
    ListView rvConnectedDevice;
    @BindView(R.id.tv_gateway_state)
    TextView tvGatewayState;
    @BindView(R.id.tv_wifi_device_num)
    TextView tvWifiDeviceNum;
    @BindView(R.id.tv_zigbee_device_num)
    TextView tvZigbeeDeviceNum;
    //网关
    private String gatewayMac;
    /**
     * Created and started in initData. It is stopped in onDestroy and by the title's back button,
     * by clearing running and interrupting the thread.
     */
    private StatusPollTask pollTask;
    private Thread pollThread;
    /**
     * Accumulated across showLanDevices calls and used only to look up each smart home device's
     * interface by MAC.
     */
    private List<LanDevice> lanDevices;
    /**
     * One list instance lasts for the activity's lifetime and is cleared and refilled on each
     * update. The adapter and the item click listener both read it.
     */
    private List<SmartHomeDevice> smartHomeDevices;
    private Timer timer;
    private GatewayInfoPresenter presenter;
    /**
     * Seconds shown by the connection timer. startTimer seeds it, and afterwards it changes only
     * inside the UI-thread runnable.
     */
    private int elapsedSeconds;
    /**
     * Scratch counters for showSmartHomeDevices. They are reset to zero after each count is
     * displayed, so the next update starts fresh.
     */
    private int zigbeeCount = 0;
    private int wifiCount = 0;

    /**
     * 界面创建
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //布局加载
        setContentView(R.layout.activity_network_manege);
        //绑定ButterKnife
        ButterKnife.bind(this);
        //数据初始化
        presenter = new GatewayInfoPresenter(this, this);
        initData();
        //事件监听
        bindListeners();
    }

    /**
     * 事件监听
     */
    private void bindListeners() {
        networkTitle.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing running stops the loop at its next check, and the interrupt wakes it
                // from sleep. logoutLocal ends the gateway session before the screen closes.
                pollTask.running = false;
                pollThread.interrupt();
                presenter.logoutLocal();
                finish();
            }
        });

        networkTitle.setIvRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NetworkManegeActivity.this,WpsIntroduceActivity.class));
            }
        });


        rvConnectedDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks do nothing until smart home devices have been shown. A device opens
                // SmartDeviceActivity, carried as the parcelable extra "device_item", only when
                // the presenter accepts its manufacturer and product name; otherwise a plugin
                // update message appears.
                if (smartHomeDevices.size() > 0) {
                    if (presenter.isLocalAccountValid(smartHomeDevices.get(position).getManufacturer(),
                            smartHomeDevices.get(position).getProductName())) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("device_item", smartHomeDevices.get(position));
                        Intent intent = new Intent(NetworkManegeActivity.this, SmartDeviceActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        showMessage(getString(R.string.pulgin_need_update));
                    }
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also ends the local session, as the title bar's back button does.
        presenter.logoutLocal();
    }

    /**
     * 初始化
     */
    private void initData() {
        lanDevices = new ArrayList<>();
        smartHomeDevices = new ArrayList<>();
        gatewayMac = GatewayManager.getGatewayAddress();
        // The poll thread starts even when gatewayMac is empty. The task then skips fetching on
        // each pass, while the one-time fetches below are not issued at all.
        pollTask = new StatusPollTask(gatewayMac, this.presenter);
        pollThread = new Thread(pollTask);
        pollThread.start();
        if (!TextUtils.isEmpty(gatewayMac)) {
            presenter.fetchLanDevices(gatewayMac);
            presenter.fetchDuration(gatewayMac);
        }
    }

    @Override
    protected void onDestroy() {
        // Both stop signals are used: the flag stops a thread between checks, and the interrupt
        // stops one that is asleep. The timer is null if no duration was ever reported.
        super.onDestroy();
        pollTask.running = false;
        pollThread.interrupt();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Builds zero-padded hours, minutes and seconds with a leading space. For example, 3725 gives
     * 3725/3600 = 1 → "01", 125/60 = 2 → "02", 3725 % 60 = 5 → "05", so " 01:02:05". Hours are not
     * capped, so 360000 gives " 100:00:00".
     */
    public static String formatDuration(int duration) {

        String h = (duration / 3600) < 10 ? ("0" + duration / 3600) : (duration / 3600) + "";
        String m = ((duration % 3600) / 60) < 10 ? ("0" + (duration % 3600) / 60)
                : ((duration % 3600) / 60) + "";
        String s = (duration % 60) < 10 ? ("0" + duration % 60) : (duration % 60) + "";

        return " " + h + ":" + m + ":" + s;
    }

    private void startTimer(int duration) {
        elapsedSeconds = duration;
        timer = new Timer();

        // The timer thread only posts to the UI thread, where the text is set and elapsedSeconds
        // incremented, so the count is touched on one thread. With delay 0 and period 1000 ms, the
        // first tick shows the reported duration itself and each later tick adds one second.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvConnectTime.setText(formatDuration(elapsedSeconds));
                        elapsedSeconds++;
                    }
                });

            }
        };
        timer.schedule(timerTask, 0, 1 * 1000);
    }

    @Override
    public void showSpeed(int upload, int download) {
        // Values are shown as received with a Kb/s suffix; no unit conversion happens here.
        tvUpload.setText(upload + "Kb/s");
        tvDownload.setText(download + "Kb/s");
    }

    @Override
    public void showDuration(int duration) {
        // The reported duration only seeds the local count; later seconds come from the timer, not
        // from the gateway.
        startTimer(duration);
    }

    @Override
    public void showSmartHomeDevices(List<SmartHomeDevice> smartHomeDevices) {
        // Copies into the existing list rather than keeping the caller's list, so the adapter and
        // the click listener keep reading current data.
        this.smartHomeDevices.clear();
        this.smartHomeDevices.addAll(smartHomeDevices);

        // Matching needs LAN data. Without it, connect types stay as they arrived, and the adapter
        // shows empty ones as offline.
        if (lanDevices.size() > 0) {
            for (SmartHomeDevice s : this.smartHomeDevices) {
                if (s.isOnline() && !TextUtils.isEmpty(s.getMac())) {
                    for (LanDevice d : lanDevices) {
                        // Normalises the smart home MAC by dropping the colons and upper-casing
                        // it. For example, "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF", which is
                        // then compared with the LAN device MAC as it stands.
                        String[] stringArray = s.getMac().split(":");
                        String temp = "";
                        for (String sub : stringArray) {
                            temp += sub;
                        }
                        if (d.getMac().equals(temp.toUpperCase())) {
                            // Tested in order, and the first substring match wins: SSID means
                            // WiFi, LAN means a wired link, then zigbee, zwave and usb. An
                            // interface matching none of these leaves the type unchanged.
                            if (d.getConnectInterface().contains("SSID")) {
                                s.setConnectType("WiFi");
                                Log.e("nail", "lanDevie interface = WiFi");
                            } else if (d.getConnectInterface().contains("LAN")) {
                                s.setConnectType(getString(R.string.line));
                                Log.e("nail", "lanDevie interface = 有线");
                            } else if (d.getConnectInterface().contains("zigbee")) {
                                s.setConnectType("ZigBee");
                            } else if (d.getConnectInterface().contains("zwave")) {
                                s.setConnectType("Z_wave");
                            } else if (d.getConnectInterface().contains("usb")) {
                                s.setConnectType("Usb");
                            }

                        }
                    }
                }

            }
        }


        // Counts only the exact strings "ZigBee" and "WiFi". Wired, Z_wave and Usb devices are
        // listed but not counted.
        for (SmartHomeDevice s : this.smartHomeDevices) {
            Log.e("nail", "connect type =" + s.getConnectType());
            if (!TextUtils.isEmpty(s.getConnectType()) && s.getConnectType().equals("ZigBee")) {
                zigbeeCount++;
            } else if (!TextUtils.isEmpty(s.getConnectType()) && s.getConnectType().equals("WiFi")) {
                wifiCount++;
            }
        }
        tvZigbeeDeviceNum.setText(zigbeeCount + "");
        tvWifiDeviceNum.setText(wifiCount + "");
        zigbeeCount = 0;
        wifiCount = 0;

        // Publishes the matched list to GatewayManager and rebuilds the adapter over the same
        // list.
        GatewayManager.getInstance().setDeviceList(this.smartHomeDevices);
        DeviceAdapter adapter = new DeviceAdapter(this.smartHomeDevices, NetworkManegeActivity.this);
        rvConnectedDevice.setAdapter(adapter);
    }

    @Override
    public void showLanDevices(List<LanDevice> lanDevices) {
        // Merges into the kept list and skips entries already present by equals, so repeated
        // reports add no duplicates.
        for (LanDevice d : lanDevices) {
            if (!this.lanDevices.contains(d)) {
                this.lanDevices.add(d);
            }
        }
        // Here lanDevices is the parameter, not the field. The smart home fetch is requested only
        // when this report is non-empty, so by then the field holds at least one LAN device.
        if (!TextUtils.isEmpty(gatewayMac) && lanDevices.size() > 0) {
            presenter.fetchSmartHomeDevices(gatewayMac);
        }
    }

    @Override
    public void showError(AppException e) {

    }

    /**
     * Being static, it holds no reference to the activity; it needs only the MAC and the
     * presenter.
     */
    private static class StatusPollTask implements Runnable {

        /**
         * Volatile because the UI thread clears it while the poll thread reads it.
         */
        private volatile boolean running = true;
        private String gatewayMac;
        private GatewayInfoPresenter presenter;

        public StatusPollTask(String gatewayMac, GatewayInfoPresenter presenter) {
            this.gatewayMac = gatewayMac;
            this.presenter = presenter;
        }

        @Override
        public void run() {
            while (running && !Thread.interrupted()) {
                try {
                    if (!TextUtils.isEmpty(gatewayMac)) {
                        presenter.fetchSpeed(gatewayMac);
                    }

                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    // An interrupt during sleep ends polling at once, instead of waiting for the
                    // next loop check.
                    Thread.interrupted();
                    break;
                }
            }
        }

    }

    class DeviceViewHolder {
        private ImageView icon;
        private TextView brandText;
        private TextView descText;
    }


    /**
     * Wraps the list it is given. The activity passes its own smartHomeDevices, so getView reading
     * either that field or devices gets the same entry for a position.
     */
    class DeviceAdapter extends BaseAdapter {
        private List<SmartHomeDevice> devices;
        private Context context;

        public DeviceAdapter(List<SmartHomeDevice> devices, Context context) {
            this.devices = devices;
            this.context = context;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceViewHolder deviceViewHolder = null;
            // A new row is inflated, with its three views cached in the tag, only when no recycled
            // view is offered; otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_local_device, null);
                deviceViewHolder = new DeviceViewHolder();
                deviceViewHolder.icon = convertView.findViewById(R.id.img_local_device);
                deviceViewHolder.brandText = convertView.findViewById(R.id.tv_local_device_brand);
                deviceViewHolder.descText = convertView.findViewById(R.id.tv_local_device_desc);
                convertView.setTag(deviceViewHolder);
            } else {
                deviceViewHolder = (DeviceViewHolder) convertView.getTag();
            }
            deviceViewHolder.brandText.setText(smartHomeDevices.get(position).getName());
            String connectType = devices.get(position).getConnectType();
            // An empty connect type is shown as offline; otherwise the type is followed by the
            // connected text.
            if (TextUtils.isEmpty(connectType)) {
                deviceViewHolder.descText
                        .setText(context.getString(R.string.offline));
            } else {
                deviceViewHolder.descText
                        .setText(connectType + context.getString(R.string.device_connect));
            }
            deviceViewHolder.icon.setImageBitmap(SmartDeviceManager.getDeviceIcon(smartHomeDevices.get(position)));
            return convertView;
        }
    }

}
