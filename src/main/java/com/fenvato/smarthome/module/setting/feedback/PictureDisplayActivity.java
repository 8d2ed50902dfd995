/*
 * Shows one zoomable picture whose path, type and title come from the launching intent, and the
 * title bar's left icon closes the screen.
 */
package com.fenvato.smarthome.module.setting.feedback;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class PictureDisplayActivity extends BaseActivity {

    SubsamplingScaleImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_display);
        String path = getIntent().getStringExtra("path");
        String type = getIntent().getStringExtra("type");
        String title = getIntent().getStringExtra("title");
        CustomTitleBar bar = (CustomTitleBar) findViewById(R.id.toolbar);
        bar.setTitle(title);
        bar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView = (SubsamplingScaleImageView) findViewById(R.id.img_picture);
        // Nothing is loaded unless both path and type are non-blank, and only the "asset" type is
        // handled, so any other type leaves the view empty.
        if (!StringUtils2.isBlank(path) && !StringUtils2.isBlank(type)) {
            LogUtils.debug(TAG, path);
            if ("asset".equals(type)) {
                imageView.setMinimumScaleType(2);
                // The path is read as an asset name, and the view starts from a state with scale
                // 1, center (0, 0) and orientation 0.
                imageView.setImage(ImageSource.asset(path), new ImageViewState(1, new PointF(0, 0), 0));
            }
        }
    }
}
