/*
 * Lets the user set a family's address by combining a street picked from nearby location points
 * with a typed detail line, then saving the result to the server. onCreate reads the family from
 * the intent, splits any stored address into the street label and the detail field, and schedules
 * a location request. A location fix comes either from the cached last location or from a fresh
 * one delivered to locationListener, and it fills the shared fields poiList, latitude, longitude
 * and currentAddress; tapping the location row shows or hides the point list built from those
 * fields. The title bar's right action joins the two parts and calls saveAddress, which picks one
 * of two server calls depending on whether a cached fix exists, and on success returns the address
 * to the caller with RESULT_OK.
 */
package com.fenvato.smarthome.module.home.family;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.KeyboardHeightFixer;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ViewUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.ListViewForScrollView;
import com.fenvato.smarthome.common.views.adapter.AdapterHelper;
import com.fenvato.smarthome.common.views.adapter.BaseListAdapter;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.manager.FamilyManager2;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.module.home.family.vo.FamilyAddressVo;
import com.fenvato.smarthome.module.home.family.vo.UpdateFamilyVo;
import com.fenvato.smarthome.othersdk.location.BaiduLocationListener;
import com.fenvato.smarthome.othersdk.location.LocationManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;

import java.util.List;

/**
 * 功能描述：设置家庭地址
 */
