package com.huawei.netopen.mobile.sdk.impl.service.user;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;

/**
 * Second step of a gateway replace. The replace request is sent whether the code arrives or not,
 * with account, param and family carried over from the parent.
 */
final class UserService$3$1 implements Callback {
    final UserService$3 parent;

    UserService$3$1(final UserService$3 this$1) {
        super();
        this.parent = this$1;
    }

    @Override
    public final void handle(final Object p1) {
        final String ontSecurityCode = (String) p1;
        Logger.info(UserService.TAG, "ontSecurityCode " + ontSecurityCode);
        this.parent.userService.sendReplaceGatewayRequest(this.parent.account, this.parent.param, this.parent.familyBean, this.parent.callback, ontSecurityCode);
    }

    @Override
    public final void exception(final ActionException ex) {
        Logger.info(UserService.TAG, "ontSecurityCode exception", ex);
        // A failed fetch still sends the replace, with an empty code.
        this.parent.userService.sendReplaceGatewayRequest(this.parent.account, this.parent.param, this.parent.familyBean, this.parent.callback, "");
    }
}
