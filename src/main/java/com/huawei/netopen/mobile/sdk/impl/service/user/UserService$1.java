package com.huawei.netopen.mobile.sdk.impl.service.user;

import com.huawei.netopen.common.util.LocalTokenManager;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.service.controller.ControllerService;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayResultInner;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindGatewayParam;

/**
 * First step of a bind. It checks the gateway login result, then either sends the bind at once or
 * fetches a security code first.
 */
final class UserService$1 implements Callback {
    final UserService userService;
    final BindGatewayParam param;
    final Callback callback;
    final ControllerService controllerService;

    UserService$1(final UserService userService, final BindGatewayParam param, final Callback callback, final ControllerService controllerService) {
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
            // An ONT local token needs no security code, so the bind goes out immediately with an
            // empty one.
            if (LocalTokenManager.LocalTokenType.ONT == loginGatewayResultInner.getLocalTokenType()) {
                Logger.info(UserService.TAG, "LocalTokenType ONT");
                this.userService.sendBindGatewayRequest(this.param, "", this.callback);
                return;
            }
            // Other token types fetch the code using the returned local token and the MAC from the
            // bind param. The nested callback then sends the bind.
            this.controllerService.getOntSecurityCode(loginGatewayResultInner.getLocalToken(), this.param.getDeviceMac(), new UserService$1$1(this));
        }
        else {
            Logger.error(UserService.TAG, "checkGatewayPassword false");
        }
    }

    @Override
    public final void exception(final ActionException ex) {
        // Errors from the login step go straight to the caller, and no bind request is sent.
        this.callback.exception(ex);
    }
}
