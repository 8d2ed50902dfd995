/*
 * Vertical layout for the definition popup, with two fixed-size centred text rows. Callers tell
 * which row was tapped by its view id, ID_HIGH or ID_SMOOTH.
 */
package com.huawei.netopen.smarthome.videoview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.netopen.common.util.Util;

/**
 * Content of the definition popup: an "HD" row (view id 3) above an "SD" row (view id 2).
 */
public class PopupWindowPlayType extends LinearLayout {

	/**
	 * View id of the HD row.
	 */
	public static final int ID_HIGH = 3;

	/**
	 * View id of the SD row.
	 */
	public static final int ID_SMOOTH = 2;

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public PopupWindowPlayType(Context context) {
		super(context);
		this.setOrientation(VERTICAL);
		this.setBackgroundColor(Color.parseColor("#b2000000"));
		this.addView(initRow(context, ID_HIGH, "HD"));
		this.addView(initRow(context, ID_SMOOTH, "SD"));
	}

	private TextView initRow(Context context, int id, String text) {
		TextView row = new TextView(context);
		// Each row is 50 x 25 dp, converted to pixels for this screen by Util.dip2px.
		LayoutParams params = new LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 25));
		row.setLayoutParams(params);
		row.setId(id);
		row.setGravity(Gravity.CENTER);
		row.setText(text);
		row.setTextColor(Color.parseColor("#f2ffffff"));
		// Sized in sp, so the text follows the user's font scale.
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		return row;
	}
}
