/*
 * Wraps failures from the network layer, the gateway SDK and app code into one exception that
 * carries a string error code, a raw message and a string resource id for display. Each
 * constructor stores its input and then runs resolveError, which inspects the cause, maps it to a
 * code and resource, and may trigger side effects: forcing a logout back to the login screen, or
 * clearing the state flag and re-authorising the current family. Resource ids are found by name,
 * error_<code> for SDK errors and error_app_<code> otherwise, with '-' turned into '_'.
 * getErrorMessage prefers the resource text over the raw message, and both showErrorToast
 * overloads build on it.
 */
package com.fenvato.smarthome.common.exception;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.VarargCommand;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.utils.ActivityStack2;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.manager.AuthHwFamilyManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.szs.HeadInterceptor;
import com.fenvato.smarthome.storage.szs.SzsException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;

public class AppException extends Exception {

    public static final String ERROR_APP = "error_app";

    /**
     * Shared by all instances; holds when a logout was last forced, so repeated logout errors
     * within 5000 ms neither clear the session again nor show another toast.
     */
    private static long lastLogoutTime = 0;

    /**
     * Keeps "-1" when neither the constructor nor the cause supplies a code, for example a plain
     * Exception cause.
     */
    private String errorCode = "-1";

    private String errorCodeMsg;

    /**
     * 是否是华为sdk抛出来的异常
     */
    private boolean isHwError;

    /**
     * 0 or -1 means no usable resource, and getErrorMessage then falls back to errorCodeMsg.
     */
    private int resId = 0;

    public AppException(int errorCode) {
        this.errorCode = "" + errorCode;
        // Resolution runs during construction, so merely creating an instance can already log out
        // or start family re-authorisation.
        resolveError();
    }

    public AppException(Exception e) {
        super(e);
        resolveError();
    }

    public AppException(String errorCode) {
        this.errorCode = errorCode;
        resolveError();
    }

    public AppException() {
        this("-1");
    }

