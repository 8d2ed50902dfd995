/*
 * Draws a QR code for the JSON string passed in the create_qrcode_data extra. An empty or missing
 * extra closes the screen at once; otherwise the bitmap is built on a pool thread and set on the
 * image view from the UI thread.
 */
package com.fenvato.smarthome.module.setting.prince;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.zxingscan.QrCodeGenerator;

public class PrinceBindQrcodeActivity extends BaseActivity {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.iv_qrcode)
    ImageView iv_qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prince_bind_qrcode);
        ButterKnife.bind(this);
        String createQrcodeData = getIntent().getStringExtra("create_qrcode_data");
        if (TextUtils.isEmpty(createQrcodeData)) {
            finish();
            // Returning here keeps the title listener and the background work from being set up
            // for a screen that is already finishing.
            return;
        }
        title.setIvLeftOnClickListener(v -> {
            finish();
        });
        ThreadPoolManager.execute(() -> {
            Bitmap bitmap = QrCodeGenerator.createQrCode(createQrcodeData, 400);
            // Views may only be touched on the main thread, so the finished bitmap is posted back
            // to it.
            runOnUiThread(() -> {
                iv_qrcode.setImageBitmap(bitmap);
            });
        });
    }
}