public class FamilyAddressActivity extends BaseActivity {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.tv_family_address)
    TextView tv_family_address;
    @BindView(R.id.list_content)
    ListViewForScrollView list_content;
    @BindView(R.id.list_line1)
    View list_line1;
    @BindView(R.id.list_line2)
    View list_line2;
    @BindView(R.id.et_details_address)
    ClearEditText et_details_address;

    /**
     * Each row shows a point's name, with the whole current area text as its tip line.
     */
    BaseListAdapter<Poi> poiAdapter;
    /**
     * Nearby points from the latest fix. It is null until a fix arrives, and the item click
     * handler indexes into it by list position.
     */
    List<Poi> poiList;
    /**
     * Coordinates of the latest fix on this screen. They stay 0 if no fix has arrived, and
     * saveAddress sends them as strings.
     */
    double latitude = 0, longitude = 0;
    /**
     * City, district and street of the latest fix, joined with no separator, and used as the
     * prefix of the address label.
     */
    String currentAddress = null;
    /**
     * True while the list is shown, and also set while a tap is waiting for a new fix, so that
     * locationListener knows to open the list when the fix arrives.
     */
    boolean poiListVisible;

    EFamily family;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_address);
        KeyboardHeightFixer.attach(this);
        ButterKnife.bind(this);

        // Without a family there is nothing to edit, so the screen closes before any listener or
        // adapter is set up.
        family = getIntent().getParcelableExtra("data");
        if (family == null) {
            this.finish();
            return;
        }

        title.setIvLeftOnClickListener(v -> finish());
        title.setTvRightOnClickListener(v -> {
            String street = tv_family_address.getText().toString();
            // The detail text is appended after "---" only when a street has been chosen. If the
            // label is empty or still shows the unset text, only the detail text is saved; for
            // example, street "A" with detail "B" gives "A---B".
            if (!TextUtils.isEmpty(street) && !getString(R.string.un_settting).equals(street)) {
                street = street + "---" + et_details_address.getInputText();
            } else {
                street = et_details_address.getInputText();
            }
            saveAddress(street);
        });

        poiAdapter = new BaseListAdapter<Poi>(this, R.layout.adapter_location_poi) {
            @Override
            protected void convert(AdapterHelper helper, Poi item, int position) {
                helper.setText(R.id.tv_poi_name, item.getName());
                helper.setText(R.id.tv_poi_tips, currentAddress);
            }
        };
        list_content.setAdapter(poiAdapter);
        list_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a point closes the list and clears the flag, so the next tap on the
                // location row takes the show branch.
                setPoiListVisible(false);//隐藏地址列表
                poiListVisible = false;
                String poiName = poiList.get(i).getName();
                // The label becomes the area text with the point name appended; for example, area
                // "X" and point "Y" give "XY".
                tv_family_address.setText(currentAddress + poiName);//地址栏设置地址
            }
        });


        if (!TextUtils.isEmpty(family.address)) {
            // This reverses the save format. The part before the first "---" fills the label, and
            // later parts are joined without the separator into the detail field, so "A---B---C"
            // gives label "A" and detail "BC".
            String[] addrs = family.address.split("---");
            tv_family_address.setText(addrs[0]);
            if (addrs.length > 1) {
                String text = "";
                for (int i = 1; i < addrs.length; i++) {
                    text += addrs[i];
                }
                et_details_address.setText(text);
            }
        }

        // The request runs 500 ms later through the title view's message queue rather than inside
        // onCreate.
        title.postDelayed(() -> requestLocation(), 500);
    }

    private void requestLocation() {
        // With no cached fix, the listener is registered and a new fix is started, and nothing is
        // shown because poiListVisible is still false. With a cached fix, the fields are filled
        // directly and the list waits for a tap on the location row.
        if (LocationManager.lastLocation == null) {
            BaseApplication.sdkHelper.addListener(locationListener);
            BaseApplication.sdkHelper.startLocation();
        } else {
            poiList = LocationManager.lastLocation.getPoiList();
            latitude = LocationManager.lastLocation.getLatitude();
            longitude = LocationManager.lastLocation.getLongitude();
            currentAddress = LocationManager.lastLocation.getCity() + LocationManager.lastLocation.getDistrict() + LocationManager.lastLocation.getStreet();
        }
    }

    /**
     * Each fix is stored in the shared fields, but the UI is touched only when a tap is waiting
     * for it. Afterwards the flag is reset to false, so the next tap on the row takes the show
     * branch again rather than the hide branch.
     */
    private BaiduLocationListener locationListener = new BaiduLocationListener() {
        @Override
        public void onLocationReceived(BDLocation bdLocation) {
            poiList = bdLocation.getPoiList();
            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();
            currentAddress = bdLocation.getCity() + bdLocation.getDistrict() + bdLocation.getStreet();
            if (!poiListVisible) {
                return;
            }
            tv_family_address.setText(currentAddress);
            setPoiListVisible(true);
            poiAdapter.setData(poiList);
            poiAdapter.notifyDataSetChanged();
            poiListVisible = false;
            hideLoading();
        }

        @Override
        public void onLocationFailed() {
            // The waiting flag and the loading indicator are cleared, so a later tap can start a
            // new attempt.
            poiListVisible = false;
            hideLoading();
            showMessage(R.string.location_failed);
        }
    };

    /**
     * The list and its two divider lines are shown or hidden together.
     */
    private void setPoiListVisible(boolean isVisible) {
        if (isVisible) {
            ViewUtils.setVisibility(list_content, View.VISIBLE);
            ViewUtils.setVisibility(list_line1, View.VISIBLE);
            ViewUtils.setVisibility(list_line2, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(list_content, View.GONE);
            ViewUtils.setVisibility(list_line1, View.GONE);
            ViewUtils.setVisibility(list_line2, View.GONE);
        }
    }

    /**
     * 保存家庭地址
     */
    private void saveAddress(String address) {
        // Empty input is rejected before any request is made; this covers the case where no street
        // was chosen and the detail field is empty.
        if (TextUtils.isEmpty(address)) {
            showMessage(R.string.error_family_address_empty);
            return;
        }

        showLoading();
        // With a cached fix, bindFamilyAddress is sent the region names from that cached fix and
        // the coordinates held in this screen's fields.
        if (LocationManager.lastLocation != null) {
            FamilyAddressVo addressVo = new FamilyAddressVo();
            addressVo.address = address;
            addressVo.familyCode = family.familyCode;
            addressVo.province = LocationManager.lastLocation.getProvince();
            addressVo.city = LocationManager.lastLocation.getCity();
            addressVo.country = LocationManager.lastLocation.getCountry();
            addressVo.district = LocationManager.lastLocation.getDistrict();
            addressVo.latitude = latitude + "";
            addressVo.longitude = longitude + "";

            FamilyManager2.getInstance().bindFamilyAddress(addressVo, new HttpCallback<DataResult<Boolean>>() {
                @Override
                public void onResponse(DataResult<Boolean> result) {
                    hideLoading();
                    showMessage(R.string.save_success);
                    // On success, both the local family and the session copy take the new address,
                    // which is also returned under "result_data" before the screen closes.
                    family.address = address;
                    SessionManager.updateFamily(family);
                    Intent intent = new Intent();
                    intent.putExtra("result_data", address);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onError(AppException error) {
                    LogUtils.logError(TAG, error.getMessage());
                    hideLoading();
                    if (error.isBussinessError()) {
                        showMessage(R.string.save_failed);
                    } else {
                        showMessage(R.string.save_failed);
                    }
                }
            });

        } else {
            // Without a cached fix, only the address text and the family code are sent, through
            // updateFamily, with no region or coordinates.
            UpdateFamilyVo bean = new UpdateFamilyVo();
            bean.address = address;
            bean.familyCode = family.familyCode;

            FamilyManager2.getInstance().updateFamily(bean, new HttpCallback<DataResult<Boolean>>() {
                @Override
                public void onResponse(DataResult<Boolean> result) {
                    hideLoading();
                    showMessage(R.string.save_success);
                    family.address = address;
                    SessionManager.updateFamily(family);
                    Intent intent = new Intent();
                    intent.putExtra("result_data", address);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onError(AppException error) {
                    LogUtils.logError(TAG, error.getMessage());
                    hideLoading();
                    if (error.isBussinessError()) {
                        showMessage(R.string.save_failed);
                    } else {
                        showMessage(R.string.save_failed);
                    }
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These calls run on every destroy, including when requestLocation never registered the
        // listener.
        BaseApplication.sdkHelper.removeListener(locationListener);
        BaseApplication.sdkHelper.stopLocation();
    }


    @OnClick(R.id.ll_address_location)
    public void onViewClicked() {
        // When the list is open, a tap hides it. Otherwise the tap shows the stored points; if
        // there are none yet, it shows loading, sets the flag and starts a new fix, so that
        // locationListener opens the list when the fix arrives.
        if (poiListVisible) {
            setPoiListVisible(false);
            poiListVisible = false;
        } else {
            if (poiList == null || poiList.isEmpty()) {
                //未能获取定位，尝试重新定位
                showLoading();
                poiListVisible = true;
                BaseApplication.sdkHelper.startLocation();
            } else {
                setPoiListVisible(true);
                poiListVisible = true;
                tv_family_address.setText(currentAddress);
                poiAdapter.setData(poiList);
                poiAdapter.notifyDataSetChanged();
            }
        }
    }

}
