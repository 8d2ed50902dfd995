/*
 * Edits the repeat days and two picker values of a timed scene trigger, and hands the result to a
 * subclass to put into the result intent. onCreate reads the incoming event JSON into weekDays,
 * isLoop and two hour values, then builds the views, preselects a repeat option from weekDays and
 * creates the seven weekday items. The repeat options and the custom day dialog write into the
 * shared weekSelected array and isLoop. On save, saveResult copies weekSelected into the weekday
 * items, builds a comma list of day indexes, formats the picker values and calls fillResultIntent.
 */
package com.fenvato.smarthome.module.home.scene.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.netopen.common.util.StringUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.entity.CheckableItem;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.wheelview.DateNumPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TimerStartSceneActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "TimerStartSceneActivity";

    /**
     * The five repeat options, which hideRecycleOptions walks to hide the chosen one.
     */
    private static final int[] RECYCLE_OPTION_IDS = {
            R.id.exe_recyle_everyday, R.id.exe_recyle_workday, R.id.exe_recyle_restday, R.id.exe_recyle_once,
            R.id.exe_recyle_customize
    };

    /**
     * The four week tables share one index order, from Sunday at 0 to Saturday at 6. The same
     * index is used in weekDays and in weekSelected.
     */
    private static final int[] WEEK_ROW_IDS = new int[]{
            R.id.rl_sunday, R.id.rl_monday, R.id.rl_tuesday, R.id.rl_wednesday, R.id.rl_thursday,
            R.id.rl_friday, R.id.rl_saturday
    };
    private static final int[] WEEK_ICON_IDS = new int[]{
            R.id.iv_sunday, R.id.iv_monday, R.id.iv_tuesday, R.id.iv_wednesday, R.id.iv_thursday,
            R.id.iv_friday, R.id.iv_saturday
    };
    private static final int[] WEEK_NAME_IDS = new int[]{
            R.string.weekday_pick_sunday, R.string.weekday_pick_monday, R.string.weekday_pick_tuesday,
            R.string.weekday_pick_wednesday, R.string.weekday_pick_thursday, R.string.weekday_pick_friday,
            R.string.weekday_pick_saturday
    };
    private static final int[] WEEK_SHORT_NAME_IDS = new int[]{
            R.string.sun, R.string.mon, R.string.tue, R.string.wed, R.string.thu, R.string.fri,
            R.string.sat
    };
    private static final String[] WEEK_EN_NAMES = new String[]{
            "Sunday",
            "Monday",
            "Tuesday",
            "Wednesday",
            "Thursday",
            "Friday",
            "Saturday"
    };
    protected CustomTitleBar titleBar;
    /**
     * 时间选择控件
     */
    protected DateNumPicker datePicker;
    private Context context;
    /**
     * Built the first time the custom option is used and then reused, so the day checkboxes keep
     * their ticks between shows.
     */
    private CustomDialog customizeDialog = null;
    private List<CheckableItem> weekDayItems = null;
    private TextView selectedRecycleText;
    private ImageView arrowView;
    private LinearLayout recycleSelectLayout;
    /**
     * True for repeating timers. It becomes false for the run-once option, or when the incoming
     * JSON has isLoop false or missing.
     */
    private boolean isLoop = true;
    /**
     * One flag per day, Sunday first. Every repeat option writes it, and saveResult copies it into
     * weekDayItems.
     */
    private boolean[] weekSelected = {true, true, true, true, true, true, true};
    /**
     * Sorted day index list from the incoming JSON, such as "1,2,3,4,5". It stays null when
     * nothing was parsed.
     */
    private String weekDays;
    /**
     * Hour parts read from the incoming time range, 0 when none was parsed. They seed the picker's
     * left and right values.
     */
    private int startHour;
    private int endHour;
    /**
     * 点了自定义但尚未在对话框中确认时为 false
     */
    private boolean isCustomized = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_start_scene);
        // Arguments are parsed before initViews, because the picker values and the preselected
        // repeat option come from them.
        parseArguments();
        initViews();
        initWeekDayItems();
        // context is only read by showCustomizeDialog, which runs on a click after onCreate has
        // finished.
        context = this;
    }

    private void initViews() {
        titleBar = findViewById(R.id.title);
        titleBar.setRightText(R.string.save);
        titleBar.setIvLeftOnClickListener(v -> finish());
        // When saveResult returns early, no result is set and the screen stays open.
        titleBar.setTvRightOnClickListener(v -> {
            if (saveResult()) {
                finish();
            }
        });
        selectedRecycleText = findViewById(R.id.tv_selected_recyle);
        arrowView = findViewById(R.id.arrow);
        datePicker = findViewById(R.id.dateNumPicker);
        datePicker.setLeftValue(startHour);
        datePicker.setRightValue(endHour);
        findViewById(R.id.arrow).setOnClickListener(this);
        initRecycleOptions();
        initExtraViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow:
                // Toggles the option list. Closing also resets the arrow image, while opening only
                // rotates it by 180 degrees.
                if (recycleSelectLayout.getVisibility() == View.VISIBLE) {
                    recycleSelectLayout.setVisibility(View.GONE);
                    arrowView.setImageResource(R.mipmap.scene_arrow_down);
                    arrowView.setRotation(0);
                } else {
                    recycleSelectLayout.setVisibility(View.VISIBLE);
                    arrowView.setRotation(180);
                }
                break;
            case R.id.exe_recyle_customize:
                isCustomized = false;// 表示点了自定义
                selectRecycleOption(R.id.exe_recyle_customize);
                // Only the first click builds the dialog, and later clicks show the same instance.
                if (customizeDialog == null) {
                    showCustomizeDialog();
                }
                customizeDialog.show();
                break;
            case R.id.exe_recyle_once:
            case R.id.exe_recyle_everyday:
            case R.id.exe_recyle_restday:
            case R.id.exe_recyle_workday:
                selectRecycleOption(v.getId());
                break;
            case R.id.topdefault_leftbutton:// 标题栏左边按钮
                finish();
                break;
            // Follows the same save rule as the title bar handler in initViews.
            case R.id.topdefault_righttext:// 标题栏右边保存按钮
                if (saveResult()) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each weekday row toggles a Byte tag on its checkbox icon, 1 for ticked and 0 or null for
     * not, and swaps the image to match. The positive button reads those tags into weekSelected,
     * labels the choice with the ticked day names and marks the custom choice as confirmed. The
     * negative button only dismisses, so weekSelected and isCustomized keep their values.
     */
    private void showCustomizeDialog() {
        CustomDialog.Builder cdb = new CustomDialog.Builder(TimerStartSceneActivity.this);
        cdb.setTitle(R.string.customize);
        final View weekDayView = LayoutInflater.from(context).inflate(R.layout.dialog_week_day_pick, null);
        for (byte i = 0; i < WEEK_ROW_IDS.length; i++) {
            final byte dayIndex = i;
            weekDayView.findViewById(WEEK_ROW_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView iv = weekDayView.findViewById(WEEK_ICON_IDS[dayIndex]);
                    // A null tag means the day has never been tapped, and it counts as unticked.
                    byte checked = iv.getTag() == null ? 0 : (Byte) iv.getTag();
                    if (checked == 1) {
                        iv.setTag((byte) 0);
                        iv.setImageResource(R.mipmap.checkbox_bg_unchecked);
                    } else {
                        iv.setTag((byte) 1);
                        iv.setImageResource(R.mipmap.checkbox_bg_checked);
                    }
                }
            });
        }
        cdb.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (byte i = 0; i < WEEK_ICON_IDS.length; i++) {
                    ImageView iv = weekDayView.findViewById(WEEK_ICON_IDS[i]);
                    Object tag = iv.getTag();
                    // Days never tapped have no tag and end up false, so confirming with no ticks
                    // clears every day.
                    if (tag instanceof Byte && (byte) tag == 1) {
                        weekSelected[i] = true;
                    } else {
                        weekSelected[i] = false;
                    }
                }
                // The label lists ticked days in Sunday-first order, each followed by a space. For
                // example, ticks on rows 1 and 5 give the Monday and Friday names.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < weekSelected.length; i++) {
                    if (weekSelected[i]) {
                        sb.append(getString(WEEK_NAME_IDS[i]));
                        sb.append(' ');
                    }
                }
                isCustomized = true;
                selectedRecycleText.setText(sb.toString());
            }
        });
        cdb.setContentView(weekDayView);
        customizeDialog = cdb.create();
    }

    /**
     * Copies weekSelected into weekDayItems by index, so both must hold seven entries, and builds
     * the day list from those items. For example, the workday option yields "1,2,3,4,5".
     */
    private boolean saveResult() {
        Intent ret = new Intent();
        for (int index = 0; index < weekDayItems.size(); index++) {
            CheckableItem item = weekDayItems.get(index);
            item.setChecked(weekSelected[index]);
        }
        String days = getSelectedDays();
        // A looping timer needs at least one day. If none is chosen, the user gets a toast, no
        // result is set and false is returned.
        if (isLoop && StringUtils.isEmpty(days)) {
            ResourceUtils.showToast(R.string.selectdevice);
            return false;
        }
        // Passes the picker values formatted as two-digit fields. The incoming position, or -1
        // when absent, is returned with RESULT_OK.
        fillResultIntent(ret, days, formatTime(datePicker.getLeftValue(), datePicker.getRightValue()), isLoop);
        ret.putExtra("position", getIntent().getIntExtra("position", -1));
        setResult(RESULT_OK, ret);
        return true;
    }


    protected abstract void fillResultIntent(Intent ret, String days, String time, boolean isLoop);

    /**
     * 初始化重复选项
     */
    private void initWeekDayItems() {
        weekDayItems = new ArrayList<>();
        for (int index = 0; index < WEEK_NAME_IDS.length; index++) {
            // Each item gets the full, short and English name of one day and starts unchecked.
            // saveResult sets the checked state later.
            CheckableItem weekDay = new CheckableItem(getString(WEEK_NAME_IDS[index]),
                    getString(WEEK_SHORT_NAME_IDS[index]), WEEK_EN_NAMES[index], false);
            weekDayItems.add(weekDay);
        }
    }

    protected abstract void initExtraViews();

    /**
     * 获取已选择的的命令执行日期
     *
     * @return 命令执行日期
     */
    private String getSelectedDays() {
        StringBuffer sb = new StringBuffer("");
        if (weekDayItems.isEmpty()) {
            return sb.toString().trim();
        }
        for (int index = 0; index < weekDayItems.size(); index++) {
            if (weekDayItems.get(index).isChecked()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(index);
            }
        }
        return sb.toString().trim();
    }

    /**
     * Pads each value below 10 with a leading zero and joins the two with a colon. For example, 7
     * and 5 give "07:05", and 18 and 30 give "18:30".
     */
    private String formatTime(int hour, int minute) {
        StringBuilder timeBuiler = new StringBuilder();
        if (hour < 10) {
            timeBuiler.append("0").append(hour).append(":");
        } else {
            timeBuiler.append(hour).append(":");
        }
        if (minute < 10) {
            timeBuiler.append("0").append(minute);
        } else {
            timeBuiler.append(minute);
        }
        return timeBuiler.toString();
    }

    /**
     * 收起重复选项列表，隐藏所选选项（自定义除外），显示其余选项
     *
     * @param id 所选择的重复日期
     */
    private void hideRecycleOptions(int id) {
        recycleSelectLayout.setVisibility(View.GONE);
        arrowView.setImageResource(R.mipmap.scene_arrow_down);
        arrowView.setRotation(0);
        for (int temp : RECYCLE_OPTION_IDS) {
            if (temp == id && id != R.id.exe_recyle_customize) {
                findViewById(temp).setVisibility(View.GONE);
            } else {
                findViewById(temp).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 解析传进来的命令信息
     */
    private void parseArguments() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("obj");
        if (null == bundle) {
            return;
        }
        String actionJson = bundle.getString("eventJson");
        if (StringUtils.isEmpty(actionJson)) {
            return;
        }
        String timeStr = "";
        try {
            JSONObject json = new JSONObject(actionJson);
            weekDays = json.optString("weekDays");
            weekDays = normalizeWeekDays(weekDays);
            timeStr = json.optString("time");
            // optBoolean gives false when the key is absent, so JSON without isLoop turns looping
            // off.
            isLoop = json.optBoolean("isLoop");
        } catch (JSONException e) {
            LogUtils.error(TAG, "" + e);
        }
        if (StringUtils.isEmpty(timeStr)) {
            return;
        }
        String timeArr[] = timeStr.split("-");
        if (timeArr.length != 2) {
            return;
        }
        String startTimeArr[] = timeArr[0].split(":");
        String endTimeArr[] = timeArr[1].split(":");
        try {
            startHour = Integer.parseInt(startTimeArr[0]);
            endHour = Integer.parseInt(endTimeArr[0]);
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "" + e);
        }
    }

    /**
     * Sorts the comma list numerically and joins it back, so "5,1,3" becomes "1,3,5". This lets
     * initRecycleOptions match the fixed everyday and workday strings. Empty input returns an
     * empty string.
     */
    private String normalizeWeekDays(String weekDays) {
        if (StringUtils.isEmpty(weekDays)) {
            return "";
        }
        String[] strArray = weekDays.split(",");
        List<Integer> numberList = new ArrayList<>();
        for (int i = 0; i < strArray.length; i++) {
            numberList.add(Integer.parseInt(strArray[i]));
        }
        Collections.sort(numberList);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numberList.size(); i++) {
            if (i != numberList.size() - 1) {
                sb.append(numberList.get(i) + ",");
            }
            else {
                sb.append(numberList.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * 初始化重复日期的选项
     */
    private void initRecycleOptions() {
        recycleSelectLayout = findViewById(R.id.ll_recyle_select);
        findViewById(R.id.exe_recyle_everyday).setOnClickListener(this);
        findViewById(R.id.exe_recyle_workday).setOnClickListener(this);
        findViewById(R.id.exe_recyle_restday).setOnClickListener(this);
        findViewById(R.id.exe_recyle_once).setOnClickListener(this);
        findViewById(R.id.exe_recyle_customize).setOnClickListener(this);
        // Only everyday, workday and run-once are recognised here. Any other list, including "0,6"
        // or a null weekDays, opens as custom.
        if ("0,1,2,3,4,5,6".equals(weekDays)) {
            selectRecycleOption(R.id.exe_recyle_everyday);
        } else if ("1,2,3,4,5".equals(weekDays)) {
            selectRecycleOption(R.id.exe_recyle_workday);
        } else if ("".equals(weekDays)) {
            selectRecycleOption(R.id.exe_recyle_once);
        } else {
            selectRecycleOption(R.id.exe_recyle_customize);
        }
    }

    /**
     * Sets weekSelected, isLoop and the label for the chosen option, then collapses the option
     * list.
     */
    private void selectRecycleOption(int id) {
        switch (id) {
            case R.id.exe_recyle_everyday:
                weekSelected[0] = true;
                weekSelected[1] = true;
                weekSelected[2] = true;
                weekSelected[3] = true;
                weekSelected[4] = true;
                weekSelected[5] = true;
                weekSelected[6] = true;
                isLoop = true;
                selectedRecycleText.setText(R.string.everyday);
                hideRecycleOptions(id);
                break;
            case R.id.exe_recyle_workday:
                weekSelected[0] = false;
                weekSelected[1] = true;
                weekSelected[2] = true;
                weekSelected[3] = true;
                weekSelected[4] = true;
                weekSelected[5] = true;
                weekSelected[6] = false;
                isLoop = true;
                selectedRecycleText.setText(R.string.workday);
                hideRecycleOptions(id);
                break;
            case R.id.exe_recyle_restday:
                weekSelected[0] = true;
                weekSelected[1] = false;
                weekSelected[2] = false;
                weekSelected[3] = false;
                weekSelected[4] = false;
                weekSelected[5] = false;
                weekSelected[6] = true;
                isLoop = true;
                selectedRecycleText.setText(R.string.restday);
                hideRecycleOptions(id);
                break;
            case R.id.exe_recyle_once:
                weekSelected[0] = false;
                weekSelected[1] = false;
                weekSelected[2] = false;
                weekSelected[3] = false;
                weekSelected[4] = false;
                weekSelected[5] = false;
                weekSelected[6] = false;
                isLoop = false;
                selectedRecycleText.setText(R.string.exe_once);
                hideRecycleOptions(id);
                break;
            case R.id.exe_recyle_customize:
                // Only the opening custom days from weekDays and the dialog's positive button set
                // weekSelected for a custom choice.
                isLoop = true;
                // isCustomized is true on the load-time call, so the days from weekDays are ticked
                // and named. For example, "0,6" sets indexes 0 and 6 and shows the Sunday and
                // Saturday names. After a click on custom it is false, and the label reads
                // customize until the dialog is confirmed.
                if (isCustomized && weekDays != null) {
                    String weekDaysArr[] = weekDays.split(",");
                    StringBuffer sb = new StringBuffer();
                    // Uses a fresh all-false array, so only the listed days end up set.
                    weekSelected = new boolean[WEEK_NAME_IDS.length];
                    for (int i = 0; i < weekDaysArr.length; i++) {
                        int dayIndex = Integer.parseInt(weekDaysArr[i]);
                        weekSelected[dayIndex] = true;
                        sb.append(getString(WEEK_NAME_IDS[dayIndex]) + " ");
                    }
                    selectedRecycleText.setText(sb.toString());
                } else {
                    selectedRecycleText.setText(R.string.customize);
                }
                hideRecycleOptions(id);
                break;
            default:
                break;
        }
    }

}
