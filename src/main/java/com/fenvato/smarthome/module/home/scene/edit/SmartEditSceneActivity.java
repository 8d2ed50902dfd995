/*
 * Drives one scene screen in one of four modes (message, display, edit or new), read from the
 * "mode" extra into operationType, which decides which views show and which taps do anything. All
 * scene state lives in a presenter: message mode uses messageView, and the other modes use
 * editView. The presenter calls back through the contract methods to bind list adapters, switch
 * between display and edit layouts, and report a finished save. Taps open picker activities with
 * request codes, and onActivityResult feeds the picked items back to the presenter.
 * pendingPosition tells it whether to append a new row or replace the tapped one.
 */
package com.fenvato.smarthome.module.home.scene.edit;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.MessageType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.DismissClickListener;
import com.fenvato.smarthome.common.utils.ImageLoaderUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.ListViewForScrollView;
import com.fenvato.smarthome.common.views.dialog.CustomDialog;
import com.fenvato.smarthome.manager.SceneManager;
import com.fenvato.smarthome.module.home.scene.adapter.SceneActionAdapter;
import com.fenvato.smarthome.module.home.scene.vo.MessageSceneAction;
import com.fenvato.smarthome.common.webviewbridge.activity.WebcamReplayActivity;
import com.fenvato.smarthome.module.home.scene.adapter.SceneConditionAdapter;
import com.fenvato.smarthome.module.home.scene.cache.SceneCache;
import com.fenvato.smarthome.module.home.scene.edit.contract.SceneEditContract;
import com.fenvato.smarthome.module.home.scene.edit.message.MessageScenePresenter;
import com.fenvato.smarthome.module.home.scene.edit.message.MessageTypeAdapter;
import com.fenvato.smarthome.module.home.scene.edit.message.SceneEditPresenter;
import com.fenvato.smarthome.module.home.scene.edit.vo.SceneIcon;
import com.fenvato.smarthome.module.home.scene.view.EventDialog;
import com.fenvato.smarthome.module.home.scene.view.SelectDialog;
import com.fenvato.smarthome.module.home.scene.vo.EventSelecter;
import com.fenvato.smarthome.module.home.scene.vo.MessageSceneMeta;
import com.fenvato.smarthome.module.home.scene.vo.OperationType;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the presenter's view contract, so the overridden setters, loadScene, saveScene and
 * createScene are called from the presenter rather than by this class.
 */
public class SmartEditSceneActivity extends BaseActivity implements SceneEditContract.ScenePresenterView {

