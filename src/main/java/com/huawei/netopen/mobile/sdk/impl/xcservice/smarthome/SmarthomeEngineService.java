/*
 * Extends the phone plugin-list query with a second step: once the base query finishes, whether it
 * succeeds or fails, a preload plugin list is requested from the XC backend. Both branches send
 * the PPPoE account and family ID of the cached login bean. The response is handled by
 * XCAckageInfoListener, which gets the caller's callback and an upgrade flag.
 */
package com.huawei.netopen.mobile.sdk.impl.xcservice.smarthome;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.impl.xcservice.adapter.XCAdapter;
import com.huawei.netopen.mobile.sdk.network.http.HttpMethod;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService;

import org.json.JSONException;
import org.json.JSONObject;

public class SmarthomeEngineService extends com.huawei.netopen.mobile.sdk.impl.service.smarthome.SmarthomeEngineService {

static final String TAG2 = SmarthomeEngineService.class.getSimpleName();
	
	
	@Override
	protected void queryPhonePluginList(final com.huawei.netopen.mobile.sdk.Callback<ISmarthomeEngineService.UpgradeType> callback) {

		// The caller's callback is not given to the base method; it is answered only through the
		// XCAckageInfoListener created in either branch.
		super.queryPhonePluginList(new com.huawei.netopen.mobile.sdk.Callback<ISmarthomeEngineService.UpgradeType>() {
			@Override
			public void handle(final ISmarthomeEngineService.UpgradeType upgradeType) {
				JSONObject requestData = new JSONObject();

				// A JSON failure is logged and the preload request is still sent.
				try {
					requestData.put("Account", MobileSDKInitalCache.getInstance().getLoginBean().getPppoeAccount());
					requestData.put("familyID", MobileSDKInitalCache.getInstance().getLoginBean().getFamilyId());
				} catch (JSONException e) {
					Logger.error(TAG2, "JSONException");
				}

				// The upgrade flag is true only when the base query reported UpgradeType.UPGRADE;
				// any other value gives false.
				XCAdapter.getInstance().sendXCRequest("rest/app/plugin/v1/preload-plugin-list", HttpMethod.GET, requestData, new XCAckageInfoListener(SmarthomeEngineService.this, ISmarthomeEngineService.UpgradeType.UPGRADE == upgradeType, callback));

			}

			@Override
			public void exception(ActionException e) {
				JSONObject requestData = new JSONObject();

				try {
					requestData.put("Account", MobileSDKInitalCache.getInstance().getLoginBean().getPppoeAccount());
					requestData.put("familyID", MobileSDKInitalCache.getInstance().getLoginBean().getFamilyId());
				} catch (JSONException e1) {
					Logger.error(TAG2, "JSONException");
				}

				XCAdapter.getInstance().sendXCRequest("rest/app/plugin/v1/preload-plugin-list", HttpMethod.GET, requestData, new XCAckageInfoListener(SmarthomeEngineService.this, false, callback));

			}
		});

	}

}
