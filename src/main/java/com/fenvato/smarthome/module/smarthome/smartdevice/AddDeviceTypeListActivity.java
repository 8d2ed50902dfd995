/*
 * Second step of adding a device: lists the products that SmartDeviceManager supports for the
 * manufacturer named in the "manufacturer" extra. Tapping a row opens the install guide in guide
 * mode for that manufacturer and product with request code 1. Any non-null result from the guide
 * closes this screen as RESULT_OK, so the manufacturer list receives it. The hot-device section of
 * the shared layout is hidden here.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.smarthome.smartdevice.adapter.DeviceOptionAdapter;

import java.util.List;

public class AddDeviceTypeListActivity extends AddDeviceOptionsListActivity {

    private int selectedIndex = 0;

    private String manufacturer;


    private List<ProductMeta> productMetas;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The empty intent drops the child's extras; a null result, as from a back press out of
        // the guide, leaves this screen open.
        if (data != null) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips setup when the base finished without a layout; see isRedirected in the base class.
        if (isRedirected) {
            return;
        }
        // Read before initViews, which uses it to fetch the product list; a missing extra leaves
        // it null.
        manufacturer = getIntent().getStringExtra("manufacturer");
        initTitles();
        initViews();
        hotDeviceTitle.setVisibility(View.GONE);
        hotDevicesLayout.setVisibility(View.GONE);
    }

    private void initTitles() {
        titleText.setText(R.string.add_device_select_type);
        topicText.setText(R.string.add_device_type_guide);
    }

    private void initViews() {
        productMetas = SmartDeviceManager.getInstance().getSupportedProductList(manufacturer);
        // A null or empty product list leaves the list view with no adapter, so there is no row to
        // tap.
        if (productMetas == null || productMetas.isEmpty()) {
            return;
        }
        adapter = new DeviceOptionAdapter(getApplicationContext(), productMetas, "product");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        adapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
            selectedIndex = position;
            AddDeviceTypeListActivity.this.adapter.setSelectedPosition(selectedIndex);
            AddDeviceTypeListActivity.this.adapter.notifyDataSetChanged();
            Intent intent = new Intent(AddDeviceTypeListActivity.this, AddDeviceGuideActivity.class);
            if (productMetas == null) {
                return;
            }

            intent.putExtras(new Bundle());
            intent.putExtra("IS_GUID", true);
            intent.putExtra("guideManufacturer", manufacturer);
            // The row position indexes productMetas directly, because the adapter was built from
            // the same list in the same order.
            intent.putExtra("guideProduct", productMetas.get(selectedIndex).getName());
            Log.e("AddDeviceTypeList", "manufacturer =" + manufacturer);
            Log.e("AddDeviceTypeList", "guideProduct =" + productMetas.get(selectedIndex).getName());
            startActivityForResult(intent, 1);
        }
    };
}
