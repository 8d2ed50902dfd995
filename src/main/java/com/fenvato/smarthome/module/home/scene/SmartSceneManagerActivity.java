/*
 * Shows the list of smart scenes for the current gateway and sends taps to the scene editor.
 * onCreate binds the views, builds a ScenePresenter with this activity as its view, fills the list
 * from the scenes SceneManager already holds, and asks the presenter to load scenes. showScenes
 * and resetToggle are the SceneView callbacks that refresh the list. Each path into the editor
 * starts SmartEditSceneActivity for a result, with request code 101 for a new scene and 102 for an
 * existing one.
 */
package com.fenvato.smarthome.module.home.scene;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.manager.SceneManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.module.home.scene.adapter.SceneListAdapter;
import com.fenvato.smarthome.module.home.scene.edit.SmartEditSceneActivity;
import com.fenvato.smarthome.module.home.scene.presenter.ScenePresenter;
import com.fenvato.smarthome.module.home.scene.view.EventDialog;
import com.fenvato.smarthome.module.home.scene.view.IntroduceDialog;
import com.fenvato.smarthome.module.home.scene.vo.OperationType;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.util.List;

public class SmartSceneManagerActivity extends BaseActivity implements ScenePresenter.SceneView {

    @BindView(R.id.event_toolbar)
    CustomTitleBar eventToolbar;

    @BindView(R.id.event_lv)
    ListView eventLv;

    /**
     * Row adapter, built in initView with the presenter, so the presenter must already exist when
     * initView runs.
     */
    private SceneListAdapter adapter;

    private ScenePresenter presenter;

    private EventDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_smart_event);
        ButterKnife.bind(this);

        // The presenter must be created before initView because the adapter built there takes it.
        // ButterKnife.bind above must also run first so that eventLv and eventToolbar are set.
        presenter = new ScenePresenter(this, this);
        initView();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        super.onPause();
    }

    private void initView() {
        String gatewayId = SessionManager.currentGatewayId;
        // The background index is saved per gateway. R.drawable.bg_device_00 is used when nothing
        // was saved for this gateway.
        int home_bg_index = HwSharedPreferences
                .getInt(SessionManager.getDeviceBackgroundKey(gatewayId), R.drawable.bg_device_00);
        getWindow().getDecorView().setBackground(ResourceUtils.getDrawable2(home_bg_index));
        // Cached scenes fill the list at once; loadScenes below may later replace them through
        // showScenes.
        adapter = new SceneListAdapter(presenter, SceneManager.getInstance().getSceneList());
        eventLv.setAdapter(adapter);
        presenter.loadScenes();
    }

    @Override
    public void showScenes(List<SceneMeta> scenes) {
        adapter.setScenes(scenes);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void resetToggle() {
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        eventToolbar.setIvLeftOnClickListener(v -> finish());

        // The title bar's right control always opens the editor in NEW mode under request code
        // 101.
        eventToolbar.setViewRightOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(SmartSceneManagerActivity.this, SmartEditSceneActivity.class);
            intent.putExtra("mode", OperationType.NEW);
            startActivityForResult(intent, 101);

        });

        eventLv.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            // The row's view type picks the action. Type 0 opens that scene in DISPLAY mode with
            // its sceneId under code 102. Type 1 shows an IntroduceDialog whose callback opens a
            // new scene. Type 2 opens a new scene directly. Any other type does nothing.
            int itemViewType = adapter.getItemViewType(position);
            if (0 == itemViewType) {
                intent.setClass(SmartSceneManagerActivity.this, SmartEditSceneActivity.class);
                intent.putExtra("mode", OperationType.DISPLAY);
                intent.putExtra("sceneId", adapter.getScene(position).getSceneId());
                startActivityForResult(intent, 102);

            } else if (1 == itemViewType) {
                new IntroduceDialog(SmartSceneManagerActivity.this, () -> {
                    Intent intent1 = new Intent();
                    intent1.setClass(SmartSceneManagerActivity.this, SmartEditSceneActivity.class);
                    intent1.putExtra("mode", OperationType.NEW);
                    startActivityForResult(intent1, 101);

                }).show();
            } else if (2 == itemViewType) {
                intent.setClass(SmartSceneManagerActivity.this, SmartEditSceneActivity.class);
                intent.putExtra("mode", OperationType.NEW);
                startActivityForResult(intent, 101);
            }
        });

    }

}
