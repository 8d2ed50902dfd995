/*
 * Lets the user pick a device from a list and hands off to EventSelecterActivity to choose that
 * device's conditions or actions. When the title bar's right button is pressed, it writes the
 * chosen events into SceneCache and returns them to the caller. onCreate reads the event type and
 * an optional device being edited. It closes at once when AppUtils.checkNoPlugins reports no
 * devices, and otherwise builds DevicePresenter, which supplies the list adapter through
 * setAdapter. Results from the event screen are kept in selectedEvent, selectedEvents, resultCode
 * and resultData, and nothing is cached until confirm reads them. Whether
 * presenter.getSelectedDevice() is null decides between the multi-event add flow and the
 * single-event edit flow.
 */
package com.fenvato.smarthome.module.home.scene.edit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.module.home.scene.cache.SceneCache;
import com.fenvato.smarthome.module.home.scene.edit.contract.DeviceContract;
import com.fenvato.smarthome.module.home.scene.edit.adapter.DeviceSelecterAdapter;
import com.fenvato.smarthome.module.home.scene.edit.message.DevicePresenter;
import com.fenvato.smarthome.module.home.scene.vo.DeviceSelecter;
import com.fenvato.smarthome.module.home.scene.vo.EventSelecter;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelecterActivity extends BaseActivity implements DeviceContract.DeviceListView {
    @BindView(R.id.title)
    CustomTitleBar title;

    @BindView(R.id.select_device_listview)
    ListView select_device_listview;

    /**
     * Events gathered across several returns from the event screen in add mode; onActivityResult
     * skips entries that match one already here.
     */
    private ArrayList<EventSelecter> selectedEvents = new ArrayList<>();

    /**
     * Defaults to 0 when the extra is absent and is forwarded unchanged to the presenter and the
     * event screen, where 0 means conditions.
     */
    private int eventType;

    /**
     * The single event from the latest result; confirm caches nothing while it is null.
     */
    private EventSelecter selectedEvent;

    private DeviceContract.DeviceView presenter;

    /**
     * Code from the event screen, 1 for a condition and 2 for an action as EventSelecterActivity
     * sets it; it picks which SceneCache call confirm makes.
     */
    private int resultCode;

    /**
     * Data from the latest result; while it is null, confirm only closes the screen.
     */
    private Intent resultData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_execute_condition);
        ButterKnife.bind(this);
        // "update_data" is read only when "eventType" is present; a null devSelect puts the
        // presenter in add mode.
        Parcelable devSelect = null;
        if (getIntent().hasExtra("eventType")) {
            eventType = getIntent().getIntExtra("eventType", 0);
            devSelect = getIntent().getParcelableExtra("update_data");
        }
        // Listeners are attached before the no-device check; they only touch presenter when a
        // click happens.
        initListeners();
        final boolean noDevice = AppUtils.checkNoPlugins(this);
        // With no devices the screen closes immediately with the open animation, and presenter is
        // never created.
        if (noDevice) {
            finish();
            overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            return;
        }
        // The activity is passed twice, as the Context and as the DeviceListView whose setAdapter
        // installs the list adapter.
        presenter = new DevicePresenter(this, this, eventType, devSelect);
        presenter.initView();
    }

    private void initListeners() {
        title.setIvLeftOnClickListener(view -> finish());
        // For actions in add mode, every collected event is cached and the whole list is returned
        // under "objs" with code 2. In edit mode only selectedEvent is cached and RESULT_OK is
        // returned. Conditions cache only selectedEvent in both modes. Any other case just
        // finishes without setting a result.
        title.setTvRightOnClickListener(view -> {
            if (resultData != null) {
                if (resultCode == 2 && selectedEvent != null) {
                    if (presenter.getSelectedDevice() == null) {
                        for (EventSelecter selectedEvent : selectedEvents) {
                            // Each action is cached under its own device serial, so events for
                            // several devices are saved in one confirm.
                            SceneCache.getInstance().addAction(selectedEvent.getDeviceSn(), SceneCache.buildAction(selectedEvent));
                        }
                        resultData.putParcelableArrayListExtra("objs", selectedEvents);
                        setResult(resultCode, resultData);
                    } else {
                        SceneCache.getInstance().addAction(selectedEvent.getDeviceSn(), SceneCache.buildAction(selectedEvent));
                        setResult(RESULT_OK, resultData);
                    }
                } else if (resultCode == 1 && selectedEvent != null) {
                    if (presenter.getSelectedDevice() == null) {
                        // Only the latest condition is cached; selectedEvents is not read on this
                        // path.
                        SceneCache.getInstance().addCondition(selectedEvent.getDeviceSn(), SceneCache.buildCondition(selectedEvent));
                        setResult(resultCode, resultData);
                    } else {
                        SceneCache.getInstance().addCondition(selectedEvent.getDeviceSn(), SceneCache.buildCondition(selectedEvent));
                        setResult(RESULT_OK, resultData);
                    }
                }
            }
            finish();
        });
        select_device_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceSelecter device = (DeviceSelecter) parent.getAdapter().getItem(position);
                // Only rows without a room name open the event screen; tapping a row that has one
                // does nothing.
                if (device.getRoomName() == null) { // 跳到选择 条件/行为页
                    Intent intent = new Intent(DeviceSelecterActivity.this, EventSelecterActivity.class);
                    intent.putExtra("eventType", eventType);
                    intent.putExtra("deviceSn", device.getDeviceSn());
                    // The edited device, possibly null, is forwarded so the event screen knows
                    // whether to select a single action or toggle several.
                    intent.putExtra("update_data", presenter.getSelectedDevice());
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            EventSelecter selectedEvent = data.getParcelableExtra("event");
            this.selectedEvent = selectedEvent;
            // In edit mode the one returned event is wrapped in a list and marked as the only
            // selection.
            if (presenter.getSelectedDevice() != null) {
                List<EventSelecter> datas = new ArrayList<>();
                datas.add(selectedEvent);
                presenter.markFirstSelectedDevices(datas);
                this.resultCode = resultCode;
                resultData = data;
            } else {
                ArrayList<EventSelecter> obj = data.getParcelableArrayListExtra("objs");
                // Without a returned list, the single "event" is appended with no duplicate check.
                if (obj == null || obj.isEmpty()) {
                    selectedEvents.add(selectedEvent);
                } else {
                    // Merges the returned list. For example, if selectedEvents holds serial A with
                    // action "power" and objs holds A/power and B/power, only B/power is added.
                    for (EventSelecter ob : obj) {
                        boolean contains = false;
                        for (EventSelecter selectedEvent1 : selectedEvents) {
                            // Two events match when their serials are equal and either both action
                            // metas or, failing that, both trigger metas have equal names; an
                            // action meta never matches a trigger meta.
                            if (ob.getDeviceSn().equals(selectedEvent1.getDeviceSn())) {
                                if (ob.getActionMeta() != null && selectedEvent1.getActionMeta() != null) {
                                    contains = ob.getActionMeta().getName().equals(selectedEvent1.getActionMeta().getName());
                                } else if (ob.getTriggerMeta() != null && selectedEvent1.getTriggerMeta() != null) {
                                    contains = ob.getTriggerMeta().getName().equals(selectedEvent1.getTriggerMeta().getName());
                                }
                            }
                            if (contains) {
                                break;
                            }
                        }
                        if (!contains) {
                            selectedEvents.add(ob);
                        }
                    }
                }
                // Re-marks the list so that every collected event shows as selected.
                presenter.markSelectedDevices(selectedEvents);
                this.resultCode = resultCode;
                resultData = data;
            }
        }
    }

    /**
     * DeviceListView callback that puts the supplied adapter on the device list.
     */
    @Override
    public void setAdapter(final DeviceSelecterAdapter adapter) {
        select_device_listview.setAdapter(adapter);
    }
}
