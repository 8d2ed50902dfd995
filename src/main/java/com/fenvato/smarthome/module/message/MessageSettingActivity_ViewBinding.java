/*
 * Binds the title bar and seven category checkboxes of MessageSettingActivity into its fields and
 * sends clicks on all eight views to its single onClick, which tells them apart by view id. Each
 * view is looked up by id, cast to its declared type, kept in a private field, and given a
 * debouncing click listener. unbind nulls the activity's fields, then detaches and drops each
 * listener, and may run only once; the constructor must run on the UI thread after the layout is
 * inflated.
 */
package com.fenvato.smarthome.module.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class MessageSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses it as the bound flag.
   */
  private MessageSettingActivity target;

  /**
   * These eight view fields exist so unbind can still reach the views after the activity's own
   * fields are nulled.
   */
  private View viewTitle;

  private View viewSmartdevice;

  private View viewSmartdeviceAlarm;

  private View viewSmartdeviceLine;

  private View viewSmartdeviceOther;

  private View viewScene;

  private View viewNetwork;

  private View viewSystem;

  @UiThread
  public MessageSettingActivity_ViewBinding(final MessageSettingActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws with this description when the id is missing from the layout, so a broken
    // layout fails at bind time.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'onClick'");
    // castView throws if the found view is not a CustomTitleBar.
    target.title = Utils.castView(view, R.id.title, "field 'title'", CustomTitleBar.class);
    viewTitle = view;
    // The debouncing listener ignores further clicks on any debounced view until the main thread
    // runs its posted re-enable, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The same lookup, cast, store and listener steps repeat for each checkbox, all routing to the
    // same onClick.
    view = Utils.findRequiredView(source, R.id.cb_message_category_smartdevice, "field 'cb_message_category_smartdevice' and method 'onClick'");
    target.cb_message_category_smartdevice = Utils.castView(view, R.id.cb_message_category_smartdevice, "field 'cb_message_category_smartdevice'", CheckBox.class);
    viewSmartdevice = view;
    // Setting a click listener on a CheckBox does not stop it toggling; it flips before the
    // listener runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_message_category_smartdevice_alarm, "field 'cb_message_category_smartdevice_alarm' and method 'onClick'");
    target.cb_message_category_smartdevice_alarm = Utils.castView(view, R.id.cb_message_category_smartdevice_alarm, "field 'cb_message_category_smartdevice_alarm'", CheckBox.class);
    viewSmartdeviceAlarm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_message_category_smartdevice_line, "field 'cb_message_category_smartdevice_line' and method 'onClick'");
    target.cb_message_category_smartdevice_line = Utils.castView(view, R.id.cb_message_category_smartdevice_line, "field 'cb_message_category_smartdevice_line'", CheckBox.class);
    viewSmartdeviceLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_message_category_smartdevice_other, "field 'cb_message_category_smartdevice_other' and method 'onClick'");
    target.cb_message_category_smartdevice_other = Utils.castView(view, R.id.cb_message_category_smartdevice_other, "field 'cb_message_category_smartdevice_other'", CheckBox.class);
    viewSmartdeviceOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_message_category_scene, "field 'cb_message_category_scene' and method 'onClick'");
    target.cb_message_category_scene = Utils.castView(view, R.id.cb_message_category_scene, "field 'cb_message_category_scene'", CheckBox.class);
    viewScene = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_message_category_network, "field 'cb_message_category_network' and method 'onClick'");
    target.cb_message_category_network = Utils.castView(view, R.id.cb_message_category_network, "field 'cb_message_category_network'", CheckBox.class);
    viewNetwork = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_message_category_system, "field 'cb_message_category_system' and method 'onClick'");
    target.cb_message_category_system = Utils.castView(view, R.id.cb_message_category_system, "field 'cb_message_category_system'", CheckBox.class);
    viewSystem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageSettingActivity target = this.target;
    // Checked before anything is cleared, so a second call throws without touching state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are nulled first; after this the activity must not reach the views
    // through them.
    target.title = null;
    target.cb_message_category_smartdevice = null;
    target.cb_message_category_smartdevice_alarm = null;
    target.cb_message_category_smartdevice_line = null;
    target.cb_message_category_smartdevice_other = null;
    target.cb_message_category_scene = null;
    target.cb_message_category_network = null;
    target.cb_message_category_system = null;

    // Removing each listener releases the inner class's reference to the activity held by the
    // view.
    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewSmartdevice.setOnClickListener(null);
    viewSmartdevice = null;
    viewSmartdeviceAlarm.setOnClickListener(null);
    viewSmartdeviceAlarm = null;
    viewSmartdeviceLine.setOnClickListener(null);
    viewSmartdeviceLine = null;
    viewSmartdeviceOther.setOnClickListener(null);
    viewSmartdeviceOther = null;
    viewScene.setOnClickListener(null);
    viewScene = null;
    viewNetwork.setOnClickListener(null);
    viewNetwork = null;
    viewSystem.setOnClickListener(null);
    viewSystem = null;
  }
}
