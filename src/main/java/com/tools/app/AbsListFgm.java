/*
 * A ListFragment base that keeps the host activity from attach and runs the three init hooks once
 * the activity is created. It adds a refreshListView helper that tolerates a null adapter and a
 * shared empty-string test.
 */
package com.tools.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.BaseAdapter;

/**
 * List form of AbsFgm, without a loader: these lists load through AbsTaskHttp.
 */
public abstract class AbsListFgm extends ListFragment {

	protected FragmentActivity ui;
	protected Context context;

	protected abstract void initControl();

	protected abstract void initControlEvent();

	protected abstract void initMember();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that is not a FragmentActivity makes this cast throw ClassCastException.
		ui = (FragmentActivity) activity;
		context = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initControl();
		initControlEvent();
		initMember();
	}

	public static void refreshListView(BaseAdapter adapter) {
		// A null adapter is ignored, so callers may refresh before the adapter exists.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public static boolean isEmptyString(String string) {
		return AbsUI.isEmptyString(string);
	}
}
