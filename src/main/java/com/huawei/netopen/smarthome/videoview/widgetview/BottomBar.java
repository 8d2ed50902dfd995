/*
 * Builds the bottom control strip of a camera video view: a play/pause icon on the left and, from
 * the right edge inward, a full-screen icon, an HD/SD label and a mute icon. Taps are not acted on
 * here; each one becomes a Message with a numeric what code that is delivered at once through
 * handler.handleMessage, on the thread that handled the tap. The owner answers by calling
 * setPlayOrPause, setHdOrSd, setVoiceOrNot, changeFullState and setFullScreenIcon, which update
 * the icons. The definition and mute choices are stored per device serial in the "camera_cache"
 * preferences, so each camera keeps its own settings.
 */
package com.huawei.netopen.smarthome.videoview.widgetview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.smarthome.rtspproxy.DefinitionType;
import com.huawei.netopen.smarthome.videoview.PopupWindowPlayType;

public class BottomBar extends RelativeLayout { 
		/**
		 * Flipped by every play tap and set to the inverse of setPlayOrPause's argument, so that
		 * the next tap sends the matching code.
		 */
		private boolean isPlay = false;
		private boolean isFullScreen = false;
		/**
		 * Loaded from the preference key "isMute-" + deviceSn. It is written back only in
		 * setVoiceOrNot.
		 */
		private boolean isMute;//静音与否标志位
		private ImageView playIcon;//播放暂停
		private ImageView muteIcon;//静音与否
		private ImageView landScreenImg;//全屏按钮
		private TextView playTypeText;//高清，标清
		private View playTypeView;
		private TextView highStatus;
		private TextView smoothStatus;

		private Context context;//上下文
		private Handler handler;//回调
		/**
		 * Holds "high" or "smooth". It is read from preferences in the constructor and replaced in
		 * setHdOrSd.
		 */
		private String definitionType;//高清标清
		private String deviceSn;//设备Sn
		private static final String VIDEO_DEFINITIONTYPE_SMOOTH = "smooth";//清晰度标度标清
		private static final String VIDEO_DEFINITIONTYPE_HIGH = "high";//清晰标志，高清
		private final static String TAG = BottomBar.class.getName();
		private PopupWindow playTypeWindow;//高清，标清选择
			
