/*
 * Drives the plugin upgrade screen. After binding its views, it reads the launch extras, creates
 * an UpgradePresenter and starts a check, then shows the presenter's callbacks as progress,
 * failure or success. The upgrading flag is shared between those callbacks and the back key, so
 * the user can leave only after a failure or after success. Exit takes one of three paths chosen
 * by the launch extras, and each posts an EventBus message before finishing the activity. The
 * WeakHandler is used only to post runnables, and its message callback does nothing.
 */
package com.fenvato.smarthome.module.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.base.WeakHandler.Callback2;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.event.VarargCommand;
import com.fenvato.smarthome.event.VarargEvent;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.setting.feedback.FeedbackHWActivity;

import org.greenrobot.eventbus.EventBus;

public class CheckUpgradeFragment extends BaseFragment implements WeakHandler.Callback2, UpgradePresenter.UpgradeView {

    @BindView(R.id.upgrade_img_router)
    ImageView upgradeImgRouter;
    @BindView(R.id.warnning_img)
    ImageView warnninImg;
    @BindView(R.id.upgrade_state_notice)
    TextView upgradeTips;
    @BindView(R.id.upgrade_progressbar)
    ProgressBar upgradeBar;
    @BindView(R.id.upgrade_notice)
    TextView upgradeNotice;
    @BindView(R.id.ll_upgrade)
    View upgradeView;
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.ll_button)
    View ll_button;
    @BindView(R.id.ll_feedback)
    View ll_feedback;

    private static final String TAG6 = CheckUpgradeFragment.class.getName();

    /**
     * Created in onCreateView and handed to the presenter, which posts its error callback through
     * it; finishAfterDelay also posts through it.
     */
    private WeakHandler<Callback2> handler;
    private int statusBarHeight = 0;
    private boolean fromBind = false;
    private boolean fromNoPlugins = false;
    Unbinder unbinder;
    private UpgradePresenter presenter;
    /**
     * True while a check or upgrade is running; onBackPressed refuses to leave while it is set,
     * and only showFailure and showAllSuccess clear it.
     */
    private boolean upgrading ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_upgrade, null);
        handler = new WeakHandler(this);
        // Binding has to happen here, before onViewCreated, because loadIntentExtras and the
        // presenter's first showUpgrading call both touch bound views.
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusBarHeight = StatusBarUtils.setDarkStatusBar(getActivity());
        loadIntentExtras();
        presenter = new UpgradePresenter(this, getActivity(), handler);
        // Passes the static failure flag as refreshEngineService, so the engine service is fetched
        // again only when an earlier upgrade failed in this process.
        presenter.checkUpgrade(UpgradeState.upgradeFailed);
    }

    private void loadIntentExtras() {
        // Set before the null check so that back stays blocked even when no intent is available.
        upgrading = true;
        Intent passedIntent = getActivity().getIntent();
        if (passedIntent == null) {
            LogUtils.info(TAG6,"intent is null");
            return;
        }
        // These two flags only choose the exit path in exitUpgrade; when both are set, the bind
        // path wins.
        if (passedIntent.getBooleanExtra("is_from_bind", false)) {
            fromBind = true;
        }
        if (passedIntent.getBooleanExtra("is_from_no_plugins", false)) {
            fromNoPlugins = true;
        }
        if (passedIntent.getBooleanExtra("initialization", false)) {
            upgradeNotice.setText(R.string.initial_plugin_notice);
        }
    }

    /**
     * Used after full success: the screen leaves on its own 100 ms later, through the same exit
     * path as the skip button.
     */
    private void finishAfterDelay() {
        warnninImg.setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                exitUpgrade();
            }
        }, 100);
    }

    private void retryUpgrade() {
        upgrading = true;
        // A retry always asks for a fresh engine service, unlike the first check, which depends on
        // UpgradeState.
        presenter.checkUpgrade(true);
    }

    private void openFeedback() {
        getActivity().startActivity(new Intent(getActivity(), FeedbackHWActivity.class));
    }

    @Override
    public boolean onBackPressed() {
        if (!upgrading) {
            exitUpgrade();
            return true;
        }
        LogUtils.info(TAG6, "This activity can NOT onBackPressed");
        showToast(getString(R.string.updating_plugins));
        return true;
    }

    /**
     * From binding, it posts command 257 and returns RESULT_OK to the caller. From missing
     * plugins, it posts event 265 and returns RESULT_OK. Otherwise it posts event 264 and opens
     * HomeActivity instead of returning a result.
     */
    private void exitUpgrade() {
        if (fromBind) {
            VarargCommand disconnEvent = new VarargCommand(257);
            EventBus.getDefault().post(disconnEvent);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            if (fromNoPlugins) {
                VarargEvent installedEvent = new VarargEvent(265);
                EventBus.getDefault().post(installedEvent);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                VarargEvent quitEvent = new VarargEvent(264);
                EventBus.getDefault().post(quitEvent);
                startActivity(new Intent(getContext(), HomeActivity.class));
                getActivity().finish();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) { }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is stopped here, after onDestroyView has cleared the views, so
        // showFailure, showAllSuccess and showProgress check for unbound views before using them.
        presenter.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * One handler serves the three buttons and tells them apart by view id; the binding class
     * routes all three clicks here.
     */
    @OnClick({R.id.upgrade_retry, R.id.skip_btn, R.id.feedback_btn })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.upgrade_retry:
                retryUpgrade();
                break;
            case R.id.skip_btn:
                exitUpgrade();
                break;
            case R.id.feedback_btn:
                openFeedback();
                break;
        }

    }

    @Override
    public void showSuccess() {
        upgradeTips.setText(getString( R.string.plugin_upgrade_success));
        upgradeBar.setProgress(100);
    }

    @Override
    public void showFailure(String message, int currentFamilyIndex) {
        // Cleared before the null check so that back and skip still work when the views are
        // already unbound.
        upgrading = false;
        LogUtils.info(TAG6, "upgradeFailed :" + message);
        if (upgradeBar == null) return;
        // Fills the bar instead of resetting it, and shows the button row, the feedback row and
        // the warning icon that showUpgrading hid.
        upgradeBar.setProgress(upgradeBar.getMax());
        upgradeTips.setText(message);
        upgradeTips.setVisibility(View.VISIBLE);
        ll_button.setVisibility(View.VISIBLE);
        ll_feedback.setVisibility(View.VISIBLE);
        warnninImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAllSuccess() {
        upgrading = false;
        if (upgradeBar == null) return;
        upgradeTips.setText(getString(R.string.all_plugin_upgrade_success));
        upgradeBar.setProgress(100);
        // Starts the delayed automatic exit; showSuccess, which the presenter calls just before
        // this, has already set the same 100 percent progress.
        finishAfterDelay();
    }

    @Override
    public void showProgress(String tips, int current, int total) {
        int max = total;
        // A total of zero or less is shown as 1 so the division cannot divide by zero. With
        // current 3 and total 4, the text ends in (3/4) and the bar reads 3*100/4 = 75; integer
        // division means 1 of 3 gives 33.
        if (total <= 0) {
            max = 1;
        }
        if(upgradeTips != null){
            upgradeTips.setText(tips + "(" + current + "/" + max + ")");
            upgradeBar.setProgress(current * 100/max);
        }
    }

    @Override
    public void showUpgrading() {
        // Puts the screen back into its running state; the presenter calls this at the start of
        // every check, retries included.
        ll_button.setVisibility(View.GONE);
        ll_feedback.setVisibility(View.GONE);
        warnninImg.setVisibility(View.GONE);
        upgradeBar.setProgress(0);
        upgradeTips.setText(R.string.upgrading_plugins);
    }
}
