/*
 * Shows the app store list. On start it registers a receiver for plugin change broadcasts, shows a
 * loading dialog and asks AppPluginManager to query all apps, while onResume fills the list at
 * once from AppPluginManager's stored list. loadAppList turns AppInfo objects into AppItem rows,
 * each with a cached icon and a status code, and posts the rows as message 6 to the handler.
 * handleMessage then refills appItems, the list shared with AppListAdapter, and refreshes the
 * view. Tapping a row opens the pay page or the info page with request code 3, and the item that
 * comes back updates the matching row's status.
 */
package com.fenvato.smarthome.module.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvato.smarthome.common.utils.HashUtils;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppInfo;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.adapter.AppListAdapter;
import com.fenvato.smarthome.common.entity.AppItem;
import com.fenvato.smarthome.common.plugin.AppPluginManager;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.ImageUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.common.views.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用商店
 */
public class AppMarketActivity extends BaseActivity implements View.OnClickListener, WeakHandler.Callback2 {
    private static final String TAG = AppMarketActivity.class.getName();

    /**
     * Backing list handed to AppListAdapter by reference; it is only refilled in place (clear then
     * addAll in message 6), so the adapter keeps seeing the same list object.
     */
    private List<AppItem> appItems = new ArrayList<>();

    private ListView listView;

    private LinearLayout contentLayout;

    private AppListAdapter adapter;

    private PluginChangeReceiver pluginReceiver;

