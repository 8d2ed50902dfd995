/*
 * Offline notice for a camera view. It builds a centred text label and starts GONE;
 * showOfflineWarming then shows it above its siblings or hides it again.
 */
package com.huawei.netopen.smarthome.videoview.widgetview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Offline warning centred in a RelativeLayout parent. It stays GONE until showOfflineWarming(true).
 */
public class OffLineLayout extends LinearLayout {

	public OffLineLayout(Context context)
	{
		super(context);
		// GONE rather than INVISIBLE, so the hidden warning takes no space in the layout.
		this.setVisibility(View.GONE);
		this.setOrientation(VERTICAL);
		// These are RelativeLayout params, so the centring rules only work when the parent is a
		// RelativeLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.setLayoutParams(params);
		this.addView(initTextView(context));
	}

	private TextView initTextView(Context context){
		TextView text = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		text.setLayoutParams(params);
		// The label text comes from VideoWidgetUtil under the key CAMERA_OFFLINE.
		text.setText(VideoWidgetUtil.getString(context, "CAMERA_OFFLINE"));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		text.setTextColor(Color.parseColor("#ffffffff"));
		return text;
	}

	/**
	 * 是否显示离线提示
	 * @param isShow
	 */
	public void showOfflineWarming(boolean isShow){
		// Hiding uses GONE again, so the warning stops taking space once hidden.
		this.setVisibility(isShow ? View.VISIBLE : View.GONE);
		if (isShow) {
			// Raises the warning above sibling views added to the parent after it.
			this.bringToFront();
		}
	}
}
