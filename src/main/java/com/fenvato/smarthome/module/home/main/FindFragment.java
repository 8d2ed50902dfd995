/*
 * Shows the user's selected home widgets in one web view and routes widget actions to other
 * screens. refreshWidgets creates that view the first time and later reloads it with the current
 * selection. It runs on lazy init, on pull to refresh, on a plugin-change broadcast, on an OK
 * result from the widget manager, and on resume while no view exists. The widget adapter is given
 * widgetHandler, whose messages reach handleMessage and open device setup, a web page or the shop
 * plugin. Family events from EventBus can drop the view, and the next refresh then builds a new
 * one.
 */
package com.fenvato.smarthome.module.home.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AppMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;
import com.huawei.netopen.mobile.sdk.view.HwWebView;
import com.huawei.netopen.mobile.sdk.view.HwWebViewClient;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.VarargCommand;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.base.BaseMainFragment;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.activity.CommenFragmentActivity;
import com.fenvato.smarthome.common.entity.AppItem;
import com.fenvato.smarthome.common.entity.WidgetItem;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.views.CustomSwipeRefreshLayout;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.dialog.CustomDialog;
import com.fenvato.smarthome.common.webviewbridge.PluginEntryActivity;
import com.fenvato.smarthome.common.webviewbridge.WebViewActivity;
import com.fenvato.smarthome.module.appstore.AppMarketActivity;
import com.fenvato.smarthome.module.home.main.viewcontract.HomeAppViewImpl;
import com.fenvato.smarthome.module.smarthome.smartdevice.AddDeviceManufacturerListActivity;
import com.fenvato.smarthome.storage.hw.services.HuaweiService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindFragment extends BaseMainFragment implements WeakHandler.Callback2 {
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.bt_widget_manager)
    Button widgetManager;
    @BindView(R.id.ll_empty_widget)
    LinearLayout llEmptyWidget;
    @BindView(R.id.line)
    View line;

    @BindView(R.id.refresh_layout)
    CustomSwipeRefreshLayout refreshLayout;
    @BindView(R.id.smart_device_info_container)
    LinearLayout container;

    /**
     * Created in onCreateView, before onViewCreated passes it to HomeAppViewImpl, and cleared in
     * onDestroy after its pending messages are removed.
     */
    private WeakHandler<WeakHandler.Callback2> widgetHandler;
    /**
     * Null until showWidgetView finds at least one selected widget, and set back to null by
     * onFamilyEvent and onDestroy; refreshWidgets uses null to choose between creating and
     * reloading.
     */
    private HwWebView widgetView = null;
    private BroadcastReceiver widgetReceiver;
    private HomeAppViewImpl widgetAdapter = null;
    @BindView(R.id.bt_download_plugin)
    TextView downloadPlugin;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, null);
        ButterKnife.bind(this, view);
        // Must exist before initListeners runs in onViewCreated, because the widget adapter is
        // built with this handler.
        widgetHandler = new WeakHandler<>(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListeners();
        registerPluginReceiver();
    }

    public void initListeners() {

        widgetAdapter = new HomeAppViewImpl(widgetHandler);

        toolbar.setTvRightOnClickListener(view -> startActivity(new Intent(getActivity(), AppMarketActivity.class)));
        toolbar.setTvLeftOnClickListener(v -> {
            // The widget manager opens only when at least one widget exists, and its request code
            // 101 is matched in onActivityResult.
            if (SmartDeviceManager.getInstance().getWidgetList().isEmpty()) {
                return;
            }
            CommenFragmentActivity.startForResult(this, WidgetManagerFragment.class, 101);
        });
        refreshLayout.setOnRefreshListener(() -> refreshWidgets());
        // Reports whether the web view can still scroll up: false when no view exists, true once
        // the page is scrolled down by any amount.
        refreshLayout.setCanChildScrollUpCallback(() -> {
            if (widgetView == null) {
                return false;
            }
            return widgetView.getScrollY() > 0;
        });
    }

    private void registerPluginReceiver() {
        IntentFilter filter = new IntentFilter("android.intent.action.PLUGIN_CHANGE");
        widgetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores null intents and broadcasts that carry no non-null plugin_List_Item
                // extra; only a broadcast with a plugin item triggers a refresh.
                if (intent == null || !intent.hasExtra("plugin_List_Item") || (AppItem) intent.getParcelableExtra("plugin_List_Item") == null) {
                    return;
                }
                refreshWidgets();
            }
        };
        // Registered on the host activity, so onDestroy must unregister it from that same
        // activity.
        getActivity().registerReceiver(widgetReceiver, filter);
    }

    /**
     * For example, if the user deselects every widget after the view exists, the view reloads with
     * an empty list instead of showing the empty-state panel, which is shown only on creation.
     */
    private synchronized void refreshWidgets() {
        if (widgetView == null) {
            showWidgetView();
        } else {
            widgetView.setWidgetList(collectWidgets());
            widgetView.reload();
        }
    }

    private List<WidgetMeta> collectWidgets() {
        List<WidgetItem> mWidgets = SmartDeviceManager.getInstance().getWidgetList();
        List<WidgetMeta> widgetMetas = new ArrayList<>();
        // Skips unselected items; a null or empty list from the manager gives an empty result
        // rather than null.
        if (mWidgets != null && mWidgets.size() > 0) {
            for (WidgetItem i : mWidgets) {
                if (i.isSelected()) {
                    widgetMetas.add(i.getMeta());
                }
            }
        }
        return widgetMetas;
    }

    private void showWidgetView() {
        List<WidgetMeta> selectedWidgets = collectWidgets();
        // With nothing selected, the empty-state panel replaces the container and the widget
        // manager action is hidden. The spinner is stopped here because no page will load to stop
        // it.
        if (selectedWidgets == null || selectedWidgets.isEmpty()) {
            line.setVisibility(View.GONE);
            llEmptyWidget.setVisibility(View.VISIBLE);
            toolbar.getTvLeft().setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            return;
        } else {
            toolbar.getTvLeft().setVisibility(View.VISIBLE);
            llEmptyWidget.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
        }
        // SessionManager.currentGatewayId is read only when the view is created; the reload path
        // passes just the widget list.
        widgetView = (HwWebView) HuaweiService.engineService.createWidgetView(getActivity(), SessionManager.currentGatewayId, selectedWidgets, widgetAdapter);
        widgetView.setWebViewClient(new HwWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the spinner started by onLazyInitView or a pull to refresh once the page has
                // loaded.
                refreshLayout.setRefreshing(false);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions makes the web view fill the container, which is visible
        // from the branch above.
        container.addView(widgetView, params);
    }

    private void showShopDialog() {
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(getActivity(), false);
        builder.setMessage(R.string.you_sure_buy_the_smartbayshop);
        builder.setTitle(R.string.logo_alert);
        builder.setPositiveButton(R.string.knowit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes 10, 8 and 9 open device setup, a URL page and the shop; other codes do nothing.
        // For example, what 8 with url and title in its data bundle opens WebViewActivity with
        // those two extras.
        switch (msg.what) {
            case 10:
                Intent intent = new Intent(getActivity(), AddDeviceManufacturerListActivity.class);
                startActivity(intent);
                break;
            case 8: {
                // Reuses the intent variable declared under case 10; it is in scope for the whole
                // switch but has to be assigned before use.
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", msg.getData().getString("url"));
                intent.putExtra("title", msg.getData().getString("title"));
                startActivity(intent);
            }
            break;
            case 9: {
                List<AppMeta> shopList = SmartDeviceManager.getInstance().getAppList();
                if (shopList != null && shopList.size() > 0) {
                    for (AppMeta meta : shopList) {
                        // The name must equal "Shop" exactly, and only the first such app is
                        // opened; returning there skips the dialog below.
                        if ("Shop".equals(meta.getName())) {
                            intent = new Intent(getActivity(), PluginEntryActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("entry", meta.getEntry());
                            bundle.putString("title", meta.getTitle());
                            bundle.putString("name", meta.getName());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            return;
                        }
                    }
                }
                // Reached when the app list is null, empty or has no "Shop" entry; the dialog only
                // offers a dismiss button.
                showShopDialog();
            }
            break;
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Starts the spinner before the first load; onPageFinished, or the empty branch of
        // showWidgetView, stops it.
        refreshLayout.setRefreshing(true);
        refreshWidgets();
        LogUtils.log(TAG, "onLazyInitView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (widgetReceiver != null) {
            getActivity().unregisterReceiver(widgetReceiver);
        }
        if (widgetHandler != null) {
            // Passing null removes every pending callback and message, so none reaches
            // handleMessage after destruction.
            widgetHandler.removeCallbacksAndMessages(null);
            widgetHandler = null;
        }
        if (widgetView != null) {
            widgetView.onStop();
            widgetView = null;
        }
        // Pairs with the register call in onCreate, so the destroyed fragment no longer receives
        // family events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is the widget manager; a cancelled return leaves the current view as it is.
        if (Activity.RESULT_OK == resultCode && requestCode == 101) {
            refreshWidgets();
        }
    }

    @Override
    public void onResumeRefresh() {
        super.onResumeRefresh();
        // Rebuilds only when no view exists, for example after a family event dropped it; an
        // existing view is not reloaded on resume.
        if (widgetView == null) {
            refreshWidgets();
        }
    }

    @OnClick({R.id.bt_download_plugin})
    public void onViewClicked(View view) {
        // bt_download_plugin is the only id bound to this handler, and it opens the app market,
        // the same screen as the toolbar's right action.
        if (view.getId() == R.id.bt_download_plugin) {
            startActivity(new Intent(getActivity(), AppMarketActivity.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyEvent(VarargCommand event) {
        // Does nothing while the host activity is invalid or before any widget view exists.
        if (isActivityInvalid() || widgetView == null) {
            return;
        }
        switch (event.code) {
            // These three codes keep the current widget view; every other code falls through to
            // the default branch.
            case 256:
            case 259:
            case 260:
                return;
            default:
                // any other family event drops the widget view
                container.removeView(widgetView);
                widgetView.onStop();
                // With the field null, the next refreshWidgets call, including the one from
                // onResumeRefresh, builds a new view instead of reloading.
                widgetView = null;
                line.setVisibility(View.GONE);
                llEmptyWidget.setVisibility(View.VISIBLE);
                toolbar.getTvLeft().setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                break;
        }

    }
}
