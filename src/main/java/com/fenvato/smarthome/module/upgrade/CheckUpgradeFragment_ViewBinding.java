/*
 * Connects CheckUpgradeFragment's annotated fields and its click handler to the inflated layout.
 * The constructor finds each view by id and assigns it to the fragment, and unbind undoes every
 * step. The fragment creates this object through ButterKnife.bind and calls unbind in
 * onDestroyView.
 */
package com.fenvato.smarthome.module.upgrade;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;

public class CheckUpgradeFragment_ViewBinding implements Unbinder {
  private CheckUpgradeFragment target;

  private View retryButton;

  private View skipButton;

  private View feedbackButton;

  @UiThread
  public CheckUpgradeFragment_ViewBinding(final CheckUpgradeFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from the layout or the view has another type; the
    // quoted text names the field in that error.
    target.upgradeImgRouter = Utils.findRequiredViewAsType(source, R.id.upgrade_img_router, "field 'upgradeImgRouter'", ImageView.class);
    target.warnninImg = Utils.findRequiredViewAsType(source, R.id.warnning_img, "field 'warnninImg'", ImageView.class);
    target.upgradeTips = Utils.findRequiredViewAsType(source, R.id.upgrade_state_notice, "field 'upgradeTips'", TextView.class);
    target.upgradeBar = Utils.findRequiredViewAsType(source, R.id.upgrade_progressbar, "field 'upgradeBar'", ProgressBar.class);
    target.upgradeNotice = Utils.findRequiredViewAsType(source, R.id.upgrade_notice, "field 'upgradeNotice'", TextView.class);
    target.upgradeView = Utils.findRequiredView(source, R.id.ll_upgrade, "field 'upgradeView'");
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ll_button = Utils.findRequiredView(source, R.id.ll_button, "field 'll_button'");
    target.ll_feedback = Utils.findRequiredView(source, R.id.ll_feedback, "field 'll_feedback'");
    retryButton = Utils.findRequiredView(source, R.id.upgrade_retry, "method 'onViewClicked'");
    // All three buttons forward to the same onViewClicked, which tells them apart by id; the
    // debouncing listener drops repeat clicks that arrive before the main thread has run its next
    // post.
    retryButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    skipButton = Utils.findRequiredView(source, R.id.skip_btn, "method 'onViewClicked'");
    skipButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    feedbackButton = Utils.findRequiredView(source, R.id.feedback_btn, "method 'onViewClicked'");
    feedbackButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckUpgradeFragment target = this.target;
    // A second unbind fails here instead of dereferencing buttons that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is why the fragment's later presenter callbacks can see null views, and
    // some of them check for that before touching the layout.
    target.upgradeImgRouter = null;
    target.warnninImg = null;
    target.upgradeTips = null;
    target.upgradeBar = null;
    target.upgradeNotice = null;
    target.upgradeView = null;
    target.toolbar = null;
    target.ll_button = null;
    target.ll_feedback = null;

    // Removing the listeners breaks the reference from each view to the fragment that its
    // anonymous listener holds.
    retryButton.setOnClickListener(null);
    retryButton = null;
    skipButton.setOnClickListener(null);
    skipButton = null;
    feedbackButton.setOnClickListener(null);
    feedbackButton = null;
  }
}
