package com.huawei.netopen.mobile.sdk.impl.service.user;

import com.huawei.netopen.common.util.LocalTokenManager;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.service.controller.ControllerService;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayResultInner;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.RegisterParam;

/**
 * First step of registration. On a successful login result it registers at once for an ONT token,
 * or fetches a security code first for other token types.
 */
final class UserService$9 implements Callback {
    final UserService userService;
    final ControllerService controllerService;
    final RegisterParam registerParam;
    final BindGatewayParam bindGatewayParam;
    final Callback callback;

    /**
     * The argument order differs from the field order, and controllerService comes last here.
     */
    UserService$9(final UserService userService, final RegisterParam registerParam, final BindGatewayParam bindGatewayParam, final Callback callback, final ControllerService controllerService) {
        super();
        this.userService = userService;
        this.controllerService = controllerService;
        this.registerParam = registerParam;
        this.bindGatewayParam = bindGatewayParam;
        this.callback = callback;
    }

    @Override
    public final void handle(final Object p1) {
        final LoginGatewayResultInner loginGatewayResultInner = (LoginGatewayResultInner) p1;
        if (loginGatewayResultInner.isSuccess()) {
            // ONT tokens skip the code fetch and pass an empty code.
            if (LocalTokenManager.LocalTokenType.ONT == loginGatewayResultInner.getLocalTokenType()) {
                Logger.info(UserService.TAG, "LocalTokenType ONT");
                this.userService.sendRegisterRequest(this.registerParam, this.bindGatewayParam, this.callback, "");
                return;
            }
            // The MAC comes from bindGatewayParam, not registerParam.
            this.controllerService.getOntSecurityCode(loginGatewayResultInner.getLocalToken(), this.bindGatewayParam.getDeviceMac(), new UserService$9$1(this));
        }
        else {
            Logger.error(UserService.TAG, "checkGatewayPassword false");
        }
    }

    @Override
    public final void exception(final ActionException ex) {
        // Login-step errors go to the caller, and no register request is sent.
        this.callback.exception(ex);
    }
}
