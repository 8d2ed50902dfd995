/*
 * Dialog that lists AlarmParamVo choices through ChoiceAdapter and preselects the first item
 * flagged as selected. For INT or FLOAT parameters, confirming reads the number typed into the
 * selected row and checks it against the first item's min and max. It then dismisses the dialog
 * and calls the OK listener. The button with id negative_btn runs confirm, and the one with id
 * positive_btn only dismisses. initView is called from the constructor and needs items to be set
 * already.
 */
package com.fenvato.smarthome.module.home.scene.cache;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.module.home.scene.adapter.ChoiceAdapter;
import com.fenvato.smarthome.module.home.scene.vo.AlarmParamVo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class SingleChoiceDialog extends Dialog implements View.OnClickListener {

    protected Button negativeButton;

    protected TextView titleView;

    private ChoiceAdapter<AlarmParamVo> adapter;

    /**
     * Field initializers such as items = null run after super() and before this body, so items and
     * context must be assigned here, ahead of initView, which builds the adapter from items.
     */
    public SingleChoiceDialog(Context context, List<AlarmParamVo> items) {
        super(context);
        this.context = context;
        this.items = items;
        initView(this.context);
    }

    private List<AlarmParamVo> items = null;

    /**
     * 上下文
     */
    private Context context = null;

    /**
     * Stays null until setOnOKButtonListener is called; confirm then just dismisses.
     */
    private DialogInterface.OnClickListener okListener = null;

    @Override
    public void onClick(View v) {
        if (R.id.negative_btn == v.getId()) {
            confirm();
        } else if (R.id.positive_btn == v.getId()) {
            dismiss();
        }
    }

    public void showTitle(String title) {
        titleView.setText(title);
    }

    public void setOnOKButtonListener(DialogInterface.OnClickListener onOkListener) {
        this.okListener = onOkListener;
    }

    protected ListView listView;

    /**
     * items must be non-null, or the preselection loop throws. Only the first item with isSelected
     * set becomes the adapter's selected index.
     */
    protected void initView(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_single_choice);
        titleView = (TextView) this.findViewById(R.id.dialog_title);
        negativeButton = (Button) this.findViewById(R.id.negative_btn);
        negativeButton.setOnClickListener(this);
        Button okButton = (Button) this.findViewById(R.id.positive_btn);
        okButton.setOnClickListener(this);
        listView = (ListView) this.findViewById(R.id.listView);
        adapter = new ChoiceAdapter<>(context, items);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                adapter.setSelectedIndex(i);
                break;
            }
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        // 0x00FF00 has a zero alpha byte, so the window background is fully transparent.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00FF00));
    }

    /**
     * The value type, min and max all come from item 0, whatever row is selected. An empty items
     * list throws IndexOutOfBoundsException here.
     */
    protected void confirm() {
        AlarmParamVo alarmParamVo = items.get(0);
        TriggerMeta.ValueType type = alarmParamVo.getPropertyType();
        if (TriggerMeta.ValueType.FLOAT.equals(type) || TriggerMeta.ValueType.INT.equals(type)) {
            String value = getInputValue();
            if (StringUtils.isEmpty(value)) {
                ResourceUtils.showToast(R.string.temple_title_tip);
                return;
            }
            try {
                // This first parse only rejects text that is not a number; the toast leaves the
                // dialog open.
                Double.parseDouble(value);
            } catch (NumberFormatException nuer) {
                ResourceUtils.showToast(R.string.temple_title_tip);
                return;
            }
            // If max or min is not an integer string, the catch only logs. The range check is
            // then skipped and confirmation goes ahead.
            try {
                // Example: with min "0" and max "100", an input of "150" shows number_err_tip
                // filled with 0 and 100 and keeps the dialog open, while "50.5" passes.
                int max = Integer.valueOf(alarmParamVo.getMax());
                int min = Integer.valueOf(alarmParamVo.getMin());
                double mValue = Double.parseDouble(value);
                if (mValue > max || mValue < min) {
                    String str = context.getString(R.string.number_err_tip);
                    ResourceUtils.showToast(StringUtils.getI18nString(str,
                            new String[]{"" + min, "" + max}));
                    return;
                }
            } catch (NumberFormatException e) {
                LogUtils.warn("SingleChoiceDialog", "fomat number err");
            }
        }
        // The dialog is dismissed before the listener runs, and the listener gets which = 0.
        dismiss();
        if (okListener != null) {
            okListener.onClick(this, 0);
        }
    }

    public int getSelectedIndex() {
        return adapter.getSelectedIndex();
    }

    /**
     * The row view is found by subtracting the first visible position from the adapter position. A
     * selected row that is scrolled off screen has no child view, so this returns "".
     */
    public String getInputValue() {
        int pos = getSelectedIndex();
        DecimalFormat decimalFormat = null;
        View view = listView.getChildAt(pos - listView.getFirstVisiblePosition());
        if (view == null) {
            return "";
        }
        EditText mEditShown = (EditText) view.findViewById(R.id.edit_threshold_value);
        String s = mEditShown.getText().toString();
        try {
            double value = Double.parseDouble(s);
            // Whole numbers drop the fraction ("12.0" becomes "12"). Other values keep two places
            // using half-even rounding and no leading zero: 3.14159 gives "3.14", and 0.5 gives
            // ".50". Locale.ROOT keeps '.' as the decimal separator.
            if (value % 1 == 0) {
                decimalFormat = new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.ROOT));
            } else {
                decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
            }
            return decimalFormat.format(value);
        } catch (NumberFormatException exception) {
            // not a number: return the raw text
        }
        return s;
    }

    /**
     * Passes the text to the adapter's setHint; the adapter is set during construction, so this is
     * a no-op only before that.
     */
    public void filterItems(String txt) {
        if (adapter != null) {
            adapter.setHint(txt);
        }
    }
}
