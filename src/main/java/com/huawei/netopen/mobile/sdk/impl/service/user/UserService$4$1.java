package com.huawei.netopen.mobile.sdk.impl.service.user;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;

/**
 * Second step of joining a family. The join request is sent exactly once, whether the security
 * code arrives or its fetch fails.
 */
final class UserService$4$1 implements Callback {
    final UserService$4 parent;

    UserService$4$1(final UserService$4 this$1) {
        super();
        this.parent = this$1;
    }

    @Override
    public final void handle(final Object p1) {
        final String ontSecurityCode = (String) p1;
        Logger.info(UserService.TAG, "ontSecurityCode received");
        this.parent.userService.sendJoinFamilyRequest(this.parent.param, ontSecurityCode, this.parent.callback);
    }

    @Override
    public final void exception(final ActionException ex) {
        Logger.info(UserService.TAG, "ontSecurityCode exception", ex);
        // A failed fetch still sends the join, with an empty code.
        this.parent.userService.sendJoinFamilyRequest(this.parent.param, "", this.parent.callback);
    }
}
