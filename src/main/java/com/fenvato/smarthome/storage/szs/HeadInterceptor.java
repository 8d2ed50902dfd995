/*
 * OkHttp interceptor that loads the token and operators code from AppSp into static fields on
 * first use. It sets each one as a request header when it is non-empty. After the call, it saves a
 * changed operatorsCode from the response header both in memory and in AppSp. The fields are
 * public and static, so all instances share them and other code can change them.
 */
package com.fenvato.smarthome.storage.szs;

import android.text.TextUtils;

import com.fenvato.smarthome.storage.AppSp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app backend's login token and the operator code to every request. Both are read back
 * from AppSp when the process starts without a login; the operator code the backend hands out in
 * a reply header is kept for later requests.
 */
public class HeadInterceptor implements Interceptor {

    private static final String HEADER_TOKEN = "token";
    private static final String HEADER_OPERATORS_CODE = "operatorsCode";

    /**
     * Null means not yet read from AppSp. Once read, the value is kept and not reread until logOut
     * sets the token back to null.
     */
    public static String token;

    public static String operatorsCode;

    /**
     * Forgets the token in memory and in AppSp, so no later request carries it.
     */
    public static void logOut() {
        token = null;
        AppSp.remove("token");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (token == null) {
            token = AppSp.getString("token");
        }
        if (operatorsCode == null) {
            operatorsCode = AppSp.getString("operatorsCode");
        }
        Request.Builder builder = chain.request().newBuilder();
        if (!TextUtils.isEmpty(token)) {
            // header() replaces any header of the same name that the caller already set.
            builder.header(HEADER_TOKEN, token);
        }
        if (!TextUtils.isEmpty(operatorsCode)) {
            builder.header(HEADER_OPERATORS_CODE, operatorsCode);
        }
        Response response = chain.proceed(builder.build());
        String code = response.header(HEADER_OPERATORS_CODE);
        // Only a non-empty code that differs from the current one is saved, so unchanged replies
        // cause no preference write.
        if (!TextUtils.isEmpty(code) && !code.equals(operatorsCode)) {
            operatorsCode = code;
            AppSp.putString("operatorsCode", code);
        }
        return response;
    }
}
