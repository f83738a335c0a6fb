/*
 * Custom view that draws a car body bitmap and overlays door and trunk bitmaps for whichever open
 * flags are set. All bitmaps are decoded once in the constructor. The setters only store flags,
 * and onDraw reads them on the next draw, so callers set flags and then call invalidate().
 * Positions are computed from the bitmap sizes rather than the view size, and measuring uses the
 * default View behaviour.
 */
package com.briverex.remotecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.briverex.remotecontrol.R;

public class CarStates extends View {

	public CarStates(Context context) {
		this(context, null);
	}

	public CarStates(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both left doors reuse one drawable and both right doors reuse another. Only their draw
	 * positions differ.
	 */
	public CarStates(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setColor(Color.argb(0xFF, 0xCF, 0x3C, 0x0B));
		paint.setTextSize(22);

		carBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.car_states);

		theLeftBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.car_door_left);
		rightFrontBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.car_door_right);
		leftRearBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.car_door_left);
		rightRearBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.car_door_right);

		trunkBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.car_trunk);
	}

	@Override
	protected void drawableStateChanged() {

		super.drawableStateChanged();
	}

	private Paint paint = new Paint();

	private Bitmap carBmp;
	private Bitmap theLeftBmp;
	private Bitmap rightFrontBmp;
	private Bitmap leftRearBmp;
	private Bitmap rightRearBmp;
	private Bitmap trunkBmp;

	/**
	 * Read by onDraw. They are package-private, so same-package code can also set them directly.
	 */
	boolean isopen_theLeft;
	boolean isopen_rightFront;
	boolean isopen_leftRear;
	boolean isopen_rightRear;
	boolean isopen_trunk;

	/**
	 * Stores the flag only; nothing is redrawn until invalidate() is called.
	 */
	public void setIsopen_theLeft(boolean isopen_theLeft) {
		this.isopen_theLeft = isopen_theLeft;
	}

	public void setIsopen_rightFront(boolean isopen_rightFront) {
		this.isopen_rightFront = isopen_rightFront;
	}

	public void setIsopen_leftRear(boolean isopen_leftRear) {
		this.isopen_leftRear = isopen_leftRear;
	}

	public void setIsopen_rightRear(boolean isopen_rightRear) {
		this.isopen_rightRear = isopen_rightRear;
	}

	public void setIsopen_trunk(boolean isopen_trunk) {
		this.isopen_trunk = isopen_trunk;
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	Canvas mCanvas;

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		mCanvas = canvas;
		if (mCanvas != null && carBmp != null && theLeftBmp != null
				&& paint != null) {
			// The body is drawn at x equal to the left door bitmap's width, leaving a strip on the
			// left for the left doors. For example, with a 40 px door the body starts at x=40, and
			// the right doors start at 40 plus the body width.
			mCanvas.drawBitmap(carBmp, theLeftBmp.getWidth(), 0, paint);
		}
		mCanvas.save();
		// Door heights come from the car's width, not its height. Front doors sit at half the car
		// width, and rear doors sit one right-door-bitmap width lower. For example, a 200 px wide
		// car with 30 px wide door bitmaps puts front doors at y=100 and rear doors at y=130.
		if (isopen_theLeft) {
			mCanvas.drawBitmap(theLeftBmp, 0, carBmp.getWidth() / 2, paint);
		}
		if (isopen_rightFront) {
			mCanvas.drawBitmap(rightFrontBmp, theLeftBmp.getWidth()
					+ carBmp.getWidth(), carBmp.getWidth() / 2, paint);
		}

		if (isopen_leftRear) {
			mCanvas.drawBitmap(leftRearBmp, 0, carBmp.getWidth() / 2
					+ rightRearBmp.getWidth(), paint);
		}
		if (isopen_rightRear) {
			mCanvas.drawBitmap(rightRearBmp, theLeftBmp.getWidth()
					+ carBmp.getWidth(), carBmp.getWidth() / 2
					+ rightRearBmp.getWidth(), paint);
		}
		// The trunk is drawn directly below the body, at y equal to the car's height, and lines up
		// with the body's left edge.
		if (isopen_trunk) {
			mCanvas.drawBitmap(trunkBmp, theLeftBmp.getWidth(),
					carBmp.getHeight(), paint);
		}
		mCanvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
