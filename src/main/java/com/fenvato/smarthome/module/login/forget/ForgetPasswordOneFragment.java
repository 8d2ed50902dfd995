/*
 * Checks a typed phone number and, if an account exists for it, opens ForgetPasswordFragment with
 * the number in its arguments; an unregistered number gets a toast instead. The Next button is
 * enabled only for an eleven-character number that passes RegexUtils.isValidPhone. The click
 * handler repeats the checks before asking UserManager. A static last-click time rejects taps that
 * come less than a second apart.
 */
package com.fenvato.smarthome.module.login.forget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.RegexUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.emun.AccountTypeEnum;
import com.fenvato.smarthome.manager.UserManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;

/**
 * 忘记密码，第一步，输入手机号码
 */
public class ForgetPasswordOneFragment extends BaseFragment{
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.bt_next)
    Button btNext;
    @BindView(R.id.et_phone)
    ClearEditText et_phone;
    // 使用静态变量保存上次点击时间
    private static long lastClickTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_forget_password_one, null);
        // Because the time is set at creation, a tap within one second of the view being created
        // counts as fast and is ignored. Being static, the value is shared by every instance.
        lastClickTime = System.currentTimeMillis();
        ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBack();
            }
        });
        // The filter caps input at 11 characters, the exact length the watcher requires.
        et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = et_phone.getText().toString();
                // Any length other than 11 disables Next. At 11 characters, an invalid number
                // shows a toast and returns without changing the button's enabled state.
                if (phone == null || 11 != phone.length()) {
                    btNext.setEnabled(false);
                } else {
                    if (!RegexUtils.isValidPhone(phone)) {
                        showToast(getString(R.string.phone_format_error));
                        return;
                    }
                    btNext.setEnabled(true);
                }
            }
        });
        // Next starts disabled because the watcher runs only after the text changes.
        btNext.setEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.bt_next)
    public void onViewClicked() {
        // 如果在1秒内快速点击
        if (isFastClick()) {
            return;
        }
        verifyPhone();
    }

    private void verifyPhone() {
        String phone = et_phone.getText().toString();
        // The empty and format checks are repeated here, so an invalid number never reaches
        // checkHasUser.
        if (AppUtils.isNullOrBlank(phone)) {
            showToast(getString(R.string.error_phonenumber_empty));
            return;
        }
        if (!RegexUtils.isValidPhone(phone)) {
            showToast(getString(R.string.phone_format_error));
            return;
        }
        showDefaultLoading();
        UserManager.getInstance().checkHasUser(phone, AccountTypeEnum.MOBILE_PHONE, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onError(AppException e) {
                dismissLoading();
                showToast(e.getErrorMessage());
            }

            @Override
            public void onResponse(DataResult<Boolean> result) {
                dismissLoading();
                // result.data is unboxed here; true opens the next step, and false shows the
                // unregistered message.
                if (result.data) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("phone", phone);
                    startFragment(new ForgetPasswordFragment(),mBundle);
                } else {
                    showToastById(R.string.phone_unregister);
                }
            }
        });
    }

    /**
     * 判断是否是快速点击
     */
    private boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // Compares with the previous tap and always records the current one. For example, taps at
        // 0 ms and 800 ms make the second one fast, and a third tap at 1500 ms is measured against
        // 800 and is also fast.
        boolean isFastClick = (currentTime - lastClickTime) < 1000;
        lastClickTime = currentTime;
        return isFastClick;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The keyboard is hidden on every visibility change, because hidden is not checked.
        hideKeyboard();
    }
}
