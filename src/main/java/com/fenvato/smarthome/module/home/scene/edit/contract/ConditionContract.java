/*
 * Declares the two sides of the event selection screen. ConditionListView is the screen that
 * receives the list adapter, and ConditionView, implemented by ConditionPresenter, loads a
 * device's events, handles single or multiple selection and attaches alarm parameters.
 */
package com.fenvato.smarthome.module.home.scene.edit.contract;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ConditionAlarmParameter;
import com.fenvato.smarthome.base.BaseView;
import com.fenvato.smarthome.module.home.scene.edit.adapter.EventSelecterAdapter;
import com.fenvato.smarthome.module.home.scene.vo.EventSelecter;

import java.util.ArrayList;

public class ConditionContract {
    public interface ConditionListView extends BaseView {
        void setAdapter(EventSelecterAdapter adapter);

    }
    public interface ConditionView {
        void initView();

        /**
         * In ConditionPresenter, type 1 loads the device's IFTTT actions and any other value loads
         * its triggers.
         */
        void loadEvents(int type, String deviceSn);

        void selectEvent(int selectId);

        void toggleEvent(int position);

        EventSelecter getSelectedEvent();

        ArrayList<EventSelecter> getSelectedEvents();

        /**
         * 设置告警条件参数
         * @param position 事件列表中的位置
         * @param alarmParameter 告警条件的参数
         */
        void setAlarmParameter(int position, ConditionAlarmParameter alarmParameter);
    }
}