		public BottomBar(Context context, Handler handler, String deviceSn) {
			super(context);
			this.context = context;
			this.handler = handler;
			this.deviceSn = deviceSn;
			this.setVisibility(View.VISIBLE);
			// Both keys end with the device serial, so two cameras never share a stored definition
			// or mute choice.
			definitionType = BaseSharedPreferences.getStringByName("camera_cache", "definitionType-" + deviceSn);
			isMute = BaseSharedPreferences.getBoolean("camera_cache", "isMute-" + deviceSn);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			setGravity(Gravity.CENTER);
			setLayoutParams(layoutParams);
			setBackgroundColor(Color.parseColor("#ff171717"));
			setPadding(Util.dip2px(context, 5), Util.dip2px(context, 5), 
					Util.dip2px(context, 5), Util.dip2px(context, 5));
			// The order of these calls matters. initPlayTypeText places its label START_OF
			// landScreenImg's generated id, and initMuteIcon places itself START_OF playTypeText's
			// id. Each view that is referred to must therefore be built and given its id before
			// the view that points at it.
			this.addView(initPlayIcon());
			this.addView(initLandScreenImg());
			this.addView(initPlayTypeText());
			this.addView(initMuteIcon());
		}
		private ImageView initPlayIcon()// 播放暂停初始化
		{
			playIcon = new ImageView(this.getContext());
			LayoutParams params = new LayoutParams(Util.dip2px(context, 25), Util.dip2px(context, 25));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.setMargins(Util.dip2px(context, 5), 0, 0, 0);
			playIcon.setLayoutParams(params);
			playIcon.setImageDrawable(VideoWidgetUtil.getDrawableFromAssets(context, "play.png"));
			playIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			
			playIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is flipped before the code is chosen. For example, with isPlay
					// false, a tap sets it to true and sends 16, and the next tap sets it to false
					// and sends 1. If the handler is null, the flag still flips but nothing is
					// sent.
					BottomBar.this.isPlay = !BottomBar.this.isPlay;
					if(BottomBar.this.handler != null){
						Message msg = BottomBar.this.handler.obtainMessage();
						Logger.info(TAG, "play button called isPlay :" + isPlay);
						msg.what = BottomBar.this.isPlay ? 16 : 1;
						BottomBar.this.handler.handleMessage(msg);
					}
				}
			});
			return playIcon;
		}
		
		/**
		 * Runs the same click listener as a real tap, so the isPlay flip and the message both
		 * happen.
		 */
		public void clickPlayButton(){
			playIcon.performClick();
		}
		@SuppressLint("NewApi")
		private TextView initPlayTypeText()
		{
			playTypeText = new TextView(this.getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, Util.dip2px(context, 25));
			params.setMargins(Util.dip2px(context, 5), 0, Util.dip2px(context, 15), 0);
			params.addRule(RelativeLayout.START_OF, landScreenImg.getId());
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			playTypeText.setLayoutParams(params);
			playTypeText.setId(View.generateViewId());
			// Only the stored value "high" shows "HD"; any other stored value shows "SD".
			playTypeText.setText(definitionType.equals(VIDEO_DEFINITIONTYPE_HIGH) ? "HD" : "SD");
			playTypeText.setTextColor(Color.parseColor("#f2ffffff"));
			playTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			playTypeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopuWindow();
				}
			});
			return playTypeText;
		}
		
		/**
		 * 清晰度切换的时候弹出的窗体
		 */
		protected void showPopuWindow() {
			// A new popup view and window are built on every call. The two choice labels are found
			// by the fixed ids 3 and 2 inside PopupWindowPlayType, and setHdOrSd later reads their
			// text.
			playTypeView = new PopupWindowPlayType(context);
			highStatus = (TextView) playTypeView.findViewById(3);
			smoothStatus = (TextView) playTypeView.findViewById(2);
			highStatus.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The choice taps only report codes 4 and 5. The label, the stored value and
					// closing the popup all happen later, when the owner calls setHdOrSd.
					Message msg = handler.obtainMessage();
					msg.what = 4;
					handler.handleMessage(msg);
				}
			});
			smoothStatus.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Message msg = handler.obtainMessage();
					msg.what = 5;
					handler.handleMessage(msg);
				}
			});
			playTypeWindow = new PopupWindow(playTypeView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			playTypeWindow.setFocusable(true);
			playTypeWindow.setOutsideTouchable(false);
			playTypeWindow.update();
			playTypeWindow.setBackgroundDrawable(new PaintDrawable());
			int[] location = new int[2];
			playTypeText.getLocationOnScreen(location);
			// The popup is placed from the label's screen position, 5.5 dp to the left and 52 dp
			// above the label's top-left corner, so that it appears over the bar.
			playTypeWindow.showAtLocation(playTypeText, Gravity.NO_GRAVITY, 
					location[0] - Util.dip2px(context, 5.5f), 
					location[1] - Util.dip2px(context, 52));
		}
		
		/**
		 * 静音与否的按钮
		 * @return
		 */
		private ImageView initMuteIcon(){
			muteIcon = new ImageView(getContext());
			LayoutParams params = new LayoutParams(Util.dip2px(context, 25), Util.dip2px(context, 25));
			params.setMargins(Util.dip2px(context, 5), 0, Util.dip2px(context, 10), 0);
			params.addRule(CENTER_VERTICAL);
			params.addRule(START_OF, playTypeText.getId());
			muteIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			muteIcon.setLayoutParams(params);
			muteIcon.setImageBitmap(isMute ? VideoWidgetUtil.getBitmapFromAssets(context, "mute.png")
					: VideoWidgetUtil.getBitmapFromAssets(context, "unmute.png"));
			muteIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Flips the flag and sends 2 when it is now muted, or 3 when it is not. The
					// icon and the stored preference are left unchanged until setVoiceOrNot is
					// called.
					isMute = !isMute();
					Message msg = handler.obtainMessage();
					msg.what = isMute ? 2 : 3;
					handler.handleMessage(msg);
				}
			});
			return muteIcon;
		}
		
		public boolean isMute(){
			return isMute;
		}
		
		@SuppressLint("NewApi")
		public ImageView initLandScreenImg(){
			landScreenImg = new ImageView(getContext());
			LayoutParams params = new LayoutParams(Util.dip2px(context, 25), Util.dip2px(context, 25));
			params.setMargins(Util.dip2px(context, 5), 0, Util.dip2px(context, 15), 0);
			// Both the END and the RIGHT rules pin the icon to the trailing edge, for either
			// layout direction.
			params.addRule(ALIGN_PARENT_END);
			params.addRule(ALIGN_PARENT_RIGHT);
			params.addRule(CENTER_VERTICAL);
			landScreenImg.setScaleType(ImageView.ScaleType.FIT_XY);
			landScreenImg.setLayoutParams(params);
			landScreenImg.setImageDrawable(VideoWidgetUtil.getDrawableFromAssets(context, "land_screen.png"));
			landScreenImg.setId(View.generateViewId());
			landScreenImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = handler.obtainMessage();
					msg.what = 14;
					handler.handleMessage(msg);
				}
			});
			return landScreenImg;
		}
		
		public boolean isFull(){
			return isFullScreen;
		}
		
		/**
		 * 改变全屏状态
		 */
		public void changeFullState(){
			// Only flips the flag. The icon changes only when setFullScreenIcon is called
			// afterwards.
			isFullScreen = !isFullScreen;
		}
		
		public void setFullScreenIcon(){
			// Shows the restore image while full screen, otherwise the land-screen image.
			landScreenImg.setImageDrawable(isFullScreen ? VideoWidgetUtil.getDrawableFromAssets(context, "restore_screen.png") 
					: VideoWidgetUtil.getDrawableFromAssets(context, "land_screen.png"));
		}
		
		public DefinitionType getVideoType(){
			// "high" maps to HD; every other value, including "smooth", maps to SD.
			if(definitionType.equals(VIDEO_DEFINITIONTYPE_HIGH)){
				return DefinitionType.HD;
			}else{
				return DefinitionType.SD;
			}
		}

		/**
		 * 刷新播放暂停按钮的背景图片
		 * @param isPlay 为true时显示播放图标
		 */
		public void setPlayOrPause(boolean isPlay){
			// The flag is stored inverted. For example, setPlayOrPause(false) shows "stop.png" and
			// sets isPlay to true, so the next tap flips it to false and sends code 1.
			this.isPlay = !isPlay;
			if(isPlay){
				playIcon.setImageDrawable(VideoWidgetUtil.getDrawableFromAssets(context, "play.png"));
			}else{
				playIcon.setImageDrawable(VideoWidgetUtil.getDrawableFromAssets(context, "stop.png"));
			}
		}
		
		/**
		 * 改变视频的清晰度
		 * @param isHd
		 */
		public void setHdOrSd(boolean isHd){
			// Persists the new choice under this device's key. The label takes its text from the
			// popup's labels, so showPopuWindow must have run at least once before this call.
			definitionType = isHd ? VIDEO_DEFINITIONTYPE_HIGH : VIDEO_DEFINITIONTYPE_SMOOTH;
			BaseSharedPreferences.setStringByName("camera_cache", "definitionType-" + deviceSn, definitionType);
			playTypeText.setText((isHd ? highStatus : smoothStatus).getText());
			// Closes the chooser only if it was created and is still open.
			if(playTypeWindow != null && playTypeWindow.isShowing()){
				playTypeWindow.dismiss();
			}
		}
		
		/**
		 * A true argument means muted. It sets the icon and saves the flag, which the constructor
		 * reads back for this device.
		 */
		public void setVoiceOrNot(boolean isVoice){
			isMute = isVoice;
			if(isMute){
				muteIcon.setImageDrawable(VideoWidgetUtil.getDrawableFromAssets(context, "mute.png"));
			}else{
				muteIcon.setImageDrawable(VideoWidgetUtil.getDrawableFromAssets(context, "unmute.png"));
			}
			
			BaseSharedPreferences.setBoolean("camera_cache", "isMute-" + deviceSn, isMute);
		}
		
		public void destroy(){
			// Drops the handler so that no more messages are delivered. The null check guards only
			// the play icon's listener.
			handler = null;
		}
			
}
