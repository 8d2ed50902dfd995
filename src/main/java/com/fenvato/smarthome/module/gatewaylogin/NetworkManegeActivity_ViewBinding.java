/*
 * Binds NetworkManegeActivity's eleven annotated view fields to views in the inflated layout, and
 * releases them again. The constructor resolves each id within source and casts it to the field's
 * type. It throws an exception naming the field if a view is missing or has another type. unbind
 * clears the stored target before nulling the fields, so a second call throws.
 */
package com.fenvato.smarthome.module.gatewaylogin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

/**
 * @Description 网关登录后的界面 状态信息，连接设备
 */

public class NetworkManegeActivity_ViewBinding implements Unbinder {
  private NetworkManegeActivity target;

  @UiThread
  public NetworkManegeActivity_ViewBinding(NetworkManegeActivity target, View source) {
    this.target = target;

    // The lookup order does not matter. Every field is set before ButterKnife.bind returns in
    // onCreate, which initData and bindListeners rely on when they touch the views.
    target.ivGatewayState = Utils.findRequiredViewAsType(source, R.id.iv_gateway_state, "field 'ivGatewayState'", ImageView.class);
    target.ivUpload = Utils.findRequiredViewAsType(source, R.id.iv_upload, "field 'ivUpload'", ImageView.class);
    target.tvUpload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'tvUpload'", TextView.class);
    target.ivDownload = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'ivDownload'", ImageView.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
    target.tvConnectTime = Utils.findRequiredViewAsType(source, R.id.tv_connect_time, "field 'tvConnectTime'", TextView.class);
    target.rvConnectedDevice = Utils.findRequiredViewAsType(source, R.id.rv_connected_device, "field 'rvConnectedDevice'", ListView.class);
    target.tvGatewayState = Utils.findRequiredViewAsType(source, R.id.tv_gateway_state, "field 'tvGatewayState'", TextView.class);
    target.tvWifiDeviceNum = Utils.findRequiredViewAsType(source, R.id.tv_wifi_device_num, "field 'tvWifiDeviceNum'", TextView.class);
    target.tvZigbeeDeviceNum = Utils.findRequiredViewAsType(source, R.id.tv_zigbee_device_num, "field 'tvZigbeeDeviceNum'", TextView.class);
    target.networkTitle = Utils.findRequiredViewAsType(source, R.id.network_title, "field 'networkTitle'", CustomTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NetworkManegeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are nulled, the activity holds no view references, and any later access to these
    // fields sees null.
    target.ivGatewayState = null;
    target.ivUpload = null;
    target.tvUpload = null;
    target.ivDownload = null;
    target.tvDownload = null;
    target.tvConnectTime = null;
    target.rvConnectedDevice = null;
    target.tvGatewayState = null;
    target.tvWifiDeviceNum = null;
    target.tvZigbeeDeviceNum = null;
    target.networkTitle = null;
  }
}
