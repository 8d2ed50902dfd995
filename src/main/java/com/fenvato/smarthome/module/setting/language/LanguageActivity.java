/*
 * Lets the user pick the app language from two entries, for the codes zh and en, and restarts the
 * home screen in the chosen language. onCreate builds a LanguageVo for each code against the
 * current locale, which marks the matching entry as selected, and lists the entries with a check
 * box. Tapping an unselected entry asks for confirmation. Confirming calls switchLanguage, which
 * applies the locale, resets plugin and session state, and starts authentication for the current
 * family before goHome.
 */
package com.fenvato.smarthome.module.setting.language;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.entity.dialog.DialogEntity;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.DialogUtils;
import com.fenvato.smarthome.common.utils.LocaleUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.adapter.AdapterHelper;
import com.fenvato.smarthome.common.views.adapter.BaseListAdapter;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.setting.language.vo.LanguageVo;
import com.fenvato.smarthome.manager.AuthHwFamilyManager;
import com.fenvato.smarthome.manager.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageActivity extends BaseActivity {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.lv_content)
    ListView lv_content;

    List<LanguageVo> languageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ButterKnife.bind(this);
        // Read before the list is built because each LanguageVo compares itself with this locale.
        locale = LocaleUtils.getCurrentLocale();
        languageList = new ArrayList<>();
        languageList.add(new LanguageVo("zh", locale));
        languageList.add(new LanguageVo("en", locale));
        title.setIvLeftOnClickListener(v -> {
            finish();
        });

        lv_content.setAdapter(new BaseListAdapter<LanguageVo>(LanguageActivity.this,
                R.layout.item_language, languageList) {
            @Override
            protected void convert(AdapterHelper holder, LanguageVo item, int position) {
                // Each name is written in its own language, since the entry's locale is also the
                // display locale.
                holder.setText(R.id.tv_name,item.locale.getDisplayLanguage(item.locale));
               holder.setChecked(R.id.cb_languange,item.select);
            }
        });

        lv_content.setOnItemClickListener((parent, view, position, id) -> {
            LanguageVo vo = languageList.get(position);
            // Tapping the language already in use does nothing.
            if (vo.select) {
                return;
            }
            DialogEntity entity = new DialogEntity();
            entity.setMessage(getString(R.string.switch_language));
            entity.setNegativeText(getString(R.string.cancel));
            entity.setPositiveText(getString(R.string.dialog_sure));
            DialogUtils.showEntityDialog(this, entity, (dialog, which) -> {
                switchLanguage(vo, dialog);
            }, (dialog, which) -> {
                dialog.dismiss();
            });
        });
    }

    private Locale locale;
    private void switchLanguage(LanguageVo vo, DialogInterface dialog) {
        dialog.dismiss();
        showLoading("", false);
        // The chosen code goes into the current resource configuration before the locale is
        // applied.
        LocaleUtils.setLocaleConfig(getResources().getConfiguration(), vo.languageType);
        LocaleUtils.getInstance().applyLocale();
        PluginManager.getInstance().clearCatchedPlugin();
        BaseApplication.getInstance().setStateFlag(false);
        // -1 clears the selected family index; only currentFamily decides whether authentication
        // runs.
        SessionManager.currentFamilyIndex = -1;
        if (SessionManager.currentFamily == null) {
            goHome();
        } else {
            AuthHwFamilyManager manager = AuthHwFamilyManager.create(SessionManager.currentFamily.familyCode, SessionManager.currentGatewayId);
            // Success, failure and a family switch all lead to goHome, so a failed authentication
            // still dismisses the loading indicator and restarts the home screen.
            manager.startAuth(new AuthHwFamilyManager.AuthSwitchCallback() {
                @Override
                public void onSuccess() {
                    goHome();
                }

                @Override
                public void onFailure(AppException e) {
                    goHome();
                }

                @Override
                public void onSwitchFamily() {
                    goHome();
                }
            });
        }
    }

    private void goHome() {
        dismissLoading();
        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK discards the existing task, including this activity, so every
        // screen is built again in the new language; the "type" extra marks the start as a
        // language switch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("type", "switch_language");
        startActivity(intent);
    }
}
