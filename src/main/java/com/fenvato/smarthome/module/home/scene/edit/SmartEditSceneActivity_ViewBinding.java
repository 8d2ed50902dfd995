/*
 * Looks up every widget of the scene editing screen inside a source view, stores each one in a
 * field of the target activity, and sends clicks on seven of them to the activity's single
 * onClick(View) method. The constructor does all lookups and listener wiring at once, so it must
 * run after the activity's layout has been inflated into source. The seven clickable views are
 * also kept in this object's own fields so that unbind() can detach their listeners. unbind() then
 * nulls those references and the activity's widget fields, and it may be called only once.
 */
package com.fenvato.smarthome.module.home.scene.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.ListViewForScrollView;

public class SmartEditSceneActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind() sets it to null, and that null is how a second
   * unbind() call is detected.
   */
  private SmartEditSceneActivity target;

  /**
   * Kept only so unbind() can remove the click listener; the activity's own field holds the same
   * view cast to its declared type.
   */
  private View viewIvDisplaySceneType;

  private View viewRlSceneIcon;

  private View viewText1step;

  private View viewDownArrow;

  private View viewConditionAddImg;

  private View viewActionAddImg;

  private View viewRlEffectiveTime;

  /**
   * Each required lookup throws an exception naming the field when its id is missing from source.
   * A layout that drops any of these ids therefore breaks the screen at construction, not later
   * through a null field.
   */
  @UiThread
  public SmartEditSceneActivity_ViewBinding(final SmartEditSceneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds the view and casts it, so a view with the right id but the
    // wrong class also fails here.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    target.fl_display = Utils.findRequiredViewAsType(source, R.id.fl_display, "field 'fl_display'", FrameLayout.class);
    // For clickable widgets the view is first looked up untyped and then cast separately. That
    // keeps one untyped reference for unbind() and for the listener, and the description string
    // names both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.iv_display_scene_type, "field 'iv_display_scene_type' and method 'onClick'");
    target.iv_display_scene_type = Utils.castView(view, R.id.iv_display_scene_type, "field 'iv_display_scene_type'", ImageView.class);
    viewIvDisplaySceneType = view;
    // Butter Knife's debouncing listener ignores a click that arrives while an earlier one is
    // still being dispatched, so a double tap reaches onClick once. Every clickable widget here
    // shares the same onClick, which tells them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_edite = Utils.findRequiredViewAsType(source, R.id.ll_edite, "field 'll_edite'", LinearLayout.class);
    target.tv_scene_name_hint = Utils.findRequiredViewAsType(source, R.id.tv_scene_name_hint, "field 'tv_scene_name_hint'", TextView.class);
    target.edit_scene_name = Utils.findRequiredViewAsType(source, R.id.edit_scene_name, "field 'edit_scene_name'", EditText.class);
    target.scene_name_arrow_img = Utils.findRequiredViewAsType(source, R.id.scene_name_arrow_img, "field 'scene_name_arrow_img'", ImageView.class);
    target.rl_scene_name = Utils.findRequiredViewAsType(source, R.id.rl_scene_name, "field 'rl_scene_name'", RelativeLayout.class);
    // Bound as a plain View with no cast, so any view type works for this id.
    target.bottom_line = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottom_line'");
    target.arrow_img = Utils.findRequiredViewAsType(source, R.id.arrow_img, "field 'arrow_img'", ImageView.class);
    target.iv_scene_icon = Utils.findRequiredViewAsType(source, R.id.iv_scene_icon, "field 'iv_scene_icon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_scene_icon, "field 'rl_scene_icon' and method 'onClick'");
    target.rl_scene_icon = Utils.castView(view, R.id.rl_scene_icon, "field 'rl_scene_icon'", RelativeLayout.class);
    viewRlSceneIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text1step, "field 'text1step' and method 'onClick'");
    target.text1step = Utils.castView(view, R.id.text1step, "field 'text1step'", TextView.class);
    viewText1step = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.down_arrow, "field 'down_arrow' and method 'onClick'");
    target.down_arrow = Utils.castView(view, R.id.down_arrow, "field 'down_arrow'", ImageView.class);
    viewDownArrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.condition_add_img, "field 'condition_add_img' and method 'onClick'");
    target.condition_add_img = Utils.castView(view, R.id.condition_add_img, "field 'condition_add_img'", ImageView.class);
    viewConditionAddImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The three lists must be declared as ListViewForScrollView in the layout, or the cast fails
    // here.
    target.operate_condition_list = Utils.findRequiredViewAsType(source, R.id.operate_condition_list, "field 'operate_condition_list'", ListViewForScrollView.class);
    target.execute_oper_title = Utils.findRequiredViewAsType(source, R.id.execute_oper_title, "field 'execute_oper_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action_add_img, "field 'action_add_img' and method 'onClick'");
    target.action_add_img = Utils.castView(view, R.id.action_add_img, "field 'action_add_img'", ImageView.class);
    viewActionAddImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.operate_action_list = Utils.findRequiredViewAsType(source, R.id.operate_action_list, "field 'operate_action_list'", ListViewForScrollView.class);
    target.notice_title = Utils.findRequiredViewAsType(source, R.id.notice_title, "field 'notice_title'", TextView.class);
    target.notice_action_list = Utils.findRequiredViewAsType(source, R.id.notice_action_list, "field 'notice_action_list'", ListViewForScrollView.class);
    target.right_arrow = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'right_arrow'", ImageView.class);
    target.tv_effective_time = Utils.findRequiredViewAsType(source, R.id.tv_effective_time, "field 'tv_effective_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_effective_time, "field 'rl_effective_time' and method 'onClick'");
    target.rl_effective_time = Utils.castView(view, R.id.rl_effective_time, "field 'rl_effective_time'", RelativeLayout.class);
    viewRlEffectiveTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * CallSuper means a subclass overriding unbind() must call this version so that fields and
   * listeners are still released.
   */
  @Override
  @CallSuper
  public void unbind() {
    SmartEditSceneActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as released even if a later step throws.
    this.target = null;

    // Nulling the activity's widget fields drops its references to the view tree.
    target.toolbar = null;
    target.fl_display = null;
    target.iv_display_scene_type = null;
    target.ll_edite = null;
    target.tv_scene_name_hint = null;
    target.edit_scene_name = null;
    target.scene_name_arrow_img = null;
    target.rl_scene_name = null;
    target.bottom_line = null;
    target.arrow_img = null;
    target.iv_scene_icon = null;
    target.rl_scene_icon = null;
    target.text1step = null;
    target.down_arrow = null;
    target.condition_add_img = null;
    target.operate_condition_list = null;
    target.execute_oper_title = null;
    target.action_add_img = null;
    target.operate_action_list = null;
    target.notice_title = null;
    target.notice_action_list = null;
    target.right_arrow = null;
    target.tv_effective_time = null;
    target.rl_effective_time = null;

    // Each anonymous listener captures the activity, so removing it means the view no longer
    // references the activity after unbinding.
    viewIvDisplaySceneType.setOnClickListener(null);
    viewIvDisplaySceneType = null;
    viewRlSceneIcon.setOnClickListener(null);
    viewRlSceneIcon = null;
    viewText1step.setOnClickListener(null);
    viewText1step = null;
    viewDownArrow.setOnClickListener(null);
    viewDownArrow = null;
    viewConditionAddImg.setOnClickListener(null);
    viewConditionAddImg = null;
    viewActionAddImg.setOnClickListener(null);
    viewActionAddImg = null;
    viewRlEffectiveTime.setOnClickListener(null);
    viewRlEffectiveTime = null;
  }
}
