/*
 * Lets the user build a condition on an enumerated device property. It lists comparison rows, such
 * as equal and not equal, received in a bundle, and tapping an unselected row opens a
 * single-choice dialog of the property's enum values. Choosing a value stores a
 * ConditionAlarmParameter and the caller's position in resultIntent under "enumConditionResult".
 * Tapping the selected row instead stores a bundle holding only the position. The right button
 * returns resultIntent with RESULT_OK only once one of these has happened. initData must run
 * before initViews, because the adapter and the preselection read alarmParams and selectedEvent.
 */
package com.fenvato.smarthome.module.home.scene.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ConditionAlarmParameter;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.EnumType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.module.home.scene.cache.SingleChoiceDialog;
import com.fenvato.smarthome.module.home.scene.edit.adapter.AlarmParamAdapter;
import com.fenvato.smarthome.module.home.scene.vo.AlarmParamVo;
import com.fenvato.smarthome.module.home.scene.vo.EventSelecter;

import java.util.ArrayList;
import java.util.List;

public class EnumSceneConditionActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = EnumSceneConditionActivity.class.getCanonicalName();

    @BindView(R.id.select_item_listview)
    ListView enumStateListView; // 枚举类型属性列表

    private AlarmParamAdapter adapter = null;

    /**
     * Comparison rows, each with an operator and a selected flag; initData replaces this list with
     * the bundle's "obj" list.
     */
    private List<AlarmParamVo> alarmParams = new ArrayList<>();

    /**
     * Null until a value is chosen or a selection is cleared; saving does nothing while it is
     * null.
     */
    private Intent resultIntent;

    @BindView(R.id.title)
    CustomTitleBar title;

    private Bundle enumDataBundle;

    /**
     * The caller's row index, or -1 when the extra is absent; it is echoed back, and
     * EventSelecterActivity ignores a negative value.
     */
    int position;

    /**
     * The event being configured; its trigger meta supplies the enum values, and any saved
     * parameter preselects a row.
     */
    EventSelecter selectedEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scene_action_condition);
        ButterKnife.bind(this);
        initData();
        initViews();
    }

    private void initData() {
        title.setTitle(getIntent().getStringExtra("title"));
        enumDataBundle = getIntent().getBundleExtra("enumDataBundle");
        position = getIntent().getIntExtra("position", -1);
        if (enumDataBundle != null) {
            alarmParams = (List<AlarmParamVo>) enumDataBundle.getSerializable("obj");
            selectedEvent = enumDataBundle.getParcelable("eventSelecter");
        }
    }


    private void initViews() {
        title.setIvLeftOnClickListener(view -> finish());
        title.setTvRightOnClickListener(view -> {
            if (resultIntent != null) {
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        adapter = new AlarmParamAdapter(this, alarmParams);
        // Reopening a saved condition marks the first row whose operator equals the saved one; for
        // example, a saved "!=" selects the not-equal row and shows its parameter.
        if (selectedEvent != null && selectedEvent.getConditionAlarmParameter() != null) {
            for (int i = 0; i < alarmParams.size(); i++) {
                AlarmParamVo item = alarmParams.get(i);
                if (item.getOperator().equals(selectedEvent.getConditionAlarmParameter().getOperator())) {
                    item.setSelected(true);
                    adapter.setSelectedCondition(i, selectedEvent.getConditionAlarmParameter());
                    break;
                }
            }
        }
        enumStateListView.setAdapter(adapter);
        enumStateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps past the end of alarmParams are only logged.
                if (position >= alarmParams.size()) {
                    Logger.debug(TAG, "position >= list.size()");
                    return;
                }
                AlarmParamVo item = alarmParams.get(position);
                if (item.isSelected()) {
                    clearSelection(position);
                } else {
                    toggleItem(position, item);
                }
            }
        });
    }


    /**
     * Clears every row's selected flag so that only one comparison stays chosen. It then builds
     * one dialog option per enum value of the trigger meta.
     */
    private void toggleItem(int position, final AlarmParamVo item) {
        // 先清除所有选中状态
        for (AlarmParamVo itemVo : alarmParams) {
            itemVo.setSelected(false);
        }
        if (item.isSelected()) {
            showToastById(R.string.repeat_condition);
        } else {
            final List<AlarmParamVo> options = new ArrayList<>();
            if (selectedEvent != null) {
                for (EnumType enu : selectedEvent.getTriggerMeta().getEnumTypeList()) {
                    // Every option takes the tapped row's operator; enum values "Open" and
                    // "Closed" under a "!=" row give two "!=" options.
                    options.add(createAlarmParam(enu.getTitle(), alarmParams.get(position).getOperator(), selectedEvent.getTriggerMeta()));
                }
            }
            showConditionDialog(position, item, options);
        }
    }

    private void showConditionDialog(final int position, AlarmParamVo item, List<AlarmParamVo> options) {
        final SingleChoiceDialog dialog = new SingleChoiceDialog(this, options);
        // Falls back to a generic prompt when the row has no display title; the row's unit is
        // passed to filterItems.
        dialog.showTitle(AppUtils.isNullOrBlank(item.getDisPlayTitle()) ? getString(R.string.normal_select_tip) : item.getDisPlayTitle());
        dialog.filterItems(item.getUnit());
        dialog.setOnOKButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                if (dialog == null) {
                    return;
                }
                ConditionAlarmParameter result = new ConditionAlarmParameter();
                int selected = dialog.getSelectedIndex();
                result.setOperator(options.get(selected).getOperator());
                result.setPropertyName(options.get(selected).getAlarmName());
                result.setValueType(options.get(selected).getPropertyType());
                // The threshold is the chosen option's display title, which is the enum value's
                // text.
                result.setThreshold(options.get(selected).getDisPlayTitle());
                item.setSelected(true);
                resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("obj", result);
                // Stores the caller's row index from the field, not the tapped row index this
                // method received.
                bundle.putInt("position", EnumSceneConditionActivity.this.position);
                resultIntent.putExtra("enumConditionResult", bundle);
                adapter.setSelectedCondition(position, result);
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    /**
     * Deselects the row and clears the adapter's shown condition with -1. The result bundle then
     * holds only the position, so the caller reads a null "obj".
     */
    private void clearSelection(int position) {
        alarmParams.get(position).setSelected(false);
        adapter.setSelectedCondition(-1, null);
        resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.remove("obj");
        bundle.putInt("position", EnumSceneConditionActivity.this.position);
        resultIntent.putExtra("enumConditionResult", bundle);
        adapter.notifyDataSetChanged();
    }


    /**
     * Value type and property name come from the trigger meta; the display text and operator are
     * passed in unchanged.
     */
    private AlarmParamVo createAlarmParam(String displayItem, String operator, final TriggerMeta meta) {
        AlarmParamVo alarmParamVo = new AlarmParamVo();
        alarmParamVo.setPropertyType(meta.getValueType());
        alarmParamVo.setAlarmName(meta.getName());
        alarmParamVo.setDisPlayTitle(displayItem);
        alarmParamVo.setOperator(operator);
        return alarmParamVo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topdefault_leftbutton:
                finish();
                break;
            case R.id.topdefault_righttext:// 保存触发条件枚举类属性的参数
                if (resultIntent != null) {
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
                break;
            default:
                break;
        }
    }


}
