/*
 * Hosts two storage tabs for one camera: index 0 holds a phone storage fragment and index 1 a
 * cloud storage fragment, and both get the camera_sn extra from the launching intent. Switching
 * tabs hides every added fragment, then shows the chosen one or adds it under the tag
 * storage_<index>. initFragments looks up the same tag, so fragments restored after recreation are
 * reused. A right-hand top-bar text toggles edit mode, and the mode is read back from that text's
 * own label. Edit mode and select-all changes go to whichever fragment last registered through
 * setSelectionCallback.
 */
package com.fenvato.smarthome.common.webviewbridge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.common.webviewbridge.callback.PlayerControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the phone and cloud storage of a camera in two tabs.
 */
public class CameraMemoryBelarusActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup tabGroup;

    private RadioButton phoneTab;

    private RadioButton cloudTab;

    private View topBar;

    private ImageView backButton;

    private TextView leftText;

    private TextView rightText;

    private TextView centerTitle;

    private String cameraSn;

    /**
     * Index 0 is the phone fragment and index 1 the cloud fragment; switchFragment and the
     * storage_<index> tags depend on this order.
     */
    private List<Fragment> fragments;

    /**
     * Set by the fragments themselves. Every edit-mode and select-all action is sent here, so a
     * fragment must register before the tabs or top-bar texts are used.
     */
    private PlayerControl selectionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
        // initFragments must run before initViews, because initViews shows fragment 0 through
        // switchFragment, which reads the fragments list. bindListeners comes last because it
        // needs the views that initViews finds.
        initFragments();
        initViews();
        bindListeners();
    }

    private void initFragments() {
        Intent camera = getIntent();
        if (camera != null) {
            cameraSn = camera.getStringExtra("camera_sn");
        }

        fragments = new ArrayList<Fragment>();
        // After recreation the fragment manager may already hold fragments under these tags;
        // reusing them avoids adding a second copy to the container.
        Fragment phone = getSupportFragmentManager().findFragmentByTag("storage_0");
        Fragment cloud = getSupportFragmentManager().findFragmentByTag("storage_1");
        fragments.add(phone != null ? phone : attachArguments(new PhoneStorageFragment()));
        fragments.add(cloud != null ? cloud : attachArguments(new CloudStorageFragment()));
    }

    private Fragment attachArguments(Fragment fragment) {
        Bundle bundle1 = new Bundle();
        bundle1.putString("camera_sn", cameraSn);
        fragment.setArguments(bundle1);
        return fragment;
    }

    private void initViews() {
        initTopBar();

        tabGroup = (RadioGroup) findViewById(R.id.rg_top_switch_bar);
        phoneTab = (RadioButton) findViewById(R.id.rb_phone_memory);
        cloudTab = (RadioButton) findViewById(R.id.rb_cloud_memory);

        showDefaultFragment();
    }

    private void showDefaultFragment() {
        switchFragment(0);
    }

    private void switchFragment(int index) {
        Fragment fragment = fragments.get(index);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Both branches hide every added fragment first and then show or add the target, so only
        // the target stays visible after commit.
        if (fragment.isAdded()) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i).isAdded()) {
                    ft.hide(fragments.get(i));
                }
            }
            ft.show(fragment);
        } else {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i).isAdded()) {
                    ft.hide(fragments.get(i));
                }
            }
            ft.add(R.id.fl_storage_container, fragment, "storage_" + index);
        }
        ft.commit();
    }

    private void initTopBar() {
        topBar = findViewById(R.id.camera_memory_include);
        // The top padding becomes the status bar height, which keeps the bar's contents below the
        // status bar; the other paddings are kept.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        topBar.setPadding(
                topBar.getPaddingLeft(),
                statusBarHeight,
                topBar.getPaddingRight(),
                topBar.getPaddingBottom());

        backButton = (ImageView) topBar.findViewById(R.id.topdefault_leftbutton);
        leftText = (TextView) topBar.findViewById(R.id.topdefault_lefttext);
        centerTitle = (TextView) topBar.findViewById(R.id.topdefault_centertitle);
        rightText = (TextView) topBar.findViewById(R.id.topdefault_righttext);

        // set the display value
        leftText.setVisibility(View.GONE);
        centerTitle.setText(R.string.webcam_memory_file);
        // The right text starts with the control_editor label, which isEditorMode reads as being
        // out of edit mode.
        rightText.setText(R.string.control_editor);
        rightText.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        setClickListeners();
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("camera_sn", cameraSn);
                int index;
                // Both tabs send !isEditorMode() to the current callback: while the label reads
                // control_editor, the fragment is told edit mode is off.
                if (checkedId == R.id.rb_phone_memory) {
                    index = 0;
                    switchFragment(index);

                    if (isEditorMode()) {
                        selectionCallback.onEditModeChanged(false);
                    } else {
                        selectionCallback.onEditModeChanged(true);
                    }

                } else if (checkedId == R.id.rb_cloud_memory) {
                    index = 1;
                    switchFragment(index);

                    if (isEditorMode()) {
                        selectionCallback.onEditModeChanged(false);
                    } else {
                        selectionCallback.onEditModeChanged(true);
                    }
                }
            }
        });
    }

    private void setClickListeners() {
        backButton.setOnClickListener(CameraMemoryBelarusActivity.this);
        rightText.setOnClickListener(CameraMemoryBelarusActivity.this);
        leftText.setOnClickListener(CameraMemoryBelarusActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topdefault_leftbutton:
                finish();
                break;
            case R.id.topdefault_righttext:
                // the second check sees the mode already switched by setEditMode
                setEditMode(isEditorMode());
                // Trace: with the label at control_editor, setEditMode(true) changes it to cancel,
                // so isEditorMode() is now false and the tabs are disabled. A second press
                // restores control_editor and enables them again.
                setTabsEnabled(isEditorMode());
                break;
            case R.id.topdefault_lefttext: // select all or not
                // The fragment's own select-all flag decides the toggle. The label then offers the
                // opposite action, showing all_not_choose while everything is selected.
                boolean allSelected = selectionCallback.isAllSelected();
                if (allSelected) {
                    leftText.setText(R.string.all_choose);
                    selectionCallback.onSelectAllChanged(false);
                } else {
                    leftText.setText(R.string.all_not_choose);
                    selectionCallback.onSelectAllChanged(true);
                }
                break;
            default:
                break;
        }
    }

    private void setTabsEnabled(boolean mode) {
        cloudTab.setEnabled(mode);
        phoneTab.setEnabled(mode);
    }

    /**
     * true enters edit mode: select-all is offered, the right text becomes cancel and the back
     * button is hidden. false restores the control_editor label and also clears the fragment's
     * select-all.
     */
    private void setEditMode(boolean mode) {
        if (mode) {
            leftText.setText(R.string.all_choose);
            rightText.setText(R.string.cancel);
            backButton.setVisibility(View.GONE);
            leftText.setVisibility(View.VISIBLE);
            selectionCallback.onEditModeChanged(true);
        } else {
            rightText.setText(R.string.control_editor);
            backButton.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.GONE);
            selectionCallback.onEditModeChanged(false);
            selectionCallback.onSelectAllChanged(false);
        }
    }

    /**
     * Returns true when the right text shows the control_editor label, that is, when the screen is
     * not in edit mode; the mode is kept only in this label.
     */
    private boolean isEditorMode() {
        String editStatus = rightText.getText().toString();
        return getResources().getString(R.string.control_editor).equals(editStatus);
    }

    /**
     * canEdit true leaves edit mode through setEditMode(false) and enables the tabs; the cloud
     * fragment calls this with true after a deletion.
     */
    public void onEditStateChanged(boolean canEdit) {
        setEditMode(!canEdit);
        setTabsEnabled(canEdit);
    }

    public void setSelectionCallback(PlayerControl selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    /**
     * true shows all_not_choose, the label used while every file is selected; fragments call this
     * as their selection count changes.
     */
    public void updateSelectAllText(boolean selectOpposite) {
        if (selectOpposite) {
            leftText.setText(R.string.all_not_choose);
        } else {
            leftText.setText(R.string.all_choose);
        }
    }
}
