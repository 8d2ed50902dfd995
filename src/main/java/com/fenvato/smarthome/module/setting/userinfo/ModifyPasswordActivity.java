/*
 * Lets the signed-in user change their password through three masked fields: the old password, the
 * new one, and a repeat of the new one. Text watchers and focus listeners keep three validity
 * flags that decide whether the save button is enabled. onSaveClick does not rely on those flags;
 * it re-reads the fields and repeats every check before calling the service. validatePassword is
 * shared by both paths and shows a toast for the first rule a password breaks. initViews must run
 * before initListeners, because the listeners read the fields it assigns.
 */
package com.fenvato.smarthome.module.setting.userinfo;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.callback.SimpleTextWatcher;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.PasswordValidator;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.MaxLengthInputFilter;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsUserService;

public class ModifyPasswordActivity extends BaseActivity {

	private static final String TAG = ModifyPasswordActivity.class.getName();

	private ClearEditText oldPwdEdit;

	private ClearEditText newPwdEdit;

	private ClearEditText confirmPwdEdit;

	private Button saveButton;

	/**
	 * True once the old password has at least six characters; only the old-password watcher sets
	 * it.
	 */
	private boolean oldPwdValid = false;

	/**
	 * Updated from validatePassword when the new field loses focus, or when the old password
	 * changes while the new one is non-blank.
	 */
	private boolean newPwdValid = false;

