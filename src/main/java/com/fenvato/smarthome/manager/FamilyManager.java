/*
 * Wraps the user service's gateway bind, gateway unbind and family-registration lookup as
 * asynchronous calls that report back through the app's JsonCallback. Binding a gateway also
 * switches SessionManager's current family to the one found by the bound device id. The
 * registration lookup stores the family id under the "familyID" preference key when the account
 * has joined a family, and MessageManager reads that key to scope message sync and queries.
 */
package com.fenvato.smarthome.manager;

import android.text.TextUtils;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.UnbindGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FamilyResigterInfo;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.hw.services.HwUserService;

public class FamilyManager {
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static FamilyManager instance = new FamilyManager();

    private FamilyManager() {

    }

    public static FamilyManager getInstance() {
        return FamilyManager.instance;
    }


    /**
     * 解绑网关
     */
    public void unbindGateway(String serialNumber, final JsonCallback<UnbindGatewayResult> callback) {

        // The caller's callback may be null, and both paths check for it, so an unbind can be
        // fired without waiting for the outcome.
        HwUserService.unbindGateway(serialNumber, new JsonCallback<UnbindGatewayResult>() {
            void onUnbindResult(final UnbindGatewayResult unbindGatewayResult) {
                if (callback != null) {
                    callback.onResponse(unbindGatewayResult);
                }
            }

            @Override
            public void onResponse(final UnbindGatewayResult unbindGatewayResult) {
                this.onUnbindResult(unbindGatewayResult);
            }

            @Override
            public void onError(final AppException ex) {
                if (callback != null) {
                    callback.onError(ex);
                }
            }
        });
    }

    public void getFamilyRegisterInfo() {
        // With no current gateway there is nothing to look up, so the call returns without a
        // request and no preference is written.
        if (TextUtils.isEmpty(SessionManager.currentGatewayId)) {
            return;
        }

        HwUserService.getFamilyRegisterInfoOnCloud(SessionManager.currentGatewayId, new JsonCallback<FamilyResigterInfo>() {

            void onFamilyInfo(FamilyResigterInfo familyResigterInfo) {
                LogUtils.a("SmartFamilyManager", "getFamilyRegisterInfoOnCloud success FamilyId:" + familyResigterInfo.getFamilyId());
                // Only a joined family writes "familyID"; otherwise a previously stored id is left
                // unchanged.
                if (familyResigterInfo.isJoinFamily()) {
                    HwSharedPreferences.setString("familyID", familyResigterInfo.getFamilyId());
                }

            }

            @Override
            public void onResponse(FamilyResigterInfo familyResigterInfo) {
                onFamilyInfo(familyResigterInfo);

            }

            @Override
            public void onError(AppException ex) {
                LogUtils.b("SmartFamilyManager", ex.getErrorMessage());
            }
        });


    }


    public void bindGateway(BindGatewayParam bindGatewayParam, final JsonCallback<BindGatewayResult> callback) {
        HwUserService.bindGateway(bindGatewayParam, new JsonCallback<BindGatewayResult>() {

            void onBindResult(BindGatewayResult bindGatewayResult) {

                // A null result skips the family switch but is still passed on to the caller
                // below.
                if (bindGatewayResult != null) {
                    // The family is looked up by the result's device id, so SessionManager must
                    // already know that gateway's family for the switch to find it.
                    SessionManager.setCurrentFamily(SessionManager.findFamilyByGatewayId(bindGatewayResult.getDeviceId()));
                }
                callback.onResponse(bindGatewayResult);
            }

            @Override
            public void onResponse(BindGatewayResult result) {
                onBindResult(result);
            }


            @Override
            public void onError(AppException ex) {
                callback.onError(ex);
            }
        });
    }
}
