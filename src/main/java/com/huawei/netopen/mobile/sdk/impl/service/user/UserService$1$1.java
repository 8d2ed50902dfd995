package com.huawei.netopen.mobile.sdk.impl.service.user;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;

/**
 * Second step of a bind. The bind request is sent exactly once here, whether the security code
 * arrives or its fetch fails.
 */
final class UserService$1$1 implements Callback {
    final UserService$1 parent;

    UserService$1$1(final UserService$1 this$1) {
        super();
        this.parent = this$1;
    }

    @Override
    public final void handle(final Object p1) {
        final String ontSecurityCode = (String) p1;
        Logger.info(UserService.TAG, "ontSecurityCode " + ontSecurityCode);
        this.parent.userService.sendBindGatewayRequest(this.parent.param, ontSecurityCode, this.parent.callback);
    }

    @Override
    public final void exception(final ActionException ex) {
        Logger.info(UserService.TAG, "ontSecurityCode exception", ex);
        // A failed fetch still binds, passing an empty code, the same value used for an ONT token.
        this.parent.userService.sendBindGatewayRequest(this.parent.param, "", this.parent.callback);
    }
}
