/*
 * Base screen for the add-device option lists. It inflates the shared list layout, pads the title
 * bar below the status bar, and makes the back button finish the screen. It exposes the list,
 * title, topic and hot-device views as protected fields for subclasses to fill. When AppUtils
 * reports no plugins, it instead finishes at once and sets isRedirected. Subclasses must check
 * that flag after super.onCreate, before touching any view.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.KeyboardHeightFixer;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.module.smarthome.smartdevice.adapter.DeviceOptionAdapter;

public class AddDeviceOptionsListActivity extends BaseActivity {

    protected ListView listView;

    protected TextView titleText;

    protected TextView topicText;

    protected TextView hotDeviceTitle;

    protected LinearLayout hotDevicesLayout;

    protected View hotDeviceOne;

    protected View hotDeviceTwo;

    protected View hotDeviceThree;

    protected View hotDeviceFour;

    protected DeviceOptionAdapter adapter;

    /**
     * True only when onCreate finished early, in which case all view fields are still null.
     */
    protected boolean isRedirected;
    private ImageView leftButton;
    private View includedTitleBar;

    /**
     * Must run after setContentView, since every lookup reads the inflated layout; the title text
     * set here is a default that subclasses may replace.
     */
    private void initViews() {
        includedTitleBar = (View) findViewById(R.id.add_device_manufacturer_list_includ);

        int statusBarHeight = ScreenUtils.getStatusBarHeight(ResourceUtils.getContext());
        includedTitleBar.setPadding(includedTitleBar.getPaddingLeft(), statusBarHeight,
                includedTitleBar.getPaddingRight(), includedTitleBar.getPaddingBottom());
        titleText = (TextView) includedTitleBar.findViewById(R.id.topdefault_centertitle);
        titleText.setText(R.string.smart_home_menu_add_device);
        leftButton = (ImageView) includedTitleBar.findViewById(R.id.topdefault_leftbutton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.option_list_view);
        hotDeviceTitle = (TextView) findViewById(R.id.tv_hot_device_title);
        hotDevicesLayout = (LinearLayout) findViewById(R.id.ll_hot_devices);
        hotDeviceOne = (View) findViewById(R.id.rl_hot_device_one);
        hotDeviceTwo = (View) findViewById(R.id.rl_hot_device_two);
        hotDeviceThree = (View) findViewById(R.id.rl_hot_device_three);
        hotDeviceFour = (View) findViewById(R.id.rl_hot_device_four);
        topicText = (TextView) findViewById(R.id.tv_option_topic);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On this path the layout is never inflated and initViews never runs, so the flag is the
        // only signal subclasses receive.
        if (AppUtils.checkNoPlugins(this)) {
            finish();
            overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            isRedirected = true;
            return;
        }
        setContentView(R.layout.activity_add_device_option_list);
        KeyboardHeightFixer.attach(this);
        initViews();
    }
}
