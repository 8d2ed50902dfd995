/*
 * Shows the WPS introduction page. After the layout is set, ButterKnife binds the title bar, image
 * and button, and the listeners then either close the page or open WpsConnectActivity.
 */
package com.fenvato.smarthome.module.gatewaylogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.views.CustomTitleBar;

/**
 * 连接WPS介绍页面
 */

public class WpsIntroduceActivity extends BaseActivity {

    @BindView(R.id.tb_wps_introduce)
    CustomTitleBar tbWpsIntroduce;
    @BindView(R.id.iv_wps_introduce)
    ImageView ivWpsIntroduce;
    @BindView(R.id.btn_wps_introduce)
    Button btnWpsIntroduce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wps_introduce);
        // This call must follow setContentView, because the bound views are looked up in the
        // layout it inflates.
        ButterKnife.bind(this);
        initListeners();
    }

    private void initListeners() {
        tbWpsIntroduce.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnWpsIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This page is not finished when the connect screen opens, so leaving the connect
                // screen returns here.
                startActivity(new Intent(WpsIntroduceActivity.this,WpsConnectActivity.class));
            }
        });
    }
}
