/*
 * Shows read-only details for the device parcelled under "device_item": its serial number, its
 * name as the toolbar title, the manufacturer, the product type and the driver version.
 * Manufacturer and product metadata are looked up through SmartDeviceManager, and any field whose
 * metadata is missing keeps its layout default. The back icon just finishes the activity.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ManufacturerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

public class SmartDeviceInfoDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.tv_device_serial_number)
    TextView tvDeviceSerialNumber;
    @BindView(R.id.tv_device_type)
    TextView tvDeviceType;
    @BindView(R.id.tv_device_driver_version)
    TextView tvDeviceDriverVersion;

    private String deviceId;
    SmartHomeDevice device = null;
    @BindView(R.id.tv_device_manufacture)
    TextView tvDeviceManufacture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_device_info_detail);
        ButterKnife.bind(this);
        populateDeviceInfo();
    }

    /**
     * The back listener is set before the intent check, so back works even when there are no
     * extras; in that case nothing else is filled in.
     */
    private void populateDeviceInfo() {
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            device = intent.getExtras().getParcelable("device_item");
            deviceId = HwSharedPreferences.getString("deviceId");

            // The two lookups are independent: manufacturer metadata needs only the manufacturer,
            // while product metadata also needs the product name.
            ManufacturerMeta manufacturer = SmartDeviceManager.getInstance().findManufacturerMeta(device.getManufacturer());
            ProductMeta productMeta = SmartDeviceManager.getInstance().getProductMeta(device.getManufacturer(), device.getProductName());
            // The serial number and title come straight from the parcelled device and are shown
            // even when both metadata lookups return null.
            tvDeviceSerialNumber.setText(device.getSn());
            toolbar.setTitle(device.getName());
            if (null != manufacturer) {
                tvDeviceManufacture.setText(manufacturer.getTitle());
            }

            // The product's manufacturer text takes precedence over the manufacturer title
            if (null != productMeta) {
                tvDeviceManufacture.setText(productMeta.getManufacturerResource());
                tvDeviceType.setText(productMeta.getTitle());
                tvDeviceDriverVersion.setText(productMeta.getDriverSoftwareVersion());
            }
        }
    }
}
