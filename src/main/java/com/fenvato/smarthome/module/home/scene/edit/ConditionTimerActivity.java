/*
 * Specialises TimerStartSceneActivity for a timer start condition. The two wheels are labelled
 * hour and minute, and the chosen schedule is packed into the result intent as a CRON
 * SceneCondition under "obj". The base class calls initExtraViews to adjust its picker and
 * fillResultIntent to build the result.
 */
package com.fenvato.smarthome.module.home.scene.edit;

import android.content.Intent;

import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ControlSegment;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionAlaram;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionCron;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.module.home.scene.view.TimerStartSceneActivity;

import java.util.LinkedHashSet;
import java.util.Set;

public class ConditionTimerActivity extends TimerStartSceneActivity {
    @Override
    protected void initExtraViews() {
        titleBar.setTitle(R.string.my_scence_time_start);
        datePicker.setLeftUnitText(R.string.timer_start_scene_hour);
        datePicker.setRightUnitText(R.string.timer_start_scene_minute);
        datePicker.setLeftWheelStyle(4);
        datePicker.setRightWheelStyle(5);
    }

    @Override
    protected void fillResultIntent(Intent intent, String selectedWeekdays, String selectedString, boolean repeat) {
        SceneCondition condition = new SceneCondition();
        condition.setType(SceneCondition.SceneConditionType.CRON);
        condition.setDescription(selectedString);
        SceneConditionCron sceneCron = new SceneConditionCron();
        sceneCron.setTime(selectedString);
        // LinkedHashSet keeps the order of the input and drops repeated days.
        Set<ControlSegment.DAY_OF_WEEK> dayWeeks = new LinkedHashSet<ControlSegment.DAY_OF_WEEK>() {};
        // "0,2," yields values()[0] and values()[2]; the empty piece after the last comma is
        // skipped. A piece that is not a number throws NumberFormatException, and an index past
        // the enum's end throws ArrayIndexOutOfBoundsException.
        for (String s : selectedWeekdays.split(",")) {
            if (StringUtils.isEmpty(s)) {
                continue;
            }
            dayWeeks.add(ControlSegment.DAY_OF_WEEK.values()[Integer.valueOf(s)]);
        }
        sceneCron.setDayOfWeeks(dayWeeks);
        sceneCron.setLoop(repeat);

        // Attaches an alarm part that carries only the device serial number "TIMER". Code that
        // calls getConditionAlaram on any condition, as SceneCache does, then gets an object
        // rather than null.
        SceneConditionAlaram alaram = new SceneConditionAlaram();
        alaram.setDeviceSn("TIMER");
        condition.setConditionAlaram(alaram);
        condition.setConditionCron(sceneCron);
        intent.putExtra("obj", condition);
    }
}
