/*
 * Reuses the timer-start screen to pick when a scene takes effect, changing only the title, the
 * picker's unit labels and wheel style, and which values go into the result intent.
 */
package com.fenvato.smarthome.module.home.scene.edit;

import android.content.Intent;
import android.view.View;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.module.home.scene.view.TimerStartSceneActivity;

/*
* 场景生效时间, 可参考父类
* */
public class SceneEffectiveTimeActivity extends TimerStartSceneActivity {
    @Override
    protected void initExtraViews() {
        titleBar.setTitle(R.string.effctive_time);
        datePicker.setLeftUnitText(R.string.timer_start_scene_hour_short);
        datePicker.setRightUnitText(R.string.timer_start_scene_hour_short);
        datePicker.setLeftWheelStyle(4);
        datePicker.setRightWheelStyle(4);
        datePicker.setTipVisibility(View.VISIBLE);
    }

    /**
     * Only the start time and the weekday string are returned, under the keys "time" and
     * "weekDays"; the executed flag is not passed on.
     */
    @Override
    protected void fillResultIntent(Intent intent, String days, String startTime, boolean executed) {
        intent.putExtra("time", startTime);
        intent.putExtra("weekDays", days);
    }
}
