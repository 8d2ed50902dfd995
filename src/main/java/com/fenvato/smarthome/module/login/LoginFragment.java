/*
 * Drives the cloud login screen and hands the entered credentials to a LoginPresenterImpl, which
 * calls back through the LoginView methods to route to binding, upgrade checking or home. The view
 * is bound in onCreateView, but the presenter is only created in onViewCreated, which runs later.
 * Saved accounts come from LoginAccountInfoDao into a popup list, and the LoginAccountAdapter
 * reports back through a WeakHandler whose messages reach handleMessage. A long press on the logo
 * opens the server-address screen.
 */
package com.fenvato.smarthome.module.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.utils.ActivityStack;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.adapter.LoginAccountAdapter;
import com.fenvato.smarthome.common.callback.SimpleTextWatcher;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.module.gatewaylogin.LocalLoginActivity;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.login.contract.LoginContract;
import com.fenvato.smarthome.module.login.contract.LoginPresenterImpl;
import com.fenvato.smarthome.module.login.forget.ForgetPasswordOneFragment;
import com.fenvato.smarthome.module.login.register.SetPhoneFragment;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.hw.dao.LoginAccountInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginFragment extends BaseFragment implements WeakHandler.Callback2, LoginContract.LoginView {
    @BindView(R.id.login_account)
    EditText etUsername;
    @BindView(R.id.login_password)
    EditText etPassword;
    @BindView(R.id.ll_login_account)
    LinearLayout llAccount;
    @BindView(R.id.img_expan_username)
    ImageView ivXiala;
    @BindView(R.id.login_button)
    Button login;
    @BindView(R.id.checkBox_expan_pwd)
    CheckBox checkBox_expan_pwd;
    @BindView(R.id.tv_local_login)
    TextView tv_local_login;

    /**
     * Created in onViewCreated. The click and editor-action paths that call it can only fire once
     * the view is shown, which is after it exists.
     */
    LoginContract.LoginPresenter presenter;

    private LoginAccountAdapter accountAdapter;
    private PopupWindow accountPopup;
    private ListView accountListView;
    /**
     * Shared by the adapter and by this fragment, so any change to it must be followed by
     * notifyDataSetChanged. It stays empty until the dropdown is first opened.
     */
    private List<Map<String, String>> accountList = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Adjust-pan lets the keyboard pan the window instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View view = inflater.inflate(R.layout.fragment_new_login, null);
        // Registers the hosting activity with ActivityStack each time this view is created.
        ActivityStack.pushActivity(getActivity());
        ButterKnife.bind(this, view);
         /*记住用户名*/
        String username = HwSharedPreferences.getString( "account");
        // The remembered account name is pre-filled, and the cursor is put after its last
        // character.
        if(!StringUtils2.isBlank(username)){
            etUsername.setText(username);
            etUsername.setSelection(etUsername.getText().length());
        }

        initListeners();

        View accountView = LayoutInflater.from(getContext()).inflate(R.layout.view_login_account_list, null);
        // The handler is passed to the adapter so that list actions can reach handleMessage.
        WeakHandler handler = new WeakHandler(this);
        accountList = new ArrayList<>();
        accountAdapter =  new LoginAccountAdapter(getContext(), accountList, handler);
        // The popup must wrap the inflated view before the list view is found inside that same
        // view and given the adapter.
        initAccountPopup(accountView);
        accountListView = (ListView) accountView.findViewById(R.id.lv_login_account_list);
        accountListView.setAdapter(accountAdapter);

        return view;
    }

    private void initAccountPopup(View v) {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        accountPopup = new PopupWindow(v, -1, -2);
        accountPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        // Focusable plus outside-touchable makes a tap outside the popup dismiss it.
        accountPopup.setFocusable(true);
        accountPopup.setOutsideTouchable(true);
        accountPopup.setAnimationStyle(R.style.pop_alpha_anim);
        // Any dismissal, including an outside tap, runs hideAccountPopup. At that point isShowing
        // is already false, so it only resets the arrow rotation.
        accountPopup.setOnDismissListener(()->{
            hideAccountPopup();
        });
        accountPopup.update();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new LoginPresenterImpl(this, getContext());
    }

    private void initListeners() {
        etUsername.setOnEditorActionListener((v, actionId, event) -> {
            //点击软键盘“下一步”直接跳入密码函框
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                etPassword.requestFocus();
                return true;
            }
            return false;
        });

        etPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                    // The login button is enabled only at six or more characters: five typed
                    // characters leave it disabled, and the sixth enables it.
                    if (s.length() >= 6 ) {
                        login.setEnabled(true);
                    } else {
                        login.setEnabled(false);
                    }
            }
        });

        etPassword.setOnEditorActionListener((v, actionId, event) -> {
            //点击回车键，直接登录
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Returning false below six characters leaves the Done action to the default
                // handling and skips the login.
                if (etPassword.getText().length() < 6) {
                    return false;
                }
                hideKeyboard();
                presenter.login(etUsername.getText().toString(), etPassword.getText().toString());
                return true;
            }
            return false;
        });
    }

    @OnClick({R.id.login_button, R.id.img_expan_username, R.id.tv_local_login,
            R.id.register_button, R.id.forgetPassword_button, R.id.login_root})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_expan_username:
                // Reads at most 10 accounts, starting at offset 0.
                loadAccounts(0, 10);
                break;
            case R.id.login_button:
                // Hides the keyboard before logging in. The login only goes ahead when
                // checkNetwork returns true.
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(login.getWindowToken(), 0);
                if (checkNetwork())
                    presenter.login(etUsername.getText().toString(), etPassword.getText().toString());
                break;
            case R.id.tv_local_login:
                startActivity(new Intent(getActivity(), LocalLoginActivity.class));
                break;
            case R.id.register_button:
                startFragment(new SetPhoneFragment());
                break;
            case R.id.forgetPassword_button:
                startFragment(new ForgetPasswordOneFragment());
                break;
            // A tap on the root layout just closes the soft keyboard.
            case R.id.login_root:
                InputMethodManager inputMethodManager2 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager2.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    @OnLongClick(R.id.img_logo)
    public boolean OnLongClick(View view) {
        if (view.getId() == R.id.img_logo){
            startActivity(new Intent(getActivity(), ChangeCloudIPActivity.class));
        }
        // Returns false, so the long press is not reported as consumed.
        return false;
    }

    @OnCheckedChanged({R.id.checkBox_expan_pwd})
    public void onCheckedChanged(CompoundButton btn, boolean checked){
        if (btn.getId() == R.id.checkBox_expan_pwd) {
            // Unchecked masks the password, and checked shows it as plain text.
            if (!checked) {
                //暗文
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                //明文
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Puts the cursor back at the end after the transformation method is swapped.
            etPassword.setSelection(etPassword.getText().length());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        hideKeyboard();
    }

    /**
     * 加载用户名
     */
    private void loadAccounts(int offset, int count) {
        if (accountList.isEmpty()) {
            List<Map<String, String>> tmp = LoginAccountInfoDao.getAccountList(offset, count);
            accountList.addAll(tmp);
        }
        accountAdapter.notifyDataSetChanged();
        if (accountList.isEmpty()) {
            return;
        }

        if (accountList.size() > 3) {
            AppUtils.setListViewHeight(accountListView, 3);
        }

        if (!accountPopup.isShowing()) {
            accountPopup.showAsDropDown(llAccount);
        }
        ivXiala.setRotation(90);
    }

    /**
     * Safe to call whether or not the popup is open, because it checks isShowing first. The arrow
     * rotation is always reset to 0.
     */
    private void hideAccountPopup() {
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
        ivXiala.setRotation(0);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages come from the adapter through the WeakHandler. Message 0 refreshes the list and
        // closes the popup once the list is empty. Message 1 carries the chosen row index in arg1.
        switch (msg.what) {
            case 0:
                accountAdapter.notifyDataSetChanged();
                if (accountList.isEmpty()) {
                    hideAccountPopup();
                }

                break;
            case 1:
                int itemIndex = msg.arg1;
                // An index that is out of range is ignored. For example, index 3 with three
                // accounts does nothing.
                if (itemIndex >= accountList.size() || accountList.isEmpty()) {
                    break;
                }
                // The chosen account fills the username field, and the password field is cleared.
                // An empty password is under six characters, so the watcher disables the login
                // button again.
                etUsername.setText(accountList.get(itemIndex).get("account"));
                etUsername.setSelection(etUsername.getText().length());
                etPassword.setText("");
                hideAccountPopup();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackKey() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.no_anim, R.anim.v_fragment_exit);
        return true;
    }

    @Override
    public void showNoFamily() {
        // Called by the presenter when the account has no family. It opens the binding flow with
        // the open-enter animations.
        AppUtils.goBindingFromLogin(getActivity());
        getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }


    @Override
    public void showWidgetInit() {
        AppUtils.goCheckUpgrade(getActivity());
    }


    @Override
    public void navigateToHome() {
        startActivity(new Intent(getContext(), HomeActivity.class));
        getActivity().finish();
    }

    @Override
    public void showUpgradeCheckError() {
        startActivity(new Intent(getContext(), HomeActivity.class));
        getActivity().finish();
    }

}
