/*
 * Message screen fragment that implements MessageListView. It creates MessageListPresenterImpl,
 * registers with MessageManager, and renders what the presenter pushes through setAdapter2,
 * setHasMore, scrollToPosition, setRefreshing and hideLoading. Header clicks open the category
 * picker (request 1), the message settings (request 257), a shop plugin or web store, or a
 * delete-all confirmation. A notification-type argument makes lazy init sync from the server first
 * and post the notification id on EventBus. The presenter must exist before lazy init, because
 * onViewCreated creates it.
 */
package com.fenvato.smarthome.module.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AppMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.VarargMessage;
import com.fenvato.smarthome.base.BaseMainFragment;
import com.fenvato.smarthome.common.utils.LocaleUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.utils.ViewUtils;
import com.fenvato.smarthome.common.views.dialog.CustomDialog;
import com.fenvato.smarthome.common.views.pullrefresh.PullToRefreshBase;
import com.fenvato.smarthome.common.views.pullrefresh.PullToRefreshListView;
import com.fenvato.smarthome.common.webviewbridge.PluginEntryActivity;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.message.list.MessageListPresenter;
import com.fenvato.smarthome.module.message.list.presenter.MessageListPresenterImpl;
import com.fenvato.smarthome.module.message.list.view.MessageListView;
import com.fenvato.smarthome.module.message.category.MessageCategoryAdapter;
import com.fenvato.smarthome.module.setting.WebActivity;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageCategoryFragment extends BaseMainFragment implements MessageListView {

    @BindView(R.id.iv_message_return)
    ImageView ivMessageReturn;
    @BindView(R.id.iv_message_spare)
    ImageView ivMessageSpare;
    @BindView(R.id.iv_message_delete)
    ImageView ivMessageDelete;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.ll_no_message)
    View llNoMessage;
    @BindView(R.id.prlv_msg_category)
    PullToRefreshListView messageLv;
    /**
     * Created in onViewCreated; lazy init, callbacks and click handlers all depend on it being
     * set.
     */
    private MessageListPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_category, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new MessageListPresenterImpl(this, getActivity());
        initView(view);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Runs only when the host passed a non-empty notification type, as FamilyMessageActivity
        // does for notification launches.
        if (null != getArguments() && !TextUtils.isEmpty(getArguments().getString(MessageManager.notificationTypeKey))) {
            // A false result from the server sync closes the host activity and skips the EventBus
            // post and presenter.onStop below.
            if (!presenter.syncFromServer()) {
                getActivity().finish();
                return;
            }
            // Posts the notification id from MessageManager so subscribers can react to the
            // notification that opened this screen.
            EventBus.getDefault().post(new VarargMessage(MessageManager.notificationId));
        }

        // Runs on every lazy init that does not finish the activity, with or without a
        // notification type.
        presenter.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter's onStart is its teardown: it removes the observer onStop added.
        presenter.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 257 is the request code for MessageSettingActivity. The list refreshes only when
        // settings return RESULT_OK.
        if (257 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                presenter.refresh();
            }
        } else if (1 == requestCode) {
            if (Activity.RESULT_OK == resultCode && null != data) {
                showToast("未实现的功能!");
                return;
            }
        }
    }


    private void initView(View view) {
        // Registration with MessageManager happens on every view creation, before the pull-refresh
        // setup.
        MessageManager.getInstance().registerMessage();
        //初始化 下来刷新
        initPullRefresh(view);
    }


    private void initPullRefresh(View view) {
        // Only pull-down is active; pull-up just finishes the refresh gesture.
        messageLv.setPullLoadEnabled(false);
        messageLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // finishRefresh is called right after the request, so the spinner does not wait
                // for the load to finish.
                presenter.loadPrevious();
                messageLv.finishRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                messageLv.finishRefresh();
            }
        });
    }

    private void showDeleteConfirm(final int position) {
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(getContext(), false);
        builder.setTitle(R.string.notice);
        // A negative position means "delete all" and selects the matching confirmation text.
        if (position < 0) {
            builder.setMessage(R.string.confirm_delete_all);
        } else {
            builder.setMessage(R.string.confirm_delete_checked_message);
        }
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the delete-all case acts on confirm. For a non-negative position, confirm
                // just closes the dialog.
                if (position < 0) {
                    presenter.clear();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    @OnClick({R.id.iv_message_return, R.id.iv_message_spare, R.id.iv_message_delete, R.id.tv_buy, R.id.btn_category_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_category_send:
                startActivityForResult(new Intent(getActivity(), MessageCategoryManageActivity.class), 1);
                break;
            case R.id.tv_buy:
                // Uses the first app named exactly "Shop" and opens it as a plugin with its entry,
                // title and name. If no app has that name, the web store page is opened instead. A
                // null or empty app list only shows a toast.
                List<AppMeta> list = SmartDeviceManager.getInstance().getAppList();
                if (null != list && list.size() > 0) {
                    for (AppMeta app : list) {
                        if ("Shop".equals(app.getName())) {
                            Intent intentPluginEntry = new Intent(getActivity(), PluginEntryActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("entry", app.getEntry());
                            bundle.putString("title", app.getTitle());
                            bundle.putString("name", app.getName());
                            intentPluginEntry.putExtras(bundle);
                            startActivity(intentPluginEntry);
                            return;
                        }
                    }
                    // The store URL embeds the configured web server and the stored "accountID" as
                    // the userid query value.
                    String userid = HwSharedPreferences.getString("accountID");
                    String url = "http://" + LocaleUtils.getWebServer() + "/login.jhtml?userid=" + userid + "&agentcode=YOUR_AGENT_CODE";
                    LogUtils.debug(TAG, "store url on " + LocaleUtils.getWebServer());
                    Intent intentWebActivity = new Intent(getActivity(), WebActivity.class);
                    intentWebActivity.putExtra("title", getString(R.string.hardware_store));
                    intentWebActivity.putExtra("url", url);
                    startActivity(intentWebActivity);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.none_chat));
                }
                break;
            case R.id.iv_message_return:
                getActivity().finish();
                break;
            case R.id.iv_message_spare:
                Intent intentToSpare = new Intent(getActivity(), MessageSettingActivity.class);
                startActivityForResult(intentToSpare, 257);
                break;
            case R.id.iv_message_delete:
                // -1 selects the delete-all confirmation.
                showDeleteConfirm(-1);
                break;
            default:
                break;
        }
    }

    @Override
    public void setAdapter2(MessageCategoryAdapter adapter) {
        ((ListView) messageLv.getRefreshableView()).setAdapter(adapter);
        // An empty adapter shows the no-message view and hides the delete icon.
        setRefreshing(adapter.isEmpty());
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // true passes false to setHasMoreData and disables pull-down. false passes true and leaves
        // pull-down as it was.
        messageLv.setHasMoreData(!hasMore);
        if (hasMore) {
            messageLv.setPullRefreshEnabled(!hasMore);
        }
    }

    @Override
    public void scrollToPosition(int postion) {
        ((ListView) messageLv.getRefreshableView()).setSelection(postion);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // This method controls the empty-state layout, not a spinner: true shows llNoMessage and
        // hides the delete icon, and false does the reverse.
        if (refreshing) {
            ViewUtils.setVisibility(llNoMessage, View.VISIBLE);
            ViewUtils.setVisibility(ivMessageDelete, View.GONE);
        } else {
            ViewUtils.setVisibility(llNoMessage, View.GONE);
            ViewUtils.setVisibility(ivMessageDelete, View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        // Ends any running pull gesture on the list.
        messageLv.finishRefresh();
    }

}
