/*
 * Adds a family refresh on top of the base user service. refreshFamilyBean sends a direct Xconnect
 * GET with no parameters through XCAdapter. It merges the reply into the LoginBean's bind-family
 * map and hands the same bean back. The merge only adds and updates entries, so families missing
 * from the reply stay in the map untouched.
 */
package com.huawei.netopen.mobile.sdk.impl.xcservice.user;

import com.huawei.netopen.common.entity.FamilyBean;
import com.huawei.netopen.common.entity.LoginBean;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.xcservice.adapter.XCAdapter;
import com.huawei.netopen.mobile.sdk.network.http.HttpMethod;
import com.huawei.netopen.mobile.sdk.network.http.Response;
import com.huawei.netopen.mobile.sdk.service.user.pojo.GatewayInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * User service of the Xconnect deployment: the account requests of the base class, and the
 * family data of a login refreshed from the Xconnect consumer service.
 */
public class UserService extends com.huawei.netopen.mobile.sdk.impl.service.user.UserService {

    /**
     * Reads the user's families ("familyList" [{familyID, familyName, state, adminAccountId,
     * adminAccount, mac}]) into the login data; the callback gets the same bean.
     */
    public void refreshFamilyBean(final LoginBean loginBean, final Callback<LoginBean> callback) {
        // A null login bean fails at once with code "-5" and sends no request.
        if (loginBean == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        XCAdapter.getInstance().sendXCRequest("rest/app/consumer/v1/user/family-list", HttpMethod.GET,
                new JSONObject(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        JSONArray familyList = JsonUtil.getArrayParameter(response, "familyList");
                        // The map is created on first use so that the merge below can always write
                        // to it.
                        if (loginBean.getBindFamilyMap() == null) {
                            loginBean.setBindFamilyMap(new HashMap<String, FamilyBean>());
                        }
                        for (int i = 0; i < familyList.length(); i++) {
                            JSONObject item = familyList.optJSONObject(i);
                            if (item == null) {
                                continue;
                            }
                            String familyId = JsonUtil.getParameter(item, "familyID");
                            // Items that are not objects, or that have an empty familyID, are
                            // skipped, because the id is the map key.
                            if (StringUtils.isEmpty(familyId)) {
                                continue;
                            }
                            // An existing bean is updated in place and keeps any fields this reply
                            // does not set; a new id gets a fresh bean. Example: the map holds
                            // "f1" and the reply lists "f1" and "f2". "f1" gets a new name, state,
                            // admin and mac, and "f2" is added with the same five fields.
                            FamilyBean familyBean = loginBean.getBindFamilyMap().get(familyId);
                            if (familyBean == null) {
                                familyBean = new FamilyBean();
                                familyBean.setFamilyId(familyId);
                                loginBean.getBindFamilyMap().put(familyId, familyBean);
                            }
                            familyBean.setFamilyName(JsonUtil.getParameter(item, "familyName"));
                            familyBean.setState(GatewayInfo.ServiceState.createServiceState(
                                    JsonUtil.getParameter(item, "state")));
                            familyBean.setAdminAccountId(JsonUtil.getParameter(item, "adminAccountId"));
                            familyBean.setAdminAccount(JsonUtil.getParameter(item, "adminAccount"));
                            familyBean.setMac(JsonUtil.getParameter(item, "mac"));
                        }
                        callback.handle(loginBean);
                    }

                    @Override
                    public void onError(ActionException exception) {
                        // On failure the login bean is left exactly as it was.
                        callback.exception(exception);
                    }
                });
    }
}
