/*
 * Adds a pan-tilt control overlay for a camera to a parent ViewGroup. The overlay has a centred
 * panel, hidden at first, holding up, down, left and right buttons and an auto-cruise toggle; each
 * tap posts a coded Message with handler.sendMessage, so it is queued rather than handled inline.
 * It also adds four hidden arrows at the parent's edges, which startBlinking reveals and fades in
 * and out to show the direction the lens is turning, and clearBlinkAnimation hides them again. The
 * layout rules are RelativeLayout ones, so they take effect only when the parent is a
 * RelativeLayout.
 */
package com.huawei.netopen.smarthome.videoview.widgetview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.netopen.common.util.Util;

public class CamControlLayout {
	/**
	 * startBlinking selects an arrow only for the values 0 to 3 (UP, DOWN, LEFT, RIGHT).
	 */
	public static final int UP = 0;
	public static final int DOWN = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;
	public static final int AUTO = 4;
	public static final int AUTO_STOP = 5;
	
	/**
	 * Starts true, so the first tap on the centre button sends 12 and shows the stop image. The
	 * next tap sends 13 and shows the start image again.
	 */
	private boolean isAuto = true;//自动巡航切换标志位
	/**
	 * Tracks what showControlPanel last set. hideControl leaves it unchanged.
	 */
	private boolean isShow = false;
	/**
	 * The arrow currently or most recently blinking. It stays set after clearBlinkAnimation.
	 */
	private View blinkingView;//需要闪烁的view
	private RelativeLayout layout;
	private ViewGroup container;
	private Handler handler;
	private ImageView moveLeft,moveRight,moveTop,moveBottom;
	
	public CamControlLayout(ViewGroup parent, Context context, Handler handler){
		container = parent;
		this.handler = handler;
		// The panel is added first, so the edge arrows added after it are drawn above it where
		// they overlap.
		container.addView(initCenter(context));
		container.addView(initMoveBottom(context));
		container.addView(initMoveTop(context));
		container.addView(initMoveRight(context));
		container.addView(initMoveLeft(context));
	}
	
