/*
 * Shows a family's name, its address and a choice of four device background styles, and lets an
 * admin rename the family or open FamilyAddressActivity to change its address. initFamilyView
 * reads the family from the intent, decides admin rights, removes the edit icons for non-admins,
 * and finds the saved style by matching the stored drawable id against styleDrawables. Renaming
 * checks the input and sends updateFamily; on success it updates the label, the preferences and
 * the session. Picking a style stores its drawable id under a per-gateway key, and the address
 * screen's result comes back through onActivityResult with request code 150.
 */
package com.fenvato.smarthome.module.home.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.DialogUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.RegexUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.dialog.CustomDialog;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.event.VarargCommand;
import com.fenvato.smarthome.manager.FamilyManager2;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.module.home.family.vo.UpdateFamilyVo;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.szs.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class FamilyDetailsActivity extends BaseActivity {

    @BindView(R.id.family_toolbar)
    CustomTitleBar familyToolbar;
    @BindView(R.id.family_style_hl)
    RecyclerView familyStyleHl;
    @BindView(R.id.tv_family_name)
    TextView tv_family_name;
    @BindView(R.id.tv_family_address)
    TextView tv_family_address;

    EFamily family;
    /**
     * Stays false unless resolveAdminRole proves admin rights; it guards both edit actions.
     */
    boolean isAdmin;//是否为家庭管理员

    /**
     * Labels paired by index with styleDrawables. Both arrays need the same length and order,
     * because the adapter indexes them by position.
     */
    String[] styleNames = null;
    /**
     * The stored preference value is one of these drawable ids, so the selected index depends on
     * the order of this array.
     */
    int[] styleDrawables = new int[]{R.drawable.bg_device_00, R.drawable.bg_device_01, R.drawable.bg_device_02, R.drawable.bg_device_03};
    /**
     * Index of the highlighted style. It stays 0 when the stored id matches none of the drawables.
     */
    int selectedStyle = 0;

    String styleKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_details);
        ButterKnife.bind(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        familyStyleHl.setLayoutManager(layoutManager);
        // initFamilyView may call finish and return early, but setupToolbar still runs afterwards.
        initFamilyView();
        setupToolbar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 150 matches the request code used when the address screen is opened. The result intent
        // is read only with RESULT_OK, which FamilyAddressActivity sets together with its intent.
        if (resultCode == RESULT_OK && requestCode == 150) {
            String newAddress = data.getStringExtra("result_data");
            family.address = newAddress;
            tv_family_address.setText(family.getReplaceAddress());
        }
    }

    private void setupToolbar() {
        familyToolbar.setIvLeftOnClickListener(v -> finish());

    }

    /**
     * 家庭管理页面，有两种模式：家主能修改，非家主只能查看
     */
    private void initFamilyView() {
        family = getIntent().getParcelableExtra("data");
        if (family == null) {
            finish();
            return;
        }
        resolveAdminRole();

        if (!isAdmin) {//非管理员只能查看不能修改，去掉各项设置右方图标
            // Clearing the compound drawables removes the edit icons beside both rows.
            tv_family_name.setCompoundDrawables(null, null, null, null);
            tv_family_address.setCompoundDrawables(null, null, null, null);
        }

        styleNames = new String[]{getString(R.string.classic),
                getString(R.string.forest_house), getString(R.string.mordan), getString(R.string.bussiness)};

        styleKey = SessionManager.getDeviceBackgroundKey(family.gatewayId);
        // The default is the first drawable, so with no saved choice the loop selects index 0. A
        // stored id equal to styleDrawables[2] selects index 2.
        int drawableId = HwSharedPreferences.getInt(styleKey, styleDrawables[0]);
        for (int i = 0; i < styleDrawables.length; i++) {
            if (drawableId == styleDrawables[i]) {
                selectedStyle = i;
                break;
            }
        }

        StyleAdapter styleAdapter = new StyleAdapter(this, styleNames);
        familyStyleHl.setAdapter(styleAdapter);

        tv_family_name.setText(family.name);
        tv_family_address.setText(family.getReplaceAddress());
    }

    private void resolveAdminRole() {
        // If the family has an admin user id, the current user's id is compared with it. Otherwise
        // admin rights are inferred only for the current family, from a user type of "1"; for any
        // other family isAdmin stays false.
        if (family.adminUserId != null) {
            isAdmin = SessionManager.getCurrentUser().id.equals(family.adminUserId);
        } else {
            if (family.familyCode.equals(SessionManager.currentFamily.familyCode)) {
                //当前家庭, 根据用户角色判断
                isAdmin = "1".equals(SessionManager.getCurrentUser().type);
            }
        }
    }

    @OnClick({R.id.family_name_ll, R.id.ll_family_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.family_name_ll:
                if (!isAdmin) {
                    return;
                }
                // The dialog is dismissed before the checks run. The checks go in order: empty,
                // width over 20 by StringUtils2.getStringWidth, then special characters. Only a
                // name that passes all three is sent, and a rejected name must be typed again in a
                // new dialog.
                DialogUtils.buildDialog(this, R.string.set_familyname, R.string.please_input_familyname, 18, (dialog, which) -> {
                    CustomDialog customDialog = (CustomDialog) dialog;
                    String newName = customDialog.getInputText();
                    customDialog.dismiss();
                    if (newName.isEmpty()) {
                        showMessage(R.string.please_input_new_familyname);
                    } else if (StringUtils2.getStringWidth(newName) > 20) {
                        showMessage(R.string.create_family_name_length_tips);
                    }  else if (RegexUtils.containsSpecialChars(newName)) {
                        showMessage(R.string.contains_illegal_characters_tip);
                    } else {
                        updateFamilyName(newName);
                    }
                }).show();
                break;
            case R.id.ll_family_address:
                if (!isAdmin) {
                    return;
                }
                Intent intent = new Intent(this, FamilyAddressActivity.class);
                // The family goes under "data", the key FamilyAddressActivity reads, and 150 ties
                // the result back to onActivityResult.
                intent.putExtra("data", family);
                startActivityForResult(intent, 150);
                break;
        }
    }

    private void updateFamilyName(final String familyName) {
        showLoading();
        UpdateFamilyVo bean = new UpdateFamilyVo();
        bean.name = familyName;
        bean.gatewayId = family.gatewayId;
        bean.familyCode = family.familyCode;

        FamilyManager2.getInstance().updateFamily(bean, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                hideLoading();
                tv_family_name.setText(familyName);
                // The new name is also stored under the "familyName" preference.
                HwSharedPreferences.setString("familyName", familyName);
                family.name = familyName;
                // The session's current family is renamed, and event 259 is posted, only when this
                // family is the current one.
                if (family.familyCode.equals(SessionManager.currentFamily.familyCode)) {
                    SessionManager.currentFamily.name = familyName;
                    EventBus.getDefault().post(new VarargCommand(259));
                }
                SessionManager.updateFamily(family);
                showMessage(R.string.modification_family_success);
            }

            @Override
            public void onError(AppException error) {
                LogUtils.logError(TAG, error.getMessage());
                hideLoading();
                // Business errors show the plain failure text; any other error adds its message
                // after a colon.
                if (error.isBussinessError()) {
                    showMessage(R.string.modification_family_fail);
                } else {
                    showMessageText(getString(R.string.modification_family_fail) + ":" + error.getErrorMessage());
                }
            }
        });
    }

    static class StyleViewHolder extends RecyclerView.ViewHolder {
        ImageView styleImage;
        TextView styleDesc;

        public StyleViewHolder(View itemView) {
            super(itemView);
            styleImage = (ImageView) itemView.findViewById(R.id.family_style_img);
            styleDesc = (TextView) itemView.findViewById(R.id.family_style_desc);
        }
    }


    /**
     * Reads and updates the activity's selectedStyle, and uses styleDrawables, styleKey and family
     * from the activity.
     */
    private class StyleAdapter extends RecyclerView.Adapter {
        private Context context;
        private String[] styleNames;
        private LayoutInflater inflater;

        public StyleAdapter(Context context, String[] styleNames) {
            this.context = context;
            this.styleNames = styleNames;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createStyleHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindStyleHolder((StyleViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return styleNames.length;
        }


        public StyleViewHolder createStyleHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_family_style, parent, false);
            return new StyleViewHolder(view);
        }


        public void bindStyleHolder(StyleViewHolder holder, int position) {
            holder.styleImage.setBackground(ResourceUtils.getDrawable2(styleDrawables[position]));
            holder.styleDesc.setText(styleNames[position]);
            // The image and the label share the selected state, so the layout can style the chosen
            // item.
            if (selectedStyle == position) {
                holder.styleImage.setSelected(true);
                holder.styleDesc.setSelected(true);
            } else {
                holder.styleImage.setSelected(false);
                holder.styleDesc.setSelected(false);
            }
            holder.itemView.setOnClickListener(v -> {
                // Tapping the item that is already selected does nothing. Otherwise the old row
                // and the new row are both rebound so their selected states swap; moving from 0 to
                // 2 refreshes rows 0 and 2.
                if (position == selectedStyle) {
                    return;
                }
                int lastSelected = selectedStyle;
                selectedStyle = position;
                notifyItemChanged(lastSelected);
                notifyItemChanged(selectedStyle);

                // Saved under the gateway key as a drawable id, which is the same value
                // initFamilyView reads back.
                HwSharedPreferences.setInt(styleKey, styleDrawables[position]);

                // Event 260 carries the new drawable id and is posted only when this family's
                // gateway is the current one.
                if (family.gatewayId.equals(SessionManager.currentGatewayId)) {
                    EventBus.getDefault().post(new VarargCommand(260, styleDrawables[position]));
                }
            });
        }
    }
}
