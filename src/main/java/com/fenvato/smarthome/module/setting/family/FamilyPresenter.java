/*
 * Drives the family-member screen: it loads members into a shared adapter, reports the admin role,
 * and runs the leave and dissolve flows. family and currentUser are read from SessionManager once,
 * when the presenter is built, and later calls act on those captured objects. Dissolving first
 * unbinds the gateway through FamilyManager. Both flows then pass through exitFamily and
 * refreshFamilyAfterExit. That last step re-authenticates against whichever family the session now
 * holds, posts VarargCommand(258), dismisses loading and sends the view home.
 */
package com.fenvato.smarthome.module.setting.family;

import android.content.Context;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.UnbindGatewayResult;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.VarargCommand;
import com.fenvato.smarthome.manager.AuthHwFamilyManager;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.FamilyManager2;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.BaseView;
import com.fenvato.smarthome.common.adapter.FamilyMemberAdapter;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.storage.szs.HttpCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 家人管理的 Presenter
 *
 */
public class FamilyPresenter extends BasePresenter<FamilyPresenter.FamilyView> {
    /**
     * Starts with SessionManager.userList and is replaced by server data in loadMembers.
     */
    private FamilyMemberAdapter adapter = null;
    /**
     * Captured at construction; later changes to the session's current family do not reach this
     * presenter.
     */
    private EFamily family = SessionManager.currentFamily;
    private EUser currentUser = SessionManager.getCurrentUser();

    public interface FamilyView extends BaseView {
        void setMemberAdapter(FamilyMemberAdapter adapter);

        void updateAdminState(EUser user);

        void goToHome();
    }

    /**
     * The adapter is given to the view at once, so the list shows cached users before loadMembers
     * returns.
     */
    public FamilyPresenter(FamilyView view, Context context) {
        super(view, context);
        adapter = new FamilyMemberAdapter(context, SessionManager.userList);
        view.setMemberAdapter(adapter);
    }

    /**
     * Loading is dismissed here only on failure. On success it stays up until
     * refreshFamilyAfterExit finishes.
     */
    public void dissolveFamily() {
        view.showLoading(context.getString(R.string.loading), false);
        FamilyManager.getInstance().unbindGateway(family.gatewayId, new JsonCallback<UnbindGatewayResult>() {
            @Override
            public void onResponse(UnbindGatewayResult object) {
                boolean result = object.isSuccess();
                LogUtils.debug(TAG, "dissolve family : " + result);
                if (!result) {
                    view.dismissLoading();
                    ToastUtils.getInstance().showToast(R.string.family_dissolved_failed);
                    return;
                }
                // dissolve=true makes exitFamily show the dissolved toast, and on a quit error it
                // still removes the family locally.
                exitFamily(family.gatewayId, true );
            }

            @Override
            public void onError(AppException ex) {
                view.dismissLoading();
                ResourceUtils.showToast(ResourceUtils.getString2(R.string.operate_failed));
                LogUtils.error(TAG, "dissolve family error : " + ex.getMessage());
            }
        });

    }

    public void quitFamily() {
        view.showLoading(context.getString(R.string.loading), false);
        exitFamily(family.gatewayId, false);
    }
    /**
     * Requires the session to hold a family with this gatewayId, because target is dereferenced
     * directly. On error a dissolve still removes the family locally and continues, because the
     * gateway is already unbound. A plain quit stops with a failure toast.
     */
    public void exitFamily(final String gatewayId, final boolean dissolve){
        final EFamily target = SessionManager.findFamilyByGatewayId(gatewayId);
        FamilyManager2.getInstance().quitFamily(target.familyCode,new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                // Any response that reaches onResponse counts as success; result's content is not
                // read.
                if (dissolve) {
                    view.showToastById(R.string.family_dissolved);
                } else {
                    view.showToastById(R.string.quit_swich_family_tip);
                }
                refreshFamilyAfterExit();
            }

            @Override
            public void onError(AppException exception) {
                LogUtils.error(TAG, exception.getMessage());
                if (dissolve){
                    SessionManager.removeFamilyByGatewayId(gatewayId);
                    refreshFamilyAfterExit();
                }else {
                    view.dismissLoading();
                    view.showToastById(R.string.quit_swich_family_tip_failed);
                }
            }
        });

    }

    /**
     * If a current family remains, the app authenticates against it. Success and failure end the
     * same way. onSwitchFamily repeats the step with whatever family is then current, and falls to
     * the else branch once none is left.
     */
    private void refreshFamilyAfterExit() {
        if (SessionManager.currentFamily != null){
            AuthHwFamilyManager.create(SessionManager.currentFamily.familyCode,SessionManager.currentFamily.gatewayId)
                    .startAuth(new AuthHwFamilyManager.AuthSwitchCallback() {
                @Override
                public void onSuccess() {
                    EventBus.getDefault().post(new VarargCommand(258));
                    view.dismissLoading();
                    view.goToHome();
                }

                @Override
                public void onFailure(AppException exception) {
                    EventBus.getDefault().post(new VarargCommand(258));
                    view.dismissLoading();
                    view.goToHome();
                }

                @Override
                public void onSwitchFamily() {
                    refreshFamilyAfterExit();
                }
            });
        }else {
            EventBus.getDefault().post(new VarargCommand(258));
            view.dismissLoading();
            view.goToHome();
        }
    }
    /**
     * Reads the user captured at construction; loadMembers does not refresh this flag.
     */
    public boolean isAdmin(){
        return currentUser.isAdmin();
    }

    /**
     * On success the server list replaces the adapter data before updateAdminState runs. On error
     * the adapter keeps its old users and only a toast is shown.
     */
    public void loadMembers() {
        view.showDefaultLoading();
        FamilyManager2.getInstance().queryFamilyUsers(family.familyCode, new HttpCallback<DataResult<List<EUser>>>() {
            @Override
            public void onResponse(DataResult<List<EUser>> result) {
                view.dismissLoading();
                adapter.setUsers(result.data);
                adapter.notifyDataSetChanged();
                view.updateAdminState(currentUser);
            }

            @Override
            public void onError(AppException exception) {
                LogUtils.error(TAG, exception.getMessage());
                view.dismissLoading();
                view.showToast(exception.getErrorMessage());
            }
        });
    }

    /**
     * No network call: re-reads SessionManager.userList into the adapter.
     */
    public void refreshMemberList() {
        adapter.setUsers(SessionManager.userList);
        adapter.notifyDataSetChanged();
    }
}