    /**
     * In display mode the right icon opens the delete/edit dialog; in edit and new modes the right
     * text submits the typed name.
     */
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.rl_scene_icon)
    RelativeLayout rl_scene_icon;
    @BindView(R.id.rl_scene_name)
    RelativeLayout rl_scene_name;
    @BindView(R.id.rl_effective_time)
    RelativeLayout rl_effective_time;
    @BindView(R.id.iv_scene_icon)
    ImageView iv_scene_icon;
    /**
     * Scene name field; its watcher and touch listener manage a clear icon only while the scene is
     * editable and not locked by isInputValid.
     */
    @BindView(R.id.edit_scene_name)
    EditText edit_scene_name;
    @BindView(R.id.tv_scene_name_hint)
    TextView tv_scene_name_hint;
    @BindView(R.id.right_arrow)
    ImageView right_arrow;
    @BindView(R.id.scene_name_arrow_img)
    ImageView scene_name_arrow_img;
    @BindView(R.id.tv_effective_time)
    TextView tv_effective_time;
    @BindView(R.id.operate_condition_list)
    ListViewForScrollView operate_condition_list;
    /**
     * Edit block; saveScene shows it and loadScene hides it, always opposite to fl_display.
     */
    @BindView(R.id.ll_edite)
    LinearLayout ll_edite;

    @BindView(R.id.fl_display)
    FrameLayout fl_display;
    /**
     * Scene type icon in display mode; its selected state shows whether the scene is enabled, and
     * setLoadingVisible reuses that state; tapping it calls finishEdit.
     */
    @BindView(R.id.iv_display_scene_type)
    ImageView iv_display_scene_type;
    @BindView(R.id.condition_add_img)
    ImageView condition_add_img;
    @BindView(R.id.bottom_line)
    View bottom_line;
    @BindView(R.id.action_add_img)
    ImageView action_add_img;


    @BindView(R.id.down_arrow)
    ImageView down_arrow;
    /**
     * Shows the trigger-mode label ("any" or "all"); tapping it, like down_arrow, opens the
     * trigger-mode picker.
     */
    @BindView(R.id.text1step)
    TextView text1step;
    @BindView(R.id.notice_title)
    TextView notice_title;
    @BindView(R.id.execute_oper_title)
    TextView execute_oper_title;
    @BindView(R.id.arrow_img)
    ImageView arrow_img;
    @BindView(R.id.operate_action_list)
    ListViewForScrollView operate_action_list;
    @BindView(R.id.notice_action_list)
    ListViewForScrollView notice_action_list;

    /**
     * Stays null for a new scene; otherwise it comes from the "sceneId" extra and is replaced by
     * the saved scene's id in createScene.
     */
    String sceneId = null;
    /**
     * Created only outside message mode, so in message mode it is null and every path that uses it
     * is guarded by a mode check.
     */
    SceneEditContract.SceneEditView editView;
    SceneEditContract.MessageView messageView;
    /**
     * Starts as the "mode" extra, becomes EDIT from the display dialog, and becomes DISPLAY after
     * an existing scene is saved.
     */
    OperationType operationType;
    /**
     * Set once a save is reported through createScene, so finish returns RESULT_OK to the caller.
     */
    boolean resultOk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_scene);
        // Views must be bound before initData, because the presenter it creates immediately passes
        // adapters to the bound lists.
        ButterKnife.bind(this);

        initData();
        setListeners();
    }
    @SuppressLint("ClickableViewAccessibility")
    private void setListeners() {
        // Back goes through onBackPressed so unsaved edits can raise the save prompt.
        toolbar.setIvLeftOnClickListener(v -> onBackPressed());

        // Only display mode reacts. Choosing edit switches the mode and re-runs setOperation and
        // resetEditor with the same sceneId.
        toolbar.setIvRightOnClickListener(v -> {
            if (isDisplayMode()) {
                EventDialog eventDialog = new EventDialog(SmartEditSceneActivity.this, R.style.eventDialog, new EventDialog.EventActionListener() {

                    @Override
                    public void onDelete() {
                        showDeleteConfirm();
                    }

                    @Override
                    public void onEdit() {
                        operationType = OperationType.EDIT;
                        editView.setOperation(operationType, sceneId);
                        editView.resetEditor();
                    }
                }, editView.isInputValid());
                eventDialog.show();
            }

        });


        toolbar.setTvRightOnClickListener(v -> {
            // 非不可操作模式时保存即更新
            if (isEditable()) {
                // Passing the current text to setSceneName is how both this button and the
                // back-prompt's save button hand a save to the presenter.
                editView.setSceneName(edit_scene_name.getText().toString());
            }
        });

        edit_scene_name.addTextChangedListener(new TextWatcher() {
            // Tracks whether the clear drawable is currently absent, so the drawable is changed
            // only when the text switches between empty and non-empty, not on every keystroke.
            private boolean noClearIcon = true;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isMessageMode()) {
                    return;
                }
                // No clear icon and no change flag when the name is locked by isInputValid,
                // because configureSceneName has disabled the field.
                if (!isEditable() || editView.isInputValid()) {
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    if (!noClearIcon) {
                        edit_scene_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        noClearIcon = true;
                    }
                } else {
                    if (noClearIcon) {
                        edit_scene_name.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable2((R.mipmap.edit_clear_bg)), null);
                        noClearIcon = false;
                    }
                }
                // Any accepted edit marks the scene as changed, which later lets the back prompt
                // appear.
                editView.setEnabledState(true);
            }
        });

        edit_scene_name.setOnTouchListener((v, event) -> {
            if (isMessageMode()) {
                return false;
            }
            if (!isEditable() || editView.isInputValid()) {
                return false;
            }
            // A release within 50 px of the right edge counts as a tap on the clear drawable; for
            // example, with a 600 px wide field, any x above 550 clears the text.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && ((int) event.getX()) > (v.getWidth() - 50)
                    && !TextUtils.isEmpty(edit_scene_name.getText())) {
                edit_scene_name.setText("");
                edit_scene_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                int type = edit_scene_name.getInputType();// backup the
                // input type
                edit_scene_name.setInputType(InputType.TYPE_NULL);// disable
                // soft input
                edit_scene_name.onTouchEvent(event);// call native handler
                edit_scene_name.setInputType(type);// restore input type
                // The touch is consumed so the field does not also move the cursor or handle it as
                // a normal tap.
                return true;
            }
            return false;

        });
        // Only editable modes react. The tapped MessageType goes to the presenter and the scene is
        // marked changed; null rows are ignored.
        notice_action_list.setOnItemClickListener((parent, view, position, id) -> {
            if (!isEditable()) {
                return;
            }
            MessageType item = (MessageType) parent.getAdapter().getItem(position);
            if (item == null) {
                return;
            }
            editView.setEnabledState(true);
            editView.setMessageType(item);
        });

        operate_condition_list.setOnItemClickListener((parent, view, position, id) -> {
            if (!isEditable()) {
                return;
            }
            if (editView.isInputValid()) {
                return;
            }
            SceneCondition item = (SceneCondition) operate_condition_list.getAdapter().getItem(position);
            if (item == null) {
                return;
            }
            // Rows with no type, cron or alarm have nothing to edit, so tapping them does nothing.
            if (item.getType() == null && item.getConditionCron() == null && item.getConditionAlaram() == null) {
                return;
            }
            // Remembers the row so request 11's result replaces it instead of appending; the row
            // travels to the picker as "update_data", with eventType 0 for conditions.
            pendingPosition = position;
            Intent intent = new Intent(SmartEditSceneActivity.this, ConditionSelectActivity.class);
            intent.putExtra("eventType", 0);
            intent.putExtra("update_data", item);
            startActivityForResult(intent, 11);

            editView.notifyDataChanged();
        });

        operate_action_list.setOnItemClickListener((parent, view, position, id) -> {
            Object row = operate_action_list.getAdapter().getItem(position);
            // In a scene report, a camera's "view records" row replays the recording it names.
            if (isMessageMode() && row instanceof MessageSceneAction && !TextUtils.isEmpty(((MessageSceneAction) row).getPath())) {
                startActivity(new Intent(this, WebcamReplayActivity.class).putExtra("replayUri", ((MessageSceneAction) row).getPath()));
                return;
            }
            if (!isEditable()) {
                return;
            }
            // In edit and new modes the action adapter holds SceneAction rows; a row with an empty
            // device serial and no action name is skipped.
            SceneAction item = (SceneAction) operate_action_list.getAdapter().getItem(position);
            if (item == null) {
                return;
            }
            if (TextUtils.isEmpty(item.getDeviceSn()) && item.getActionName() == null) {
                return;
            }
            // Same replace-in-place scheme as conditions, using request 12 and eventType 1.
            pendingPosition = position;
            Intent intent = new Intent(SmartEditSceneActivity.this, ActionSelectActivity.class);
            intent.putExtra("eventType", 1);
            intent.putExtra("update_data", item);
            startActivityForResult(intent, 12);
            editView.showSceneIcon();
        });

    }

    /**
     * 对话框
     */
    private void showDeleteConfirm() {
        // Confirming only dismisses the dialog and calls showLoading on the presenter; the
        // negative button just dismisses.
        CustomDialog.AlertDialogBuilder alertDialogBuilder = new CustomDialog.AlertDialogBuilder(SmartEditSceneActivity.this,
                false);
        alertDialogBuilder.setMessage(R.string.con_del_secence);
        alertDialogBuilder.setTitle(R.string.notice);
        alertDialogBuilder.setNegativeButton(R.string.cloud_no, new DismissClickListener());
        alertDialogBuilder.setPositiveButton(R.string.cloud_sure, (dialog, which) -> {
            dialog.dismiss();
            editView.showLoading();
        });
        alertDialogBuilder.create().show();
    }

    private void initData() {
        // Clears the scene cache first, so the conditions looked up in onActivityResult come only
        // from pickers opened on this screen.
        SceneCache.getInstance().clearAll();
        operationType = (OperationType) getIntent().getSerializableExtra("mode");
        if (isMessageMode()) {
            // Message mode is read-only, so the display frame and both toolbar right controls are
            // hidden.
            fl_display.setVisibility(View.GONE);

            toolbar.getTvRight().setVisibility(View.GONE);
            toolbar.getIvRight().setVisibility(View.GONE);
            messageView = new MessageScenePresenter(this, this);
            if (getIntent().hasExtra("sceneMeta")) {
                MessageSceneMeta messageSceneMeta = getIntent().getParcelableExtra("sceneMeta");
                if (messageSceneMeta != null) {
                    messageView.showMessage(messageSceneMeta);
                }
                // clearMessage runs whenever the "sceneMeta" key is present, even when the parcel
                // was null and nothing was shown.
                messageView.clearMessage();

            }

        } else {
            editView = new SceneEditPresenter(this, this);
            // A new scene keeps a null id; the mode and id must be set before resetEditor, which
            // loads according to them.
            if (operationType != OperationType.NEW) {
                sceneId = getIntent().getStringExtra("sceneId");
            }
            editView.setOperation(operationType, sceneId);
            editView.resetEditor();
        }
    }

    @Override
    public void setSceneCallback(SceneConditionAdapter adapter) {
        operate_condition_list.setAdapter(adapter);
    }

    @Override
    public void setSceneListener(SceneActionAdapter adapter) {
        operate_action_list.setAdapter(adapter);
    }

    @Override
    public void setUpdateHandler(MessageTypeAdapter adapter) {
        notice_action_list.setAdapter(adapter);
    }

    /**
     * Display layout: the title is the scene name, the right text is cleared and the
     * more-operations icon is shown, which the right-icon listener reacts to.
     */
    @Override
    public void loadScene(SceneMeta sceneMeta) {

        toolbar.setTitle(sceneMeta.getName()); // 标题
        toolbar.setRightText("");

        // 默认的显示的右侧图标，点击后会有操作
        toolbar.setRightIcon(R.mipmap.ic_moreoperations);

        ll_edite.setVisibility(View.GONE);
        fl_display.setVisibility(View.VISIBLE);

        down_arrow.setVisibility(View.GONE);

        // With no scene condition, the method stops here, so the type icon, add buttons, effective
        // time and hint keep their previous state.
        if (sceneMeta.getSceneCondition() == null) {
            return;
        }
        // 对应灰色普通按钮
        if (sceneMeta.getSceneCondition().getType() == SceneCondition.SceneConditionType.MANUL) {
            iv_display_scene_type.setImageResource(R.drawable.scene_edit_display_manul_click);
        } else { // 蓝色定时器(enable=1)|灰色定时器(enable=0)
            iv_display_scene_type.setImageResource(R.drawable.scene_edit_display_other_selected);
            iv_display_scene_type.setSelected(sceneMeta.isEnable());
        }
        condition_add_img.setVisibility(View.GONE);

        action_add_img.setVisibility(View.GONE);

        // The three presenter values are passed in order as the two time strings and the
        // comma-separated day list that updateEffectiveTimeText reads.
        updateEffectiveTimeText(editView.getSceneName(), editView.getEffectiveTime(), editView.getSceneIconPath());
        updateConditionHint(sceneMeta);
    }

    @Override
    public void saveScene(SceneMeta currentScene) {
        // 编辑或者新增状态

        ll_edite.setVisibility(View.VISIBLE);
        fl_display.setVisibility(View.GONE);
        iv_display_scene_type.setImageDrawable(null);

        toolbar.setRightText(R.string.save); // 保存

        toolbar.getViewRight().setVisibility(View.GONE);

        // A non-null scene means editing it; a null one means adding a new scene.
        if (currentScene != null) {
            toolbar.setTitle(R.string.editSmartScene); // 编辑智能场景标题
            edit_scene_name.setText(currentScene.getName());
        } else {
            toolbar.setTitle(R.string.add_scene); // 添加智能场景

            // get sence number
            edit_scene_name.setText(edit_scene_name.getText().toString().replace("1", SceneManager.getInstance().getSceneList().size() - 1 + ""));
        }

        updateEffectiveTimeText(editView.getSceneName(), editView.getEffectiveTime(), editView.getSceneIconPath());
        ImageLoaderUtils.loadResourceImage(this, iv_scene_icon, editView.getSceneType(), R.mipmap.scene_icon_other);
        // Runs after the name text is set, so setSelection puts the cursor at the end of the new
        // text.
        configureSceneName(currentScene);
        updateConditionHint(currentScene);
        action_add_img.setVisibility(View.VISIBLE);

    }

    /**
     * Builds "start-end" plus a day suffix. Days are indices 0–6 that pick from c, with 0 as
     * Sunday. executeCycle must not be null, because it is split before the emptiness check.
     */
    private void updateEffectiveTimeText(String sceneName, String sceneType, String executeCycle) {

        //循环周期
        String circleStr = "";
        String split[] = executeCycle.split(",");
        // Any list with seven entries counts as every day, even one that does not exactly match
        // "0,1,2,3,4,5,6".
        if ("0,1,2,3,4,5,6".equals(executeCycle) || split.length == 7) {
            circleStr = " " + getString(R.string.everyday);
        } else if ("1,2,3,4,5".equals(executeCycle))// 周一到周五
        {
            circleStr = " " + getString(R.string.workday);
        } else if ("0,6".equals(executeCycle))// 周六和周日
        {
            circleStr = " " + getString(R.string.restday);
        } else if (TextUtils.isEmpty(executeCycle)) {
            circleStr = " " + getString(R.string.exe_once);
        } else {
            // A lexical sort matches numeric order for single digits; for example, "5,1,3" becomes
            // "1,3,5", which gives week Mon Wed Fri.
            Arrays.sort(split);// 周日在前,工作日在后，先按周日排序再组合
            String c[] = {getString(R.string.sun), getString(R.string.mon), getString(R.string.tue), getString(R.string.wed), getString(R.string.thu), getString(R.string.fri), getString(R.string.sat)};
            StringBuffer sb = new StringBuffer(circleStr);
            sb.append(" ").append(getString(R.string.week)).append(" ");
            for (int i = 0; i < split.length; i++) {
                try {
                    // An entry that does not parse or falls outside 0–6 is skipped by the catch
                    // instead of failing the whole label.
                    sb.append(c[Integer.parseInt(split[i])]).append(i == (split.length - 1) ? "" : " ");
                } catch (Exception e) {
                    // ignore
                }
            }
            circleStr = sb.toString();
        }
        // 时间规则
        String timeRule;
        // For example, "08:00", "18:00" and "1,2,3,4,5" give "08:00-18:00" followed by the workday
        // text, and "00:00", "00:00" gives the all-day text instead.
        if ("00:00".equals(sceneName) && "00:00".equals(sceneType)) {// 全天
            timeRule = getText(R.string.scene_time_span) + circleStr;
        } else {
            timeRule = sceneName + "-" + sceneType + circleStr;
        }
        tv_effective_time.setText(timeRule);

    }

    /**
     * 默认条件的场景下，下拉框不可点击场景名称不可编辑
     */
    private void configureSceneName(SceneMeta currentScene) {
        // When isInputValid is true, the name, the trigger-mode picker and adding conditions are
        // all locked.
        boolean isDefaultCondition = editView.isInputValid();

        if (isDefaultCondition) {
            scene_name_arrow_img.setVisibility(View.GONE);
            edit_scene_name.setEnabled(false);
            edit_scene_name.setFocusable(false);
            edit_scene_name.setFocusableInTouchMode(false);
            edit_scene_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            condition_add_img.setVisibility(View.GONE);
            down_arrow.setVisibility(View.GONE);

        } else {
            scene_name_arrow_img.setVisibility(View.VISIBLE);
            edit_scene_name.setSelection(edit_scene_name.getText().length());
            edit_scene_name.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable2((R.mipmap.edit_clear_bg)), null);

            down_arrow.setVisibility(View.VISIBLE);

            if (currentScene != null) {
                // A single non-trigger condition, such as one timer, hides the add button; a
                // single trigger or two or more conditions keep it visible. For a new scene the
                // button is left as it was.
                if (currentScene.getSceneConditionList().size() == 1 && currentScene
                        .getSceneConditionList().get(0).getType() != SceneCondition.SceneConditionType.TRIGGER) {
                    condition_add_img.setVisibility(View.GONE);
                } else {
                    condition_add_img.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void updateConditionHint(SceneMeta currentScene) {
        if (currentScene != null) {
            // 场景编辑状态下
            String triggerModeName = currentScene.getTriggerMode().name();
            // Only the "All" trigger mode shows the all-conditions text; every other mode, and a
            // new scene, shows the any-condition text.
            if (triggerModeName == null || triggerModeName.equals("All")) {
                text1step.setText(R.string.scene_add_condition_all);
            } else {
                text1step.setText(R.string.scene_add_condition_title);
            }
        } else {
            // 添加场景状态下
            text1step.setText(R.string.scene_add_condition_title);
        }
    }

    @OnClick({R.id.condition_add_img, R.id.action_add_img,
            R.id.iv_display_scene_type, R.id.rl_effective_time,
            R.id.rl_scene_icon, R.id.down_arrow, R.id.text1step})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_add_img:
                if (!isEditable()) {
                    return;
                }
                // The add buttons use requests 2 and 1 and leave pendingPosition at -1, so their
                // results are appended.
                Intent intent0 = new Intent(SmartEditSceneActivity.this, ActionSelectActivity.class);
                startActivityForResult(intent0, 2);
                editView.showSceneIcon();
                break;
            case R.id.condition_add_img:
                if (!isEditable()) {
                    return;
                }
                Intent intent1 = new Intent(SmartEditSceneActivity.this, ConditionSelectActivity.class);
                startActivityForResult(intent1, 1);
                editView.notifyDataChanged();
                break;

            case R.id.down_arrow:
            case R.id.text1step:
                if (!isEditable()) {
                    return;
                }

                if (editView.isInputValid()) {
                    showToastById(R.string.default_condition);
                } else {
                    // The picker is built once and reused. The chosen label is matched against the
                    // same two strings to set the trigger mode, then shown in text1step.
                    if (selectDialog == null) {
                        selectDialog = new SelectDialog(SmartEditSceneActivity.this, (position, content) -> {
                            if (content.equals(getString(R.string.scene_add_condition_title))) { // 任一
                                editView.setTriggerMode(SceneMeta.TriggerMode.Any);
                            } else if (content.equals(getString(R.string.scene_add_condition_all))) {// 全部
                                editView.setTriggerMode(SceneMeta.TriggerMode.All);
                            }
                            text1step.setText(content);
                        }, new int[]{R.string.scene_add_condition_title, R.string.scene_add_condition_all});
                    }
                    selectDialog.show();
                }
                break;
            case R.id.iv_display_scene_type:
                if (!isDisplayMode()) {
                    return;
                }
                editView.finishEdit();

                break;
            case R.id.rl_effective_time:
                if (!isEditable()) {
                    return;
                }
                openEffectiveTimeSetting();
                break;
            case R.id.rl_scene_icon:
                if (!isEditable()) {
                    return;
                }

                if (editView.isInputValid()) {
                    showToastById(R.string.default_condition);
                } else {
                    // Request 103 returns a SceneIcon as "data".
                    startActivityForResult(new Intent(SmartEditSceneActivity.this, SelectSceneIconActivity.class),
                            103);
                }
                break;
            default:
                break;
        }
    }

    private void openEffectiveTimeSetting() {
        Intent intent = new Intent(SmartEditSceneActivity.this, SceneEffectiveTimeActivity.class);
        Bundle bundle = new Bundle();
        // The picker gets the current values as a JSON string under "eventJson" inside the "obj"
        // bundle; isLoop is true when the day list is non-empty. If the JSON fails, the bundle
        // goes without it.
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("weekDays", editView.getSceneIconPath());
            eventJson.put("time", editView.getSceneName() + "-" + editView.getEffectiveTime());
            eventJson.put("isLoop", !StringUtils.isEmpty(editView.getSceneIconPath()));
            bundle.putString("eventJson", eventJson.toString());
        } catch (JSONException e) {
            Logger.error(getClass().getSimpleName(), "JSONException");
        }
        intent.putExtra("obj", bundle);
        startActivityForResult(intent, 9);
    }


    @Override
    public void showToast2(String ruleName) {
        // Shows ruleName as the title and hides the name, icon, trigger-mode arrow, add-condition,
        // notice and effective-time parts.
        toolbar.setTitle(ruleName);
        toolbar.setRightText("");

        text1step.setText(getString(R.string.scene_add_condition_fit));
        rl_scene_name.setVisibility(View.GONE);
        rl_scene_icon.setVisibility(View.GONE);
        down_arrow.setVisibility(View.GONE);

        condition_add_img.setVisibility(View.GONE);
        notice_title.setVisibility(View.GONE);
        notice_action_list.setVisibility(View.GONE);
        rl_effective_time.setVisibility(View.GONE);
    }

    /**
     * 控制添加条件按钮的显示
     */
    @Override
    public void setSaveEnabled(boolean saveEnable) {
        // onActivityResult calls this with true after a trigger condition and false after any
        // other, so only trigger conditions allow adding more.
        condition_add_img.setVisibility(saveEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any successful pick marks the scene as changed, whatever the request.
            editView.setEnabledState(true);
            switch (requestCode) {
                case 103: {
                    SceneIcon icon = data.getParcelableExtra("data");
                    editView.setSceneIcon(icon);
                    ImageLoaderUtils.loadResourceImage(this, iv_scene_icon, icon.getIconRes(), R.mipmap.scene_icon_other);
                    break;
                }
                case 1:
                case 11: {
                    // An "obj" condition is always appended, even for request 11. An "event"
                    // result is looked up in the cache by device serial and trigger name, then
                    // appended or put at pendingPosition.
                    if (data.hasExtra("obj")) {
                        SceneCondition sceneCondition = data.getParcelableExtra("obj");
                        if (sceneCondition.getType() == SceneCondition.SceneConditionType.TRIGGER) {
                            setSaveEnabled(true);
                        } else {
                            setSaveEnabled(false);
                        }
                        editView.addCondition(sceneCondition);
                    }
                    if (data.hasExtra("event")) {
                        EventSelecter eventSelecter = data.getParcelableExtra("event");
                        SceneCondition condition = SceneCache.getInstance().getCondition(eventSelecter.getDeviceSn(), eventSelecter.getTriggerMeta().getName());
                        if (pendingPosition == -1) {
                            editView.addCondition(condition);
                        } else {
                            editView.setConditionAt(pendingPosition, condition);
                        }
                    }
                    break;
                }
                case 2:
                case 12: {
                    // The result is either a ready SceneAction or an EventSelecter that
                    // SceneCache.buildAction turns into one. When appending, a non-empty "objs"
                    // list adds one action per entry instead of the single event.
                    Parcelable newTask = data.getParcelableExtra("event");
                    if (newTask instanceof SceneAction) {
                        if (pendingPosition == -1) {
                            editView.addAction((SceneAction) newTask);
                        } else {
                            editView.setActionAt(pendingPosition, (SceneAction) newTask);
                        }
                    } else if (newTask instanceof EventSelecter) {
                        if (pendingPosition == -1) {
                            ArrayList<EventSelecter> objs = data.getParcelableArrayListExtra("objs");
                            if (objs != null && !objs.isEmpty()) {
                                for (EventSelecter selecter : objs) {
                                    editView.addAction(SceneCache.buildAction(selecter));
                                }
                            } else {
                                editView.addAction(SceneCache.buildAction((EventSelecter) newTask));
                            }
                        } else {
                            editView.setActionAt(pendingPosition, SceneCache.buildAction((EventSelecter) newTask));
                        }

                    }
                    break;
                }
                case 9:
                    String beginTime = data.getStringExtra("time");
                    // The "time" extra holds two hours split by a colon; for example, "08:18"
                    // gives a start of "08:00" and an end of "18:00".
                    String sceneName = beginTime.split(":")[0] + ":00";
                    String sceneType = beginTime.split(":")[1] + ":00";
                    String weekdays = data.getStringExtra("weekDays");
                    editView.setEffectiveTime(sceneName, sceneType, weekdays);
                    updateEffectiveTimeText(sceneName, sceneType, weekdays);
                    break;
                default:
                    break;
            }
        }
        // Reset after every result, including cancelled ones, so the next add-button pick appends
        // instead of replacing an old row.
        pendingPosition = -1;
    }


    @Override
    public void createScene(SceneMeta sceneMeta) {
        resultOk = true;
        // A new scene closes after saving; a saved existing scene switches to display mode with
        // the returned id, and a null result closes the screen.
        if (operationType == OperationType.NEW) {
            finish();
        } else {
            if (sceneMeta != null) {
                sceneId = sceneMeta.getSceneId();
                operationType = OperationType.DISPLAY;
                editView.setOperation(OperationType.DISPLAY, sceneMeta.getSceneId());
                editView.resetEditor();
            } else {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // Both paths that close the screen after a save come through here, so the caller receives
        // RESULT_OK only once createScene has run.
        if (resultOk) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        iv_display_scene_type.setSelected(visible);
    }

    @Override
    public void onBackPressed() {
        // Prompts only in editable modes with presenter-reported changes. Cancel discards and
        // closes; save hands over the name, as the toolbar save does, and leaves the screen open.
        if (isEditable() && editView.isChanged()) {
            CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(this, false);
            builder.setMessage(R.string.save_scren_tip);
            builder.setTitle(R.string.logo_alert);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SmartEditSceneActivity.this.finish();
                }
            });
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    editView.setSceneName(edit_scene_name.getText().toString());
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            super.onBackPressed();
        }
    }

    private boolean isMessageMode() {
        return operationType == OperationType.MESSAGE;
    }

    private boolean isEditable() {
        // Message and display modes are never editable, which is what most tap handlers check
        // first.
        return operationType == OperationType.EDIT || operationType == OperationType.NEW;
    }

    private boolean isDisplayMode() {
        return operationType == OperationType.DISPLAY;
    }

    SelectDialog selectDialog;
    /**
     * -1 means the next picker result is appended; otherwise it is the index of the tapped row
     * that the result replaces.
     */
    int pendingPosition = -1;

}
