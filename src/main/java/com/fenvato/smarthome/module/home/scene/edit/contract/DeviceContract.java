/*
 * Declares the device selection screen's two sides. DeviceListView receives the adapter, and
 * DeviceView, implemented by DevicePresenter, builds the device list, reports the chosen device
 * and marks devices that match a list of selected events.
 */
package com.fenvato.smarthome.module.home.scene.edit.contract;

import com.fenvato.smarthome.base.BaseView;
import com.fenvato.smarthome.module.home.scene.edit.adapter.DeviceSelecterAdapter;
import com.fenvato.smarthome.module.home.scene.vo.DeviceSelecter;
import com.fenvato.smarthome.module.home.scene.vo.EventSelecter;

import java.util.List;

public class DeviceContract {
    public interface DeviceListView extends BaseView {
        void setAdapter(DeviceSelecterAdapter adapter);

    }
    public interface DeviceView {
        void initView();
        DeviceSelecter getSelectedDevice();
        void markSelectedDevices(List<EventSelecter> selecters);
        void markFirstSelectedDevices(List<EventSelecter> selecters);

    }
}
