/*
 * Sends member removal and remark changes for one family to FamilyManager2 and reports the outcome
 * through MemberManageView. The family code is read from SessionManager.currentFamily when the
 * presenter is built, so a current family must exist at that point, and every request targets it.
 * Both calls handle errors the same way: a business error shows a fixed failure string, and any
 * other error shows the exception's own message.
 */
package com.fenvato.smarthome.module.setting.family;

import android.content.Context;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.FamilyManager2;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.BaseView;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.storage.szs.HttpCallback;

/**
 *  成员管理 Presenter
 *
 */

public class MemberManagePresenter extends BasePresenter<MemberManagePresenter.MemberManageView> {

    /**
     * Evaluated during construction; a null currentFamily makes construction fail.
     */
    String familyCode = SessionManager.currentFamily.familyCode;


    public MemberManagePresenter(MemberManageView view, Context context) {
        super(view, context);

    }

    /**
     * Shows its own loading dialog, which both outcomes dismiss; only success calls
     * onMemberRemoved.
     */
    public void removeMember(String userId) {
        view.showLoading(context.getString(R.string.loading), false);
        FamilyManager2.getInstance().removeUser(familyCode,userId, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                view.dismissLoading();
                view.showToastById(R.string.remove_user_success);
                view.onMemberRemoved();
            }

            @Override
            public void onError(AppException exception) {
                LogUtils.error(TAG, exception.getMessage());
                view.dismissLoading();
                if(exception.isBussinessError()){
                    view.showToastById(R.string.remove_user_failed);
                }else {
                    view.showToast(exception.getErrorMessage());
                }
            }
        });
    }

    /**
     * Unlike removeMember it shows no loading dialog, yet both outcomes call dismissLoading. Any
     * loading indicator is therefore the caller's to show.
     */
    public void modifyRemark(String userId, String remark) {
        FamilyManager2.getInstance().updateUserRemark(userId, familyCode, remark, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                view.dismissLoading();
                view.showToastById(R.string.modify_remark_success);
                view.onRemarkModified();
            }

            @Override
            public void onError(AppException exception) {
                LogUtils.error(TAG, exception.getMessage());
                view.dismissLoading();
                if(exception.isBussinessError()){
                    view.showToastById(R.string.modify_remark_failed);
                }else{
                    view.showToast(exception.getErrorMessage());
                }
            }
        });
    }

    /**
     * Success hooks the hosting screen implements to react after each request.
     */
    public interface MemberManageView extends BaseView {
        void onMemberRemoved();

        void onRemarkModified();
    }
}
