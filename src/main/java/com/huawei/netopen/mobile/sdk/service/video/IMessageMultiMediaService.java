/*
 * Declares how images, thumbnails and videos attached to messages are fetched and played. All
 * results except one arrive through callbacks. Remote video playback returns its PlaybackVideoView
 * directly, while local playback hands the view to videoViewCallback.
 */
package com.huawei.netopen.mobile.sdk.service.video;

import android.content.Context;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.smarthome.videoview.PlaybackVideoView;
import com.huawei.netopen.smarthome.videoview.VideoDisplayCallback;

/**
 * 消息中的图片与视频服务
 */
public interface IMessageMultiMediaService {

    void getImage(String path, Callback<String> callback);

    void getThumbnail(String path, Callback<String> callback);

    PlaybackVideoView playVideoWithUrl(String url, Context context, VideoDisplayCallback callback);

    void playVideoWithLocalUrl(String path, Context context, VideoDisplayCallback callback,
            Callback<PlaybackVideoView> videoViewCallback);
}
