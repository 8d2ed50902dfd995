/*
 * Lists device manufacturers plus four fixed shortcut tiles as the first step of adding a device.
 * It builds on the base option-list screen. onCreate stops early when the base has already
 * redirected away; otherwise it wires the tiles and fills the list from SmartDeviceManager.
 * Tapping a list row opens the product-type list for that manufacturer. Tapping a tile opens the
 * install guide directly for a hard-coded manufacturer and product. Both launches use request code
 * 1.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ManufacturerMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.smarthome.smartdevice.adapter.DeviceOptionAdapter;

import java.util.List;

public class AddDeviceManufacturerListActivity extends AddDeviceOptionsListActivity implements View.OnClickListener {

    /**
     * Index of the last tapped row, also passed to the adapter to highlight that row.
     */
    private int selectedIndex = 0;

    private List<ManufacturerMeta> manufacturers;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null child result marks this screen RESULT_OK with an empty intent, so the
        // child's extras are not forwarded; unlike the type list, this screen stays open.
        if (data != null) {
            setResult(RESULT_OK, new Intent());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base has already finished without inflating the layout, so every view field is null
        // and setup must be skipped.
        if (isRedirected) {
            return;
        }
        bindClickListeners();
        initViews();
        hotDeviceTitle.setVisibility(View.VISIBLE);
        hotDevicesLayout.setVisibility(View.VISIBLE);
    }

    private void bindClickListeners() {
        topicText.setText(R.string.device_manufacture);
        hotDeviceOne.setOnClickListener(this);
        hotDeviceTwo.setOnClickListener(this);
        hotDeviceThree.setOnClickListener(this);
        hotDeviceFour.setOnClickListener(this);
    }

    private void initViews() {
        manufacturers = SmartDeviceManager.getInstance().getManufacturerList();
        // With an empty manufacturer list no adapter is attached and the list stays blank; the
        // hot-device tiles still work.
        if (manufacturers.isEmpty()) {
            return;
        }
        adapter = new DeviceOptionAdapter(getApplicationContext(), manufacturers, "manufacturer");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        adapter.notifyDataSetChanged();
    }

    /**
     * Created along with the instance, before onCreate, so it already exists when initViews
     * attaches it.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
            selectedIndex = position;
            // The highlight is updated before the bounds check below, so it changes even when no
            // screen is launched.
            AddDeviceManufacturerListActivity.this.adapter.setSelectedPosition(selectedIndex);
            AddDeviceManufacturerListActivity.this.adapter.notifyDataSetChanged();
            Intent intent = new Intent(AddDeviceManufacturerListActivity.this, AddDeviceTypeListActivity.class);
            // Nothing is launched when the list is missing or the tapped position falls outside
            // it.
            if (manufacturers == null || selectedIndex >= manufacturers.size()) {
                return;
            }
            intent.putExtras(new Bundle());
            // Only the manufacturer's name is passed; the type list uses it to look up that
            // manufacturer's products.
            intent.putExtra("manufacturer", manufacturers.get(selectedIndex)
                .getName());
            startActivityForResult(intent, 1);
        }
    };



    @Override
    public void onClick(View v) {
        Intent intent;
        // Each tile opens the guide in guide mode with its own fixed manufacturer and product
        // strings, skipping the manufacturer and type lists.
        switch (v.getId()) {
            case R.id.rl_hot_device_one:
                intent = new Intent(AddDeviceManufacturerListActivity.this, AddDeviceGuideActivity.class);
                intent.putExtras(new Bundle());
                intent.putExtra("IS_GUID", true);
                intent.putExtra("guideManufacturer", "yangge");
                intent.putExtra("guideProduct", "yanggeSmartCivilianDoorLock");
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_hot_device_two:
                intent = new Intent(AddDeviceManufacturerListActivity.this, AddDeviceGuideActivity.class);
                intent.putExtras(new Bundle());
                intent.putExtra("IS_GUID", true);
                intent.putExtra("guideManufacturer", "BAIWEI");
                intent.putExtra("guideProduct", "DoorLock");
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_hot_device_three:
                intent = new Intent(AddDeviceManufacturerListActivity.this, AddDeviceGuideActivity.class);
                intent.putExtras(new Bundle());
                intent.putExtra("IS_GUID", true);
                intent.putExtra("guideManufacturer", "GALAXYWIND");
                intent.putExtra("guideProduct", "ipSmartSocket");
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_hot_device_four:
                intent = new Intent(AddDeviceManufacturerListActivity.this, AddDeviceGuideActivity.class);
                intent.putExtras(new Bundle());
                intent.putExtra("IS_GUID", true);
                intent.putExtra("guideManufacturer", "hikvision");
                intent.putExtra("guideProduct", "WebCamera");
                startActivityForResult(intent, 1);
                break;

            default:
                break;
        }
    }

}