	/**
	 * 中心的转向以及自动巡航
	 * @param context 上下文
	 * @return
	 */
	private View initCenter(final Context context){
		// A 120 dp square panel centred in the parent. Its four direction buttons sit 10 dp inside
		// its edges, and the auto button is in the middle.
		layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.dip2px(context, 120),
				Util.dip2px(context, 120));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// Hidden until showControlPanel toggles it on.
		layout.setVisibility(View.GONE);
		layout.setBackground(VideoWidgetUtil.getDrawableFromAssets(context, "camera_contro_panel_bk.png"));
		layout.setLayoutParams(params);
		//向上按钮
		final ImageView up = new ImageView(context);
		up.setId(View.generateViewId());
		up.setContentDescription(null);
		up.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "camera_control_up.png"));
		RelativeLayout.LayoutParams upParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		upParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		upParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		upParams.setMargins(0, Util.dip2px(context, 10), 0, 0);
		up.setLayoutParams(upParams);
		up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// sendMessage queues the message on the handler's thread. BottomBar and
				// CenterPlayView instead call handleMessage directly.
				Message msg = handler.obtainMessage();
				msg.what = 8;
				handler.sendMessage(msg);
			}
		});
		layout.addView(up);
		//向下按钮
		ImageView down = new ImageView(context);
		down.setId(View.generateViewId());
		down.setContentDescription(null);
		down.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "camera_control_down.png"));
		RelativeLayout.LayoutParams downParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		downParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		downParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		downParams.setMargins(0, 0,0,Util.dip2px(context, 10));
		down.setLayoutParams(downParams);
		down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.what = 9;
				handler.sendMessage(msg);
			}
		});
		layout.addView(down);
		//向左方向按钮
		ImageView left = new ImageView(context);
		left.setId(View.generateViewId());
		left.setContentDescription(null);
		left.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "camera_control_left.png"));
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftParams.setMargins(Util.dip2px(context, 10), 0, 0, 0);
		left.setLayoutParams(leftParams);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				handler.sendMessage(msg);
			}
		});
		layout.addView(left);
		//向右方向按钮
		ImageView right = new ImageView(context);
		right.setId(View.generateViewId());
		right.setContentDescription(null);
		right.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "camera_control_right.png"));
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.setMargins(0, 0,Util.dip2px(context, 10), 0);
		right.setLayoutParams(rightParams);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.what = 11;
				handler.sendMessage(msg);
			}
		});
		layout.addView(right);
		//自动巡航
		final ImageView center = new ImageView(context);
		center.setId(View.generateViewId());
		center.setContentDescription(null);
		center.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "camera_control_auto_start.png"));
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		centerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		center.setLayoutParams(centerParams);
		center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				// Picks the code and the image from the current mode before flipping it: true
				// sends 12 and switches to the stop image, false sends 13 and switches back to the
				// start image.
				if(isAuto)
				{
					isAuto = false;
					center.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "camera_control_auto_stop.png"));
					msg.what = 12;
				}else
				{
					isAuto = true;
					center.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "camera_control_auto_start.png"));
					msg.what = 13;
				}
				handler.sendMessage(msg);
			}
		});
		layout.addView(center);
		return layout;
	}
	
	/**
	 * 镜头向下转动
	 * @param context 上下文
	 * @return
	 */
	private View initMoveBottom(Context context)
	{
		moveBottom = new ImageView(context);
		moveBottom.setId(View.generateViewId());
		moveBottom.setContentDescription(null);
		moveBottom.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "move_bottom.png"));
		// Hidden until startBlinking(DOWN) makes it visible; the same holds for the other three
		// arrows.
		moveBottom.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		moveBottom.setLayoutParams(params);
		return moveBottom;
	}
	
	/**
	 * 镜头向上转动
	 * @param context 上下文
	 * @return
	 */
	private ImageView initMoveTop(Context context)
	{
		moveTop = new ImageView(context);
		moveTop.setId(View.generateViewId());
		moveTop.setContentDescription(null);
		moveTop.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "move_top.png"));
		moveTop.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		moveTop.setLayoutParams(params);
		return moveTop;
	}
	
	/**
	 * 镜头向右转动
	 * @param context 上下文
	 * @return
	 */
	private ImageView initMoveRight(Context context)
	{
		moveRight = new ImageView(context);
		moveRight.setId(View.generateViewId());
		moveRight.setContentDescription(null);
		moveRight.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "move_right.png"));
		moveRight.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		moveRight.setLayoutParams(params);
		return moveRight;
	}
	
	/**
	 * 镜头向左转动
	 * @param context 上下文
	 * @return
	 */
	private ImageView initMoveLeft(Context context)
	{
		moveLeft = new ImageView(context);
		moveLeft.setId(View.generateViewId());
		moveLeft.setContentDescription(null);
		moveLeft.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "move_left.png"));
		moveLeft.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		moveLeft.setLayoutParams(params);
		return moveLeft;
	}
	
	/**
	* 开启镜头转动动画
	* */
	public void startBlinking(int i)
	{
		// Fades alpha from 0 to 1 over 300 ms, then back, and repeats without end. One full fade
		// in and out takes 600 ms.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
		alphaAnimation.setDuration(300L);
		alphaAnimation.setInterpolator(new LinearInterpolator());
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		switch(i){
		case UP :
			blinkingView = moveTop;
			break;
		case DOWN :
			blinkingView = moveBottom;
			break;
		case LEFT :
			blinkingView = moveLeft;
			break;
		case RIGHT :
			blinkingView = moveRight;
			break;
		// Any other value leaves blinkingView unchanged, so the last arrow, if there is one, is
		// shown and blinks again.
		default :
			break;
		}
		// A new direction does not stop the previous arrow, so call clearBlinkAnimation first if
		// only one arrow should blink.
		if (null != blinkingView)
		{
			blinkingView.setVisibility(View.VISIBLE);
			blinkingView.startAnimation(alphaAnimation);
		}
	}
	
	/**
	* 清除镜头转动动画
	* */
	public void clearBlinkAnimation()
	{
		// Clears only the arrow held in blinkingView.
		if (null != blinkingView)
		{
			blinkingView.clearAnimation();
			blinkingView.setVisibility(View.GONE);
	        }
	}
	
	public void showControlPanel(){
		// Toggles the panel. After hideControl, isShow may still be true, so the next call sets it
		// to false and keeps the panel hidden.
		isShow = !isShow;
		layout.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	public void hideControl(){
		layout.setVisibility(View.GONE);
	}
	
	
	public void destroy(){
		// After this, any tap on the panel's buttons reaches a null handler.
		handler = null;
	}
}