    /**
     * Messages posted here reach handleMessage: 3 converts a list of AppInfo, 4 opens an item's
     * page, 5 refreshes the adapter and 6 installs a new row list.
     */
    private WeakHandler<WeakHandler.Callback2> handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(TAG, "<onCreate> ...");
        super.onCreate(savedInstanceState);
        // Must come before initViews, which passes this handler to AppListAdapter.
        handler = new WeakHandler<>(this);
        setContentView(R.layout.activity_app_market);
        initViews();
        // Registered before startPluginLoad so that broadcasts sent after the query begins are not
        // missed.
        registerPluginReceiver();
        startPluginLoad();
    }

    /**
     * Shows the loading dialog and starts a full app query; the dialog is dismissed when a
     * type-352 plugin broadcast arrives or when message 6 is handled.
     */
    private void startPluginLoad() {
        showLoadingDialog(getString(R.string.dialog_loading), false);
        AppPluginManager.getInstance().queryAllApps(true);
    }

    private void initViews() {

        CustomTitleBar customTitleBar = findViewById(R.id.title);
        customTitleBar.setIvLeftOnClickListener(view -> finish());
        customTitleBar.setIvRightOnClickListener(view -> startActivity(new Intent(this, BuyRecordActivity.class)));

        contentLayout = findViewById(R.id.market_content);
        contentLayout.setVisibility(View.VISIBLE);

        listView = findViewById(R.id.pluginlist_lv);
        listView.setOnItemClickListener(new ItemClickListener());

        adapter = new AppListAdapter(this, appItems, handler);

        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        LogUtils.debug(TAG, "<onResume> ...");
        super.onResume();
        // Refills the list from AppPluginManager's already loaded list each time the page comes
        // back to the foreground, so rows appear without waiting for the query; here the icon file
        // reads run on the calling thread.
        loadAppList(AppPluginManager.getInstance().loadAppList());

    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "<onDestroy> ...");
        unregisterPluginReceiver();
        super.onDestroy();
    }

    /**
     * Finds the first row whose app id equals the returned item's id, copies its status and tells
     * AppPluginManager whether it is installed, passing true only for status 3. A null item
     * matches nothing, but the adapter is refreshed in every case.
     */
    private void updatePluginItem(AppItem item) {
        for (int i = 0; i < appItems.size(); i++) {
            AppItem appItem = appItems.get(i);
            if (appItem != null && appItem.getAppId() != null && item != null) {
                if (appItem.getAppId().equals(item.getAppId())) {
                    appItem.setStatus(item.getStatus());
                    AppPluginManager.getInstance().updateInstallStatus(item.getAppId(), (item.getStatus() == 3));
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Status 1 (not bought, as set in loadAppList) goes to the pay page and every other status
     * goes to the info page; request code 3 is what onActivityResult checks before applying the
     * returned item.
     */
    private void openAppPage(AppItem item) {
        Intent loadPluginIntent;
        if (1 == item.getStatus()) {
            loadPluginIntent = new Intent(this, AppPayActivity.class);
        } else {
            loadPluginIntent = new Intent(this, AppInfoActivity.class);
        }

        loadPluginIntent.putExtra("appId", item.getAppId());
        // Clears the bitmap before the item is parcelled into the extras, so the image is not
        // carried in the launch intent; AppPayActivity reloads it from imageMd5 or the cache file.
        item.setIcon(null);
        loadPluginIntent.putExtra("plugin_List_Item", item);
        this.startActivityForResult(loadPluginIntent, 3);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // The list is converted on a pool thread because loadAppList reads icon files from
                // disk; its result comes back to this handler as message 6.
                List<AppInfo> infos = (List<AppInfo>) msg.obj;
                ThreadPoolManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadAppList(infos);
                    }
                });
                break;
            case 4:
                // The AppItem travels in the message's data bundle under the same key used for
                // intent extras.
                AppItem app = msg.getData().getParcelable("plugin_List_Item");
                openAppPage(app);
                break;
            case 5:
                adapter.notifyDataSetChanged();
                break;
            case 6:
                List<AppItem> items = (List<AppItem>) msg.obj;
                // Refilled in place rather than reassigned, since the adapter holds this exact
                // list.
                appItems.clear();
                appItems.addAll(items);
                handler.sendEmptyMessage(5);
                // Ends the loading dialog once a list has been applied, even an empty one.
                dismissLoadingDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "<onActivityResult> requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Only results for request code 3 that carry data are applied; AppPayActivity returns the
        // item it got back from its own child page through setResult.
        if (3 == requestCode && data != null) {
            AppItem item = data.getParcelableExtra("plugin_List_Item");
            updatePluginItem(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the default title bar button ids by closing the page or opening the purchase
        // record, matching the listeners set on CustomTitleBar in initViews.
        switch (v.getId()) {
            case R.id.topdefault_leftbutton:
                finish();
                break;
            case R.id.topdefault_rightbutton:
                Intent intent = new Intent(this, BuyRecordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the row from the adapter attached at tap time, so the position indexes the
            // current contents.
            final AppItem item = (AppItem) listView.getAdapter().getItem(position);
            openAppPage(item);
        }
    }

    /**
     * Builds a fresh AppItem list without touching appItems, so it can run on a pool thread, and
     * hands the rows over through message 6. A null or empty input posts an empty list, which
     * clears the screen.
     */
    private void loadAppList(final List<AppInfo> appInfos) {
        List<AppItem> items = new ArrayList<>();
        if (appInfos != null && appInfos.size() > 0) {
            for (AppInfo info : appInfos) {
                AppItem item = new AppItem();
                item.setAppInfo(info);
                item.setAppId(info.getAppId());
                item.setAppName(info.getName());
                item.setTitle(info.getTitle());
                String urlId = info.getImage();
                // The raw image id is kept as imageMd5 so later pages can find the same cached
                // icon.
                item.setImageMd5(urlId);

                if (!AppUtils.isNullOrBlank(urlId)) {
                    // The cached icon file is named by the MD5 of the image id's hash code, as
                    // AppPluginManager writes it.
                    Bitmap bitmap = ImageUtils.loadBitmap(FileUtils.getCacheDir() + HashUtils.hash(String.valueOf(urlId.hashCode())));
                    // When loadBitmap returns null the icon stays unset.
                    if (bitmap != null) {
                        item.setIcon(bitmap);
                    }
                }

                // 设置状态
                if (info.isBuyStatus()) {
                    // Status codes set here: 1 not bought, 2 bought but not installed, 3 installed
                    // and current, 4 installed with an upgrade pending; for example, an app that
                    // is bought and installed with needUpgrade true gets 4.
                    if (info.isInstallStatus()) {
                        if (info.isNeedUpgrade()) {
                            item.setStatus(4);
                        } else {
                            item.setStatus(3);
                        }
                    } else {
                        item.setStatus(2);
                    }
                } else {
                    item.setStatus(1);
                }

                // 商城应用仅在两个服务器地址相同时显示
                if (!"Shop".equals(info.getName()) || HwSharedPreferences.getString("netopenServer", "203.0.113.10").equals("203.0.113.20")) {
                    items.add(item);
                }

            }
        }

        // Posting instead of changing appItems here keeps the list change on the handler's thread,
        // whichever thread this method ran on.
        final Message message = handler.obtainMessage();
        message.what = 6;
        message.obj = items;
        handler.sendMessage(message);
    }

    private void registerPluginReceiver() {
        // The null check makes repeated registration a no-op, and unregisterPluginReceiver nulls
        // the field so the pair can run again.
        if (pluginReceiver == null) {
            pluginReceiver = new PluginChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PLUGIN_CHANGE");
            registerReceiver(pluginReceiver, filter);
        }
    }

    private void unregisterPluginReceiver() {
        if (pluginReceiver != null) {
            unregisterReceiver(pluginReceiver);
            pluginReceiver = null;
        }
    }

    private class PluginChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are only logged and ignored.
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                LogUtils.info(TAG, "app plugin receiver bundle is null.");
                return;
            }

            // type selects the event; state is consulted only for type 352, where false closes the
            // dialog but skips the reload.
            boolean flag = bundle.getBoolean("state");
            int actionType = bundle.getInt("type");
            switch (actionType) {
                case 352:
                    dismissLoadingDialog(); // 解除loading
                    if (flag) {
                        loadAppList(AppPluginManager.getInstance().getApps());
                    }
                    break;
                // Type 353 reloads from AppPluginManager.getApps() every time and leaves the
                // dialog alone.
                case 353: // 改变
                    loadAppList(AppPluginManager.getInstance().getApps());
                    break;
                default:
                    break;
            }
        }
    }
}