    private void resolveError() {
        // -1 marks "not resolved"; it survives only if resolution fails before any lookup assigns
        // resId.
        this.resId = -1;
        boolean switchFamily = false;
        boolean isLogout = false;
        try {
            Throwable cause = getCause();
            if (cause != null) {
                // An IOException whose message is exactly "4001" is replaced by an SzsException
                // carrying the app's 4001 text, and is then handled by whichever branch below
                // matches that type.
                if (cause instanceof IOException
                        && "4001".equals(((IOException) cause).getMessage())) {
                    cause = new SzsException("4001", ResourceUtils.getString2(R.string.error_app_4001));
                }
                // Timeouts and refused connections both become "-100"; resId stays -1 and
                // errorCodeMsg stays null, so getErrorMessage returns null for them.
                if (cause instanceof SocketTimeoutException) {
                    errorCode = "-100";
                } else if (cause instanceof ConnectException) {
                    errorCode = "-100";
                } else if (cause instanceof ActionException) {
                    isHwError = true;
                    ActionException cause2 = (ActionException) cause;
                    errorCode = cause2.getErrorCode();
                    errorCodeMsg = cause2.getErrorMessage();
                    String temp = errorCode;
                    if (!StringUtils2.isBlank(temp) && temp.startsWith("-")) {
                        temp = temp.replace("-", "_");
                    }
                    // "undefined" becomes "999" before lookup; negative codes are converted again
                    // inside getErrorResId.
                    if ("undefined".equals(temp)) {
                        errorCode = "999";
                    }
                    // These SDK codes trigger family re-authorisation: the state flag is cleared
                    // here and switchFamily later replaces the code with "400". Example: code "-9"
                    // first resolves error__9, then switchFamily swaps in error_app_400.
                    if ("189".equals(errorCode) ||
                                    "190".equals(errorCode) ||
                                    "012".equals(errorCode) ||
                                    "-9".equals(errorCode) ||
                                    "028".equals(errorCode)) {
                        switchFamily = true;
                        BaseApplication.getInstance().setStateFlag(false);
                    }

                    resId = getErrorResId(errorCode);
                } else if (cause instanceof BaseException) {
                    BaseException cause3 = (BaseException) cause;
                    isLogout = cause3.isLogout();
                    errorCode = cause3.getErrorCode();
                    errorCodeMsg = cause3.getMessage();
                    resId = getAppErrorResId(errorCode);
                    // For 4001 the operator code is cleared both from the interceptor's static
                    // field and from stored preferences.
                    if ("4001".equals(errorCode)) {
                        //重置服务器返回的操作运营商code
                        HeadInterceptor.operatorsCode = null;
                        AppSp.putString("operatorsCode", "");
                    }
                } else {
                    // Any other cause type keeps the current code ("-1" from the Exception
                    // constructor) and must map to an error_app_ resource; if it does not, the
                    // RuntimeException is caught just below and only logged.
                    resId = getAppErrorResId(errorCode);
                    if (resId == 0) {
                        throw new RuntimeException("this errorCode is not found in errorapp.xml errorCode :" + errorCode);
                    }
                }
            } else {
                // No cause means the code came from a constructor argument. Example: new
                // AppException(500) looks up error_app_500 and copies its text into errorCodeMsg,
                // so getMessage gives "500:<text>".
                resId = getAppErrorResId(errorCode);
                try {
                    errorCodeMsg = ResourceUtils.getString2(resId);
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            // Every mapping failure is logged and swallowed, so construction never throws; fields
            // keep whatever values they had reached.
            LogUtils.error("AppException", e.getMessage());
        }
        //logout时弹一次toast
        if (isLogout && (System.currentTimeMillis() - lastLogoutTime <= 5000)) {
            return;
        }

        if (isLogout) {
            markLogout();
            ResourceUtils.showToast(getErrorMessage());
        } else {
            switchFamily(switchFamily); //注销不再切家庭
        }
    }

    /**
     * 切家庭
     *
     * @param switchFamily 是否切家庭
     */
    private void switchFamily(boolean switchFamily) {
        if (switchFamily) {
            LogUtils.error("AppException", "switchFamily auth error:" + getMessage());
            // isHwError stays true on this path, so isBussinessError still returns false despite
            // the "400" code.
            errorCode = "400";
            resId = R.string.error_app_400;
            // Without a logged-in user there is nothing to re-authorise, so the session is cleared
            // and the login screen opens instead.
            if (TextUtils.isEmpty(SessionManager.getCurrentUserId())) {
                markLogout();
                return;
            }
            if (SessionManager.currentFamily == null) {
                return;
            }
            // Re-authorises by family code and gateway id; only the switch-family outcome acts,
            // opening home with type "be_quit" and posting command 262 on the event bus 200 ms
            // later.
            AuthHwFamilyManager.create(SessionManager.currentFamily.familyCode, SessionManager.currentFamily.gatewayId)
                    .startAuth(new AuthHwFamilyManager.AuthSwitchCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure(AppException exception) {
                            LogUtils.error(ERROR_APP, exception.getMessage());
                        }

                        @Override
                        public void onSwitchFamily() {
                            LogUtils.error(ERROR_APP, "needSwitchFamily");
                            ActivityStack2.startHomeWithType("be_quit");
                            ResourceUtils.postOnMainThreadDelayed(() -> {
                                EventBus.getDefault().post(new VarargCommand(262));
                            }, 200);
                        }
                    });
        }
    }

    /**
     * The timestamp is set first so the 5000 ms window in resolveError starts before the session
     * is cleared and login opens.
     */
    private static void markLogout() {
        lastLogoutTime = System.currentTimeMillis();
        SessionManager.clearSession();
        ActivityStack2.logoutToLogin();
    }

    /**
     * True only for an app-side "400"; SDK errors are excluded even when their code is "400".
     */
    public boolean isBussinessError() {
        return !isHwError && "400".equals(errorCode);
    }

    public boolean hasNomoreData() {
        return "11024".equals(errorCode);
    }

    /**
     * Resource text wins when resId is valid; if reading it throws, errorCodeMsg is returned
     * unchanged.
     */
    public String getErrorMessage() {
        String msg = errorCodeMsg;
        if (resId == 0 || resId == -1) {
            return errorCodeMsg;
        } else {
            try {
                msg = ResourceUtils.getString2(resId);
            } catch (Exception ignored) {
            }
        }
        return msg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        // Always "code:message", which reads "-100:null" for a timeout because no message is set.
        return getErrorCode() + ":" + errorCodeMsg;
    }

    /**
     * Returns the id of string error_<code>, or 0 if none exists or lookup fails. Example: "-9"
     * becomes "_9" and looks up error__9; "undefined" looks up error_999.
     */
    private static int getErrorResId(String errorCode) {

        int identifier = 0;
        try {
            if (StringUtils2.isBlank(errorCode)) {
            } else if (errorCode.startsWith("-")) {
                errorCode = errorCode.replace("-", "_");
            }
            String code2 = "undefined".equals(errorCode) ? "999" : errorCode;
            identifier = ResourceUtils.getContext().getResources().getIdentifier("error_" + code2, "string", ResourceUtils.getContext().getPackageName());
        } catch (Exception ignored) {
        }
        return identifier;
    }

    /**
     * @param errorCode "-"会被转换成"_"
     * @return 资源id
     */
    private static int getAppErrorResId(String errorCode) {
        // A null code throws NullPointerException here, before the try; resolveError's outer catch
        // logs it.
        errorCode = errorCode.replaceAll("-", "_");
        int identifier = 0;
        try {
            identifier = ResourceUtils.getContext().getResources().getIdentifier(ERROR_APP + "_" + errorCode, "string", ResourceUtils.getContext().getPackageName());
        } catch (Exception ignored) {
        }
        return identifier;
    }

    /**
     * @param prefix 前缀
     */
    public void showErrorToast(@NonNull String prefix) {
        String errorMessage = getErrorMessage();
        // Business errors and empty messages show only the prefix; otherwise the toast reads
        // "prefix:message".
        if (isBussinessError() || TextUtils.isEmpty(errorMessage)) {
            ResourceUtils.showToast(prefix);
        } else {
            ResourceUtils.showToast(prefix + ":" + errorMessage);
        }
    }

    public void showErrorToast(@StringRes int stringId) {
        String errorMessage = getErrorMessage();
        if (isBussinessError() || TextUtils.isEmpty(errorMessage)) {
            ResourceUtils.showToast(stringId);
        } else {
            ResourceUtils.showToast(ResourceUtils.getString2(stringId) + ":" + errorMessage);
        }

    }

}
