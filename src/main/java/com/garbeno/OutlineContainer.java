package com.garbeno;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.fenvato.smarthome.R;

/**
 * ViewGroup used to emulate a holo-style outline by running an animation that
 * fades out the outline in the dispatchDraw method.
 * 
 */
public class OutlineContainer extends FrameLayout implements Animatable {
	
	private boolean running = false;
	
	private Paint paint;
	
	private float outlineAlpha = 1.0f;
	
	private long animationStartMillis;
	
	private static final int FADE_MILLIS = 500; //How long for the outline to fully fade
	
	/**
	 * Cubic ease-out (t-1)^3 + 1. It is fed 1 - progress, so alpha falls slowly at first, then
	 * fast. Halfway it gives 0.875.
	 */
	private final Interpolator interpolator = new Interpolator() {

		@Override
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t + 1.0f;
		}
	};

	
	public OutlineContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public OutlineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public OutlineContainer(Context context) {
		super(context);
		initPaint();
	}
	
	private void initPaint(){
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(DimensionUtils.toPx(getResources(), 2));
		paint.setColor(getResources().getColor(R.color.holo_blue));
		paint.setStyle(Paint.Style.STROKE);
		// The 10 dp padding keeps children inside the outline, which is inset 5 dp with a 2 dp
		// stroke.
		int padding = DimensionUtils.toPx(getResources(), 10);
		setPadding(padding, padding, padding, padding);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the outline is painted on top of them.
		super.dispatchDraw(canvas);
		int offset = DimensionUtils.toPx(getResources(), 5);
		// setColor also replaces the alpha, so the fade alpha must be set after it.
		if(paint.getColor() != JazzyViewPager.a){
			paint.setColor(JazzyViewPager.a);
		}
		paint.setAlpha((int)(255 * outlineAlpha));
		canvas.drawRect(new Rect(offset, offset, getMeasuredWidth() - offset, getMeasuredHeight() - offset), paint);
	}
	
	/**
	 * @param outlineAlpha the outlineAlpha to set 0.0f = transparent 1.0f = opaque
	 */
	public void setOutlineAlpha(float outlineAlpha) {
		// Only stores the value. A caller must invalidate() for it to be drawn.
		this.outlineAlpha = outlineAlpha;
	}


	/* (non-Javadoc)
	 * @see android.graphics.drawable.Animatable#isRunning()
	 */
	@Override
	public boolean isRunning() {
		return running;
	}

	/* (non-Javadoc)
	 * @see android.graphics.drawable.Animatable#start()
	 */
	@Override
	public void start() {
		// This guard stops fadeRunnable from being posted twice, which would run two repost loops
		// at once.
		if(running){
			//already running
			return;
		}
		running = true;
		animationStartMillis = AnimationUtils.currentAnimationTimeMillis();
		post(fadeRunnable);
	}

	/* (non-Javadoc)
	 * @see android.graphics.drawable.Animatable#stop()
	 */
	@Override
	public void stop() {
		if(!running){
			//already stopped
			return;
		}
		running = false;
	}
	
	private final Runnable fadeRunnable = new Runnable(){

		@Override
		public void run() {
			long timeIntoAnimation = AnimationUtils.currentAnimationTimeMillis() - animationStartMillis;
			if(timeIntoAnimation >= FADE_MILLIS){
				setOutlineAlpha(0.0f);
				//Need to manually invalidate to force it to redraw once more after we've set the alpha to 0
				invalidate();
				stop();
			} else {
				float partDone = timeIntoAnimation / (float)FADE_MILLIS;
				setOutlineAlpha(interpolator.getInterpolation(1.0f - partDone));
				invalidate();
				// 1000 / 60 is integer division, so this reposts every 16 ms, about 60 frames a
				// second.
				postDelayed(this, 1000 / 60);
			}
		}
	};
}
