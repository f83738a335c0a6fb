package com.tools.widget.gesture;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.briverex.remotecontrol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture lock: nine nodes in a 3 x 3 square, with a Drawline on top that takes the drawing.
 */
public class GestureUnlockView extends ViewGroup {

	private final List<ImageView> nodes = new ArrayList<ImageView>();
	private final Drawline drawline;

	/**
	 * lockCode null: the user draws a new code (callBack.setSuccess / setFail); otherwise the
	 * drawing is checked against lockCode (callBack.checkedSuccess / checkedFail).
	 */
	public GestureUnlockView(Context context, String lockCode, Drawline.GestureCallBack callBack) {
		super(context);
		for (int i = 0; i < 9; i++) {
			ImageView node = new ImageView(context);
			node.setImageResource(R.drawable.gesture_node_normal);
			nodes.add(node);
			addView(node);
		}
		drawline = new Drawline(context, nodes, lockCode, callBack);
	}

	/**
	 * Puts the nodes and, over them, the drawing layer into parent.
	 */
	public void setParentView(FrameLayout parent) {
		parent.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(drawline, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The square is as wide as the narrower side and centred across; each node fills two thirds of
	 * its cell.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int side = Math.min(r - l, b - t);
		int cell = side / 3;
		int size = cell * 2 / 3;
		int left = (r - l - side) / 2;
		for (int i = 0; i < nodes.size(); i++) {
			int x = left + (i % 3) * cell + (cell - size) / 2;
			int y = (i / 3) * cell + (cell - size) / 2;
			nodes.get(i).layout(x, y, x + size, y + size);
		}
	}
}
