/*
 * Lists purchased apps. onCreate binds the title bar and list, then posts message 1 to the
 * handler. handleMessage builds one map per bought app from AppPluginManager.loadAppList(), sorts
 * the maps and shows them through a SimpleAdapter whose keys are bound by position to the row view
 * ids.
 */
package com.fenvato.smarthome.module.appstore;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.app.pojo.AppInfo;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.plugin.AppPluginManager;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买记录，查询购买过的应用
 */
public class BuyRecordActivity extends BaseActivity implements WeakHandler.Callback2 {
   
    private static final String TAG = BuyRecordActivity.class.getName();

    private List<Map<String, Object>> records;

    private ListView listView;

    private TextView titleText;

    private ProgressBar progressBar;

    private WeakHandler<WeakHandler.Callback2> handler;
   
    private View topBar;

    private ImageView backButton;
   
    /**
     * compare returns 0 for every pair, and Collections.sort is stable, so sorting keeps the order
     * given by loadAppList.
     */
    private static class MapCompare<T> implements Serializable, Comparator<Map<String, String>> {
        private static final long serialVersionUID = -6501140392233208572L;

        @SuppressLint("SimpleDateFormat")
        @Override
        public int compare(Map<String, String> arg0, Map<String, String> arg1) {
            return 0;
        }
    }

    /**
     * Posts instead of building directly, so the list is built when the handler processes message
     * 1, after onCreate has returned.
     */
    private void requestRecords() {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * Returns an empty list when loadAppList gives null; otherwise it keeps only apps whose buy
     * status is true, in their original order. Price is always the string "0", and the install
     * state becomes one of two localized strings.
     */
    private List<Map<String, Object>> buildRecordList() {
        List<Map<String, Object>> tradeRecord = new ArrayList<>();
        LogUtils.info("123", "getDataByResponse");
        List<AppInfo> list = AppPluginManager.getInstance().loadAppList();
        if (list == null) {
            return tradeRecord;
        }

        List<AppInfo> recordList = new ArrayList<>();
        for (AppInfo info : list) {
            if (info.isBuyStatus()) {
                recordList.add(info);
            }
        }

        for (int i = 0; i < recordList.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("titleTxt", recordList.get(i).getTitle());
            map.put("orderNo", recordList.get(i).getAppId());
            map.put("price", "0");
            map.put("userful", recordList.get(i).getName());
            // Stored under "data" and shown in the R.id.date view by the adapter mapping.
            map.put("data", recordList.get(i).getImage());
            map.put("account", getString(recordList.get(i).isInstallStatus() ? R.string.has_installed : R.string.not_installed));
            tradeRecord.add(map);
        }
        return tradeRecord;
    }

    private void sortRecords(List<Map<String, Object>> data) {
        if (!data.isEmpty()) {
            Collections.sort(data, new MapCompare());
        }
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtils.info(TAG, "Handler state is " + msg.what);
            switch (msg.what) {
            case 1:
                records = buildRecordList();
                sortRecords(records);
                // The key and id arrays pair up by index; for example, "orderNo" (the app id) goes
                // to R.id.item_orderno. Each message 1 builds a new adapter that replaces the old
                // one.
                SimpleAdapter adapter = new SimpleAdapter(BuyRecordActivity.this, records, R.layout.adapter_buy_record, new String[] { "titleTxt", "orderNo", "price",
                        "userful", "data", "account" }, new int[] { R.id.item_title, R.id.item_orderno, R.id.price, R.id.userful, R.id.date, R.id.account });
                listView.setAdapter(adapter);
                break;
            default:
                break;
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_record);

        handler = new WeakHandler<>(this);
        topBar = findViewById(R.id.top_buyrecord);
        int top = ScreenUtils.getStatusBarHeight(ResourceUtils.getContext());
        topBar.setPadding(topBar.getPaddingLeft(), top, topBar.getPaddingRight(), topBar.getPaddingBottom());

        backButton =  topBar.findViewById(R.id.topdefault_leftbutton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText =  topBar.findViewById(R.id.topdefault_centertitle);
        titleText.setText(R.string.buyrecord);

        listView = findViewById(R.id.lv_buyrecord);
       
        progressBar = topBar.findViewById(R.id.top_progressBar);
       
        // Starts empty so records is never null before message 1 replaces it.
        records = new ArrayList<>();
        requestRecords();
    }
  
}
