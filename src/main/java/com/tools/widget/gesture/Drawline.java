package com.tools.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.briverex.remotecontrol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer over the nine nodes of a GestureUnlockView: it follows the finger, lights the nodes it
 * passes, draws the lines between them and, when the finger lifts, checks or sets the code. The
 * code is the passed nodes' numbers 1 to 9 in order, such as "12369".
 */
public class Drawline extends View {

	public interface GestureCallBack {
		void checkedSuccess();

		void checkedFail();

		void setSuccess(String newPassword);

		void setFail();
	}

	// A new code must pass at least this many nodes.
	private static final int MIN_NODES = 4;

	private final List<ImageView> nodes;
	private final String lockCode;
	private final GestureCallBack callBack;
	private final List<ImageView> passed = new ArrayList<ImageView>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float x;
	private float y;

	/**
	 * lockCode null means a new code is drawn; otherwise the drawing is checked against it.
	 */
	Drawline(Context context, List<ImageView> nodes, String lockCode, GestureCallBack callBack) {
		super(context);
		this.nodes = nodes;
		this.lockCode = lockCode;
		this.callBack = callBack;
		paint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
		paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		x = event.getX();
		y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			for (ImageView node : nodes) {
				if (!passed.contains(node) && x >= node.getLeft() && x < node.getRight()
						&& y >= node.getTop() && y < node.getBottom()) {
					passed.add(node);
					node.setImageResource(R.drawable.gesture_node_highlighted);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			finishDrawing();
			break;
		case MotionEvent.ACTION_CANCEL:
			clear();
			break;
		}
		invalidate();
		return true;
	}

	private void finishDrawing() {
		if (passed.isEmpty()) {
			return;
		}
		StringBuilder code = new StringBuilder();
		for (ImageView node : passed) {
			code.append(nodes.indexOf(node) + 1);
		}
		clear();
		if (lockCode != null) {
			if (lockCode.equals(code.toString())) {
				callBack.checkedSuccess();
			} else {
				callBack.checkedFail();
			}
		} else if (code.length() < MIN_NODES) {
			callBack.setFail();
		} else {
			callBack.setSuccess(code.toString());
		}
	}

	private void clear() {
		for (ImageView node : passed) {
			node.setImageResource(R.drawable.gesture_node_normal);
		}
		passed.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < passed.size(); i++) {
			ImageView from = passed.get(i);
			float toX = i + 1 < passed.size() ? centerX(passed.get(i + 1)) : x;
			float toY = i + 1 < passed.size() ? centerY(passed.get(i + 1)) : y;
			canvas.drawLine(centerX(from), centerY(from), toX, toY, paint);
		}
	}

	private static float centerX(View v) {
		return (v.getLeft() + v.getRight()) / 2f;
	}

	private static float centerY(View v) {
		return (v.getTop() + v.getBottom()) / 2f;
	}
}
