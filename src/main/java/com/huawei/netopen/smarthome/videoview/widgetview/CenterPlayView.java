/*
 * A 40 dp play image centred in a RelativeLayout parent. A tap sends code 16 to the handler, the
 * same code BottomBar's play icon sends when it switches to playing, and the owner shows or hides
 * the view with setcneterPlayViewVisible.
 */
package com.huawei.netopen.smarthome.videoview.widgetview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.Util;

/**
 * 摄像头播放中间的三角形
 */
public class CenterPlayView extends ImageView{

	private Handler handler;
	private static final String TAG = CenterPlayView.class.getName();
	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public CenterPlayView(Context context, final Handler handler) {
		super(context);
		this.handler = handler;
		this.setContentDescription(null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.dip2px(context, 40),Util.dip2px(context, 40));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		this.setLayoutParams(params);
		this.setImageDrawable(VideoWidgetUtil.getDrawableFromAssets(context, "video_start_staus.png"));
		this.setVisibility(VISIBLE);
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The message is obtained from the handler passed to the constructor but delivered
				// through the field, inline with handleMessage, so delivery stops working once
				// destroy has cleared the field.
				Message msg = handler.obtainMessage();
				Logger.info(TAG, "centerButton called");
				msg.what = 16;
				CenterPlayView.this.handler.handleMessage(msg);	
			}
		});
	}
	
	public void setcneterPlayViewVisible(boolean isShow){
		// false uses GONE, so the view also gives up its layout space.
		this.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	public void destroy(){
		handler = null;
	}
}
