/*
 * Lists the conditions or actions of one device, looked up by serial, and returns the user's
 * choice to DeviceSelecterActivity. With eventType 0, a numeric trigger opens an
 * operator-and-threshold dialog, and an enum trigger starts EnumSceneConditionActivity, whose
 * answer arrives in onActivityResult. Other triggers are selected directly. For any other
 * eventType, taps select a single action when a device is being edited and toggle actions
 * otherwise. ConditionPresenter holds the selection. confirmSelection returns code 2 when
 * eventType is 1 and code 1 otherwise, adding the full list under "objs" in add mode.
 */
package com.fenvato.smarthome.module.home.scene.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ConditionAlarmParameter;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.home.scene.cache.SingleChoiceDialog;
import com.fenvato.smarthome.module.home.scene.edit.contract.ConditionContract;
import com.fenvato.smarthome.module.home.scene.edit.adapter.EventSelecterAdapter;
import com.fenvato.smarthome.module.home.scene.edit.message.ConditionPresenter;
import com.fenvato.smarthome.module.home.scene.vo.AlarmParamVo;
import com.fenvato.smarthome.module.home.scene.vo.DeviceSelecter;
import com.fenvato.smarthome.module.home.scene.vo.EventSelecter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventSelecterActivity extends BaseActivity implements ConditionContract.ConditionListView {
    @BindView(R.id.title)
    CustomTitleBar title;

    @BindView(R.id.select_device_listview)
    ListView choiceIntelligentEquipmentLv;

    private ConditionContract.ConditionView presenter;

    /**
     * 0 routes taps to condition handling and any other value to action handling; confirm returns
     * code 2 only for 1.
     */
    private int eventType;

    /**
     * Serial used to look up the device for the title and to load its events.
     */
    private String deviceSn;

    /**
     * Non-null only when "update_data" was sent; it makes actions single-select and leaves "objs"
     * out of the result.
     */
    private DeviceSelecter selectedDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_execute_condition);
        ButterKnife.bind(this);
        if (getIntent().hasExtra("eventType")) {
            eventType = getIntent().getIntExtra("eventType", 0);
        }
        if (getIntent().hasExtra("update_data")) {
            selectedDevice = getIntent().getParcelableExtra("update_data");
        }
        deviceSn = getIntent().getStringExtra("deviceSn");
        SmartHomeDevice device = SmartDeviceManager.getInstance().getDeviceBySn(deviceSn);
        // The title stays unchanged when SmartDeviceManager has no device for the serial.
        if (device != null) {
            title.setTitle(device.getTitle());
        }
        // presenter must exist before initListeners, which calls presenter.initView; loadEvents
        // then loads the events for this type and serial.
        presenter = new ConditionPresenter(this, this);
        initListeners();
        presenter.loadEvents(eventType, deviceSn);
    }

    private void initListeners() {
        title.setIvLeftOnClickListener(view -> finish());
        title.setTvRightOnClickListener(view -> {
            confirmSelection();
        });
        presenter.initView();
        choiceIntelligentEquipmentLv.setOnItemClickListener((parent, v, position, id) -> {
            EventSelecter device = (EventSelecter) parent.getAdapter().getItem(position);
            // An event whose isCheckable is true counts as already chosen, so tapping it only
            // shows a repeat toast.
            if (device.isCheckable()) { // 已选中，提示 “重复条件 or 重复行为”
                if (eventType == 0) {
                    showToastById(R.string.repeat_condition);
                } else {
                    showToastById(R.string.repeat_action);
                }
            } else {
                if (eventType == 0) {
                    if (TriggerMeta.ValueType.FLOAT.equals(device.getTriggerMeta().getValueType()) || TriggerMeta.ValueType.INT.equals(device.getTriggerMeta().getValueType())) {   // 触发类型，若是数值类型，弹框填写阀值
                        final List<AlarmParamVo> options = new ArrayList<>();
                        String title = device.getTriggerMeta().getTitle();
                        // Each option's text joins the trigger title and the operator's label; for
                        // a title "Temperature" this gives three options for ">=", "<=" and "=".
                        options.add(createAlarmParam(title, R.string.abvoe_or_equle, ">=", device.getTriggerMeta()));
                        options.add(createAlarmParam(title, R.string.less_or_equle, "<=", device.getTriggerMeta()));
                        options.add(createAlarmParam(title, R.string.be_equal, "=", device.getTriggerMeta()));
                        final SingleChoiceDialog dialog = new SingleChoiceDialog(this, options);
                        dialog.showTitle(getString(R.string.temple_title_tip));// 设置填写的提示文案
                        dialog.filterItems(device.getTriggerMeta().getUnit());  // 如果是数字类型，可以设置单位
                        dialog.setOnOKButtonListener(new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog1, int which) {
                                if (dialog == null) {
                                    return;
                                }
                                ConditionAlarmParameter result = new ConditionAlarmParameter();
                                int selected = dialog.getSelectedIndex();
                                result.setOperator(options.get(selected).getOperator());  // 设置操作符
                                // Unlike the enum flow, the threshold here is the value typed into
                                // the dialog.
                                result.setThreshold(dialog.getInputValue());   // 设置阀值
                                result.setPropertyName(options.get(selected).getAlarmName());
                                result.setValueType(options.get(selected).getPropertyType());
                                result.setUnit(options.get(selected).getUnit());
                                // The parameter is set on the row, the row is selected, and the
                                // parameter is then attached to the event getSelectedEvent
                                // returns.
                                presenter.setAlarmParameter(position, result);
                                presenter.selectEvent(position);
                                presenter.getSelectedEvent().setConditionAlarmParameter(result);
                            }
                        });
                        dialog.show();
                    } else if (TriggerMeta.ValueType.ENUM.equals(device.getTriggerMeta().getValueType())) {// 触发类型，若是枚举类型，需处理一下
                        final String title = device.getTriggerMeta().getTitle();
                        Intent intent = new Intent(EventSelecterActivity.this, EnumSceneConditionActivity.class);
                        Bundle bundle = new Bundle();
                        List<AlarmParamVo> options = new ArrayList<>();
                        // Enum triggers offer only "=" and "!=". The tapped event goes along so
                        // the next screen can list its enum values and preselect a saved choice.
                        options.add(createAlarmParam(title, R.string.be_equal, "=", device.getTriggerMeta()));
                        options.add(createAlarmParam(title, R.string.no_equal, "!=", device.getTriggerMeta()));
                        bundle.putSerializable("obj", (Serializable) options);
                        bundle.putParcelable("eventSelecter", device);
                        if (getIntent() != null) {
                            Bundle bundle1 = getIntent().getBundleExtra("result");
                            if (bundle1 != null) {
                                // A "result" bundle received by this screen is forwarded as
                                // "fBundle" when present.
                                intent.putExtra("fBundle", bundle1);
                            }
                        }
                        intent.putExtra("enumDataBundle", bundle);
                        intent.putExtra("position", position);
                        intent.putExtra("title", title);
                        // Request code 10 must match the check in onActivityResult.
                        startActivityForResult(intent, 10);
                    } else {
                        presenter.selectEvent(position);
                    }
                } else { // action type
                    // When an existing device is being edited, a single action is selected;
                    // otherwise the tapped action is toggled into or out of the set.
                    if (selectedDevice != null) {
                        presenter.selectEvent(position);
                    } else {
                        presenter.toggleEvent(position);
                    }
                }
            }
        });
    }

    private AlarmParamVo createAlarmParam(String displayItem, int rid, String operator, final TriggerMeta meta) {
        AlarmParamVo alarmParamVo = new AlarmParamVo();
        alarmParamVo.setPropertyType(meta.getValueType());
        alarmParamVo.setAlarmName(meta.getName());
        // The display text is the trigger title, a space and the operator's label; nullToEmpty
        // turns a missing max or min into an empty string.
        alarmParamVo.setDisPlayTitle(displayItem + " " + getString(rid));
        alarmParamVo.setOperator(operator);
        alarmParamVo.setPropertyType(meta.getValueType());
        alarmParamVo.setMax(StringUtils2.nullToEmpty(meta.getMax()));
        alarmParamVo.setMin(StringUtils2.nullToEmpty(meta.getMin()));
        alarmParamVo.setUnit(meta.getUnit());
        return alarmParamVo;
    }

    private void confirmSelection() {
        // With nothing selected, only a toast is shown and the screen stays open.
        EventSelecter event = presenter.getSelectedEvent();
        if (event != null) {
            Intent intent = new Intent();
            intent.putExtra("event", event);
            if (selectedDevice == null) {
                // In add mode the presenter's full selection goes back under "objs" so the device
                // screen can merge it.
                intent.putParcelableArrayListExtra("objs", presenter.getSelectedEvents());
            }
            if (eventType == 1) {
                setResult(2, intent);
            } else {
                setResult(1, intent);
            }
            finish();
        } else {
            if (eventType == 1) {
                showToastById(R.string.select_device_event);
            } else {
                showToastById(R.string.select_device_event);
            }
        }
    }

    @Override
    public void setAdapter(final EventSelecterAdapter adapter) {
        choiceIntelligentEquipmentLv.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10 with RESULT_OK is handled, and a missing bundle or a negative position
        // is ignored.
        if (10 == requestCode && RESULT_OK == resultCode) {
            Bundle bundl = data.getBundleExtra("enumConditionResult");
            if (bundl == null) return;
            int position = bundl.getInt("position");
            if (position < 0) return;
            Logger.debug("ENUM_CONDITION_RESULT", " " + position);
            // A cleared choice arrives without "obj", so a null parameter is applied to the row.
            ConditionAlarmParameter result = bundl.getParcelable("obj");
            presenter.selectEvent(position);
            presenter.setAlarmParameter(position, result);
            presenter.getSelectedEvent().setConditionAlarmParameter(result);
        }
    }
}
