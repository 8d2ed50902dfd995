/*
 * Presenter whose changeAdmin reads the signed-in user from SessionManager and passes it to the
 * view's showUser; ChangeAdminView adds that one callback to BaseView.
 */
package com.fenvato.smarthome.module.setting.changeadmin;

import android.content.Context;

import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.BaseView;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.entity.EUser;

public class ChangeAdminPresenter extends BasePresenter<ChangeAdminPresenter.ChangeAdminView> {

    public ChangeAdminPresenter(ChangeAdminView view, Context context) {
        super(view, context);
    }

    public void changeAdmin() {
        view.showUser(SessionManager.getCurrentUser());
    }

    public interface ChangeAdminView extends BaseView {
        void showUser(EUser user);
    }
}
