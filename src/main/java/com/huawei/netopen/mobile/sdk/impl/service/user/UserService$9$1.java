package com.huawei.netopen.mobile.sdk.impl.service.user;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;

/**
 * Second step of registration. The register request is sent whether the code arrives or not,
 * carrying both the register and bind params from the parent.
 */
final class UserService$9$1 implements Callback {
    final UserService$9 parent;

    UserService$9$1(final UserService$9 this$1) {
        super();
        this.parent = this$1;
    }

    @Override
    public final void handle(final Object p1) {
        final String ontSecurityCode = (String) p1;
        Logger.info(UserService.TAG, "ontSecurityCode received");
        this.parent.userService.sendRegisterRequest(this.parent.registerParam, this.parent.bindGatewayParam, this.parent.callback,
						ontSecurityCode);
    }

    @Override
    public final void exception(final ActionException ex) {
        Logger.info(UserService.TAG, "ontSecurityCode exception", ex);
        // A failed fetch still registers, passing an empty code.
        this.parent.userService.sendRegisterRequest(this.parent.registerParam, this.parent.bindGatewayParam, this.parent.callback,
						"");
    }
}
