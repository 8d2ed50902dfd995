/*
 * Shows a centred, vertical loading indicator: a spinning icon above a small white label. The
 * whole view starts GONE, and showOrNot(true) shows it, raises it above its siblings and starts
 * the spin; showOrNot(false) stops the spin and hides it again. The status argument is not read.
 */
package com.huawei.netopen.smarthome.videoview.widgetview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.common.util.Util;

public class LoadingLayout extends LinearLayout {
	
	private Context context;
	private ProgressBar loadingIcon;
	
	public LoadingLayout(Context context, int status)
	{
		super(context);
		this.context = context;
		this.setVisibility(View.GONE);
		this.setOrientation(VERTICAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.setLayoutParams(params);
		this.addView(initLoadingIcon());
		this.addView(initTextView());
	}

	private ProgressBar initLoadingIcon(){
		loadingIcon = new ProgressBar(this.getContext());
		// The drawable does not spin by itself; the RotateAnimation started in showLoadingIcon
		// provides the motion.
		loadingIcon.setIndeterminate(false);
		Drawable drawable = VideoWidgetUtil.getDrawableFromAssets(context, "icon_load.png");
		loadingIcon.setIndeterminateDrawable(drawable);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 30),Util.dip2px(context, 30));
		params.gravity = Gravity.CENTER;
		loadingIcon.setLayoutParams(params);
		loadingIcon.setVisibility(View.VISIBLE);
		return loadingIcon;
	}
	
	private TextView initTextView(){
		TextView text = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		text.setLayoutParams(params);
		// The label text is looked up by the key "LOADING_TEXT" through VideoWidgetUtil.
		text.setText(VideoWidgetUtil.getString(context, "LOADING_TEXT"));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		text.setTextColor(Color.parseColor("#ffffffff"));
		return text;
	}
	
	/**
	 * 是否显示
	 * @param isShow
	 */
	public void showOrNot(boolean isShow){
		if(isShow){
			showLoadingIcon();
		}else{
			hideLoadingIcon();
		}
	}
	
	private void showLoadingIcon(){
		this.setVisibility(View.VISIBLE);
		// bringToFront raises the view above its siblings, so the indicator is not covered by
		// views added after it.
		this.bringToFront();
		loadingIcon.setVisibility(View.VISIBLE);
		// Turns 7,200,000 degrees over 1,500,000 ms, which is 4.8 degrees per ms, or about 13.3
		// turns per second, pivoting on the icon's centre. The repeat keeps it going after that.
		RotateAnimation rotete = new RotateAnimation(0, 720000 * 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotete.setDuration(1500000);
		rotete.setFillAfter(true);
		rotete.setRepeatMode(Animation.RESTART);
		rotete.setRepeatCount(Animation.INFINITE);
		loadingIcon.startAnimation(rotete);
	}
	
	private void hideLoadingIcon(){
		// The animation is cleared before hiding, so the next show starts a new rotation from 0
		// degrees.
		loadingIcon.clearAnimation();
		loadingIcon.setVisibility(View.GONE);
		this.setVisibility(View.GONE);
	}
}
