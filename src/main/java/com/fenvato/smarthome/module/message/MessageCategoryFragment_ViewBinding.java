/*
 * ButterKnife binding for MessageCategoryFragment. The constructor finds each required view in the
 * inflated layout and assigns it to the fragment's field with a type check. It routes clicks on
 * the five clickable views to onViewClicked through debouncing listeners. unbind reverses this by
 * nulling the fields and detaching the listeners, and it may run only once per binding.
 */
package com.fenvato.smarthome.module.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.pullrefresh.PullToRefreshListView;

public class MessageCategoryFragment_ViewBinding implements Unbinder {
  private MessageCategoryFragment target;

  /**
   * The clickable views are kept here so unbind can detach their listeners after the fragment
   * fields are cleared.
   */
  private View tvBuyView;
  private View ivReturnView;
  private View ivSpareView;
  private View ivDeleteView;
  private View btnCategorySendView;

  /**
   * The find calls throw when an id is absent, so the layout must contain every id bound here.
   */
  @UiThread
  public MessageCategoryFragment_ViewBinding(final MessageCategoryFragment target,
      View source) {
    this.target = target;

    View view;
    target.llNoMessage = Utils.findRequiredView(source, R.id.ll_no_message, "field 'llNoMessage'");
    view = Utils.findRequiredView(source, R.id.tv_buy, "field 'tvBuy' and method 'onViewClicked'");
    target.tvBuy = Utils.castView(view, R.id.tv_buy, "field 'tvBuy'", TextView.class);
    tvBuyView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap does not trigger
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.messageLv = Utils.findRequiredViewAsType(source, R.id.prlv_msg_category, "field 'messageLv'", PullToRefreshListView.class);
    view = Utils.findRequiredView(source, R.id.iv_message_return, "field 'ivMessageReturn' and method 'onViewClicked'");
    target.ivMessageReturn = Utils.castView(view, R.id.iv_message_return, "field 'ivMessageReturn'", ImageView.class);
    ivReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_message_spare, "field 'ivMessageSpare' and method 'onViewClicked'");
    target.ivMessageSpare = Utils.castView(view, R.id.iv_message_spare, "field 'ivMessageSpare'", ImageView.class);
    ivSpareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_message_delete, "field 'ivMessageDelete' and method 'onViewClicked'");
    target.ivMessageDelete = Utils.castView(view, R.id.iv_message_delete, "field 'ivMessageDelete'", ImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btn_category_send has no fragment field. Only its listener is wired, and the view is kept so
    // unbind can clear it.
    view = Utils.findRequiredView(source, R.id.btn_category_send, "method 'onViewClicked'");
    btnCategorySendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCategoryFragment target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llNoMessage = null;
    target.tvBuy = null;
    target.messageLv = null;
    target.ivMessageReturn = null;
    target.ivMessageSpare = null;
    target.ivMessageDelete = null;

    // Listeners are cleared before the references are dropped, so the views no longer call the
    // released fragment.
    tvBuyView.setOnClickListener(null);
    tvBuyView = null;
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
    ivSpareView.setOnClickListener(null);
    ivSpareView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    btnCategorySendView.setOnClickListener(null);
    btnCategorySendView = null;
  }
}
