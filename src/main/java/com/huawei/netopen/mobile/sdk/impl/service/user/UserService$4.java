package com.huawei.netopen.mobile.sdk.impl.service.user;

import com.huawei.netopen.common.util.LocalTokenManager;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.service.controller.ControllerService;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayResultInner;
import com.huawei.netopen.mobile.sdk.service.user.pojo.JoinFamilyParam;

/**
 * First step of joining a family. It checks the gateway login result, then sends the join directly
 * or fetches a security code first.
 */
final class UserService$4 implements Callback {
    final UserService userService;
    final JoinFamilyParam param;
    final Callback callback;
    final ControllerService controllerService;

    UserService$4(final UserService userService, final JoinFamilyParam param, final Callback callback, final ControllerService controllerService) {
        super();
        this.userService = userService;
        this.param = param;
        this.callback = callback;
        this.controllerService = controllerService;
    }

    @Override
    public final void handle(final Object p1) {
        final LoginGatewayResultInner loginGatewayResultInner = (LoginGatewayResultInner) p1;
        if (loginGatewayResultInner.isSuccess()) {
            // An ONT local token needs no security code, so the join is sent immediately with an
            // empty one.
            if (LocalTokenManager.LocalTokenType.ONT == loginGatewayResultInner.getLocalTokenType()) {
                Logger.info(UserService.TAG, "LocalTokenType ONT");
                this.userService.sendJoinFamilyRequest(this.param, "", this.callback);
                return;
            }
            // Other token types fetch the code for the MAC in the join param. The nested callback
            // then sends the join.
            this.controllerService.getOntSecurityCode(loginGatewayResultInner.getLocalToken(), this.param.getDeviceMac(), new UserService$4$1(this));
        }
        else {
            Logger.error(UserService.TAG, "checkGatewayPassword false");
        }
    }

    @Override
    public final void exception(final ActionException ex) {
        // Login-step errors reach the caller directly, and no join request is sent.
        this.callback.exception(ex);
    }
}