	/**
	 * True only when the confirmation is at least as long as the new password and equal to it.
	 */
	private boolean confirmPwdValid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		initViews();
		initListeners();
	}

	private void initViews() {
		CustomTitleBar titleBar = findViewById(R.id.title);
		titleBar.setIvLeftOnClickListener(v -> finish());

		oldPwdEdit = findViewById(R.id.etw_old_pwd);
		oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		oldPwdEdit.setFilters(new InputFilter[] { new MaxLengthInputFilter(16,R.string.password_check_length) });
		ResourceUtils.disableCopyPaste(oldPwdEdit);
		newPwdEdit = findViewById(R.id.etw_new_pwd);
		newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdEdit.setFilters(new InputFilter[] { new MaxLengthInputFilter(16,R.string.password_check_length) });
		ResourceUtils.disableCopyPaste(newPwdEdit);
		confirmPwdEdit = findViewById(R.id.etw_confirm_newpsd);
		confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmPwdEdit.setFilters(new InputFilter[] { new MaxLengthInputFilter(16,R.string.password_check_length) });
		ResourceUtils.disableCopyPaste(confirmPwdEdit);
		saveButton = findViewById(R.id.userpwd_save);
		saveButton.setOnClickListener(v -> onSaveClick());
		// Starts disabled; only the old-password and confirmation watchers recompute it, and they
		// enable it only when all three flags are true.
		saveButton.setEnabled(false);
	}

	/**
	 * Stops at the first rule that fails and shows that rule's toast. The rules are checked in
	 * this order: equal to the old password, a character in U+4E00 to U+9FA5, any character
	 * outside 0-9a-zA-Z, then PasswordValidator, whose nonzero result is used as the message
	 * resource. The range rule goes first because those characters would also trip the symbol
	 * rule. Both regexes also require 6 to 16 characters, so "ab!123" gets the symbol message but
	 * "a!" falls through to PasswordValidator.
	 */
	private boolean validatePassword(String pwd) {
		if (pwd.equals(oldPwdEdit.getInputText())) {
			showToast(R.string.error_old_new_same_password);
			return false;
		}
		if (pwd.matches("^(?=.*[\\u4E00-\\u9FA5].*).{6,16}$")) {
			showToast(R.string.checked_pwd_chinese_characters);
			return false;
		}
		if (pwd.matches("^(?=.*[^0-9a-zA-Z].*).{6,16}$")) {
			showToast(R.string.checked_pwd_symbol);
			return false;
		}

		int newResId = PasswordValidator.validatePassword(pwd);
		if (newResId != 0) {
			showToast(newResId);
			return false;
		}
		return true;
	}

	private void onSaveClick() {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		View currentFocus = this.getCurrentFocus();
		if (currentFocus == null) {
			LogUtils.log(TAG, "no currentFocus");
		} else {
			manager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		final String oldPwd = oldPwdEdit.getInputText();
		final String newPwd = newPwdEdit.getInputText();
		final String confirmPwd = confirmPwdEdit.getInputText();

		if (StringUtils2.isBlank(oldPwd)) {
			showToast(R.string.inputoldpwd);
			return;
		}
		if (StringUtils2.isBlank(newPwd)) {
			showToast(R.string.input_new_pwd);
			return;
		}
		if (StringUtils2.isBlank(confirmPwd)) {
			showToast(R.string.hintPassWordAgain);
			return;
		}

		// Equality is checked before the password rules, so mismatched entries get the mismatch
		// message even if the new password also breaks a rule.
		if (!newPwd.equals(confirmPwd)) {
			showToast(R.string.input_password_differ);
			return;
		}
		if (!validatePassword(newPwd)) {
			return;
		}

		updatePassword(oldPwd, newPwd);
	}

	private void updatePassword(final String oldPwd, final String newPwd) {
		showLoading();
		// The account is identified by the current user's mobile phone number, sent together with
		// the old and new passwords.
		SzsUserService.updatePassword(SessionManager.getCurrentUser().mobilePhone,
				oldPwd, newPwd, new HttpCallback<DataResult<Boolean>>() {
                    @Override
                    public void onResponse(DataResult<Boolean> response) {
						dismissLoading();
						// Only a true result closes the screen; false keeps it open with the
						// failure toast.
						if (response.data) {
							showToast(R.string.change_password_success);
							finish();
						} else {
							showToast(R.string.change_password_fail);
						}
					}

					@Override
					public void onError(AppException appException) {
						LogUtils.log(TAG,"modify password error : "
                                        + appException.getMessage());
						dismissLoading();
						// A business error is shown as a failed change caused by a wrong old
						// password; other errors show the exception's own message.
						if(appException.isBussinessError()){
							showMessage(getString(R.string.change_password_fail)+":"+ getString(R.string.old_pwd_error));
						}else{
							showMessage(appException.getErrorMessage());
						}
					}
				});
	}

	public void initListeners(){
		oldPwdEdit.addTextChangedListener(new SimpleTextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				String oldPwd = oldPwdEdit.getInputText();
				String newPwd = newPwdEdit.getInputText();

				if (oldPwd.length() >= 6) {
					oldPwdValid = true;
					// The new password is re-checked because its same-as-old rule depends on this
					// field; validatePassword shows its toast here too, so failures appear while
					// the user types.
					if (!StringUtils2.isBlank(newPwd)) {
						if (!validatePassword(newPwd)) {
							newPwdValid = false;
						} else {
							newPwdValid = true;
						}
					}
				} else {
					oldPwdValid = false;
				}
				saveButton.setEnabled(oldPwdValid && newPwdValid
						&& confirmPwdValid);
			}
		});
		newPwdEdit.setOnFocusChangeListener((v, hasFocus) -> {
			newPwdEdit.onFocusChange(v,hasFocus);

			String pwd = newPwdEdit.getInputText();
			// Only leaving the field re-validates; a blank field keeps the previous flag, and the
			// save button is not recomputed here.
			if (!hasFocus) {
				if (!StringUtils2.isBlank((pwd))) {
					if (!validatePassword(pwd)) {
						newPwdValid = false;
					} else {
						newPwdValid = true;
					}
				}
			}
		});

		confirmPwdEdit.addTextChangedListener(new SimpleTextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				// The confirmation is cleared while the new password is still invalid
				if(!newPwdValid){
					String newPwd = newPwdEdit.getInputText();
					// Whatever the result, the method returns before the flags or the button are
					// touched.
					if(!validatePassword(newPwd)){
						confirmPwdEdit.getText().clear();
					}
					return;
				}
				String newPwd = newPwdEdit.getInputText();
				String confirmPwd = confirmPwdEdit.getInputText();
				// With a new password of "abc123": typing "abc12" keeps the flag false without a
				// message, "abc123" sets it true, and "abc124" shows the mismatch toast.
				if (confirmPwd.length() >= newPwd.length()) {
					if (!confirmPwd.equals(newPwd)) {
						showToast(R.string.input_password_differ);
						confirmPwdValid = false;
					} else {
						confirmPwdValid = true;
					}
				} else {
					confirmPwdValid = false;
				}
				saveButton.setEnabled(oldPwdValid && newPwdValid
						&& confirmPwdValid);
			}
		});

		confirmPwdEdit.setOnFocusChangeListener((v, hasFocus) -> {
			confirmPwdEdit.onFocusChange(v,hasFocus);
			final String newPwd = newPwdEdit.getInputText();
			String confirmPwd = confirmPwdEdit.getInputText();
			// On leaving the field, a non-empty mismatch is toasted and cleared; when newPwdValid
			// is true, the watcher then sees the shorter empty text and sets confirmPwdValid
			// false.
			if (!hasFocus) {
				if (!StringUtils2.isBlank(confirmPwd)) {
					if (!confirmPwd.equals(newPwd)) {
						showToast(R.string.input_password_differ);
						confirmPwdEdit.getText().clear();
					}
				}
			}
		});

	}

}
