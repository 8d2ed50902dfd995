/*
 * Loads images into ImageViews with Glide. URL loads pass through HttpUtils to get a request URL
 * and start only when that URL starts with "http"; otherwise the view is left untouched. Resource
 * images load directly with just a placeholder.
 */
package com.fenvato.smarthome.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.storage.szs.HttpUtils;

public final class ImageLoaderUtils {

    public final static void loadImage(Context context, ImageView targetView, String url) {
        // -1 is passed for both the placeholder and the error image ids.
        loadImageWithPlaceholder(context, targetView, url, -1, -1);
    }

    public final static void loadUserPhoto(Context context, ImageView targetView, String url) {
        loadImageWithPlaceholder(context, targetView, url, R.mipmap.setting_user_photo, -1);
    }

    public final static void loadResourceImage(Context context, ImageView targetView, int resourceId, int placeholder) {
        final RequestOptions options = new RequestOptions().placeholder(placeholder);
        Glide.with(context).load(resourceId).apply(options).into(targetView);
    }

    public final static void loadImageWithPlaceholder(Context context, ImageView targetView, String url, int placeholder, int errorImageId) {
        // The request is built only when the mapped URL is non-empty and starts with "http", which
        // also covers "https".
        String httpUrl = HttpUtils.getFileApiByAbsoluteUrl(url);
        if (!TextUtils.isEmpty(httpUrl) && httpUrl.startsWith("http")) {
            final RequestOptions options = new RequestOptions().error(errorImageId).placeholder(placeholder);
            Glide.with(context).load(httpUrl).apply(options).into(targetView);
        }
    }
}
