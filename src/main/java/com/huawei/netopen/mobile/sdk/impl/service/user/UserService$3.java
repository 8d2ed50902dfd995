package com.huawei.netopen.mobile.sdk.impl.service.user;

import com.huawei.netopen.common.entity.FamilyBean;
import com.huawei.netopen.common.util.LocalTokenManager;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.service.controller.ControllerService;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayResultInner;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ReplaceGatewayParam;

/**
 * First step of a gateway replace. On a successful login result it sends the replace at once for
 * an ONT token, or fetches a security code first for other token types.
 */
final class UserService$3 implements Callback {
    final UserService userService;
    final ControllerService controllerService;
    final String account;
    final ReplaceGatewayParam param;
    final FamilyBean familyBean;
    final Callback callback;

    /**
     * The argument order differs from the field order, and controllerService comes last here.
     */
    UserService$3(final UserService userService, final String account, final ReplaceGatewayParam param, final FamilyBean familyBean, final Callback callback, final ControllerService controllerService) {
        super();
        this.userService = userService;
        this.controllerService = controllerService;
        this.account = account;
        this.param = param;
        this.familyBean = familyBean;
        this.callback = callback;
    }

    @Override
    public final void handle(final Object handle) {
        final LoginGatewayResultInner loginGatewayResultInner = (LoginGatewayResultInner) handle;
        if (loginGatewayResultInner.isSuccess()) {
            // ONT tokens skip the code fetch and pass an empty code.
            if (LocalTokenManager.LocalTokenType.ONT == loginGatewayResultInner.getLocalTokenType()) {
                Logger.info(UserService.TAG, "LocalTokenType ONT");
                this.userService.sendReplaceGatewayRequest(this.account, this.param, this.familyBean, this.callback, "");
                return;
            }
            // The code is fetched with the returned local token and the MAC taken from the replace
            // param.
            this.controllerService.getOntSecurityCode(loginGatewayResultInner.getLocalToken(), this.param.getDeviceMac(), new UserService$3$1(this));
        }
        else {
            Logger.error(UserService.TAG, "checkGatewayPassword false");
        }
    }

    @Override
    public final void exception(final ActionException ex) {
        // Login-step errors go to the caller, and no replace request is sent.
        this.callback.exception(ex);
    }
}
