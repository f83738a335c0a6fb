package com.tools.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.Loader;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tools.task.LoaderConfig;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;

/**
 * Base of the screens (it follows ui/tmp/AbsFragmentActivity). onCreate registers the screen with
 * UIManager and runs initControl, initControlEvent and initMember, so a layout set before
 * super.onCreate is already in place for them. A quick swipe to the right closes the screen
 * unless setSlideFinishEnabled(false).
 */
public abstract class AbsUI extends FragmentActivity {

	private static final String TAG = AbsUI.class.getSimpleName();

	/**
	 * Shared by all screens: the screen created or resumed last.
	 */
	protected static Context context = null;

	protected FragmentActivity ui;
	protected FragmentManager fragmentManager;

	private boolean slideFinishEnabled = true;
	private boolean backAnimationEnabled = true;
	private GestureDetector slideDetector;

	private final ScreenLoader loader = new ScreenLoader() {
		@Override
		protected void onStart() {
			onStartLoader();
		}

		@Override
		protected byte[] load() {
			return doInBackgroundLoader();
		}

		@Override
		protected void onFinished(Loader<byte[]> l, byte[] data) {
			onFinishedLoader(l, data);
		}
	};

	// The order is fixed: views first, then their listeners, then members.
	protected abstract void initControl();

	protected abstract void initControlEvent();

	protected abstract void initMember();

	protected abstract void onStartLoader();

	protected abstract byte[] doInBackgroundLoader();

	protected abstract void onFinishedLoader(Loader<byte[]> loader, byte[] data);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ui = this;
		fragmentManager = getSupportFragmentManager();
		context = this;
		UIManager.getInstance().add(this);
		initControl();
		initControlEvent();
		initMember();
	}

	/**
	 * The shared context names the screen in front again when one comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		context = this;
	}

	@Override
	protected void onDestroy() {
		UIManager.getInstance().remove(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		if (backAnimationEnabled) {
			overridePendingTransition(0, R.anim.tools_slip_out_right);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (slideFinishEnabled) {
			if (slideDetector == null) {
				slideDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
						// Mostly horizontal, to the right, over a quarter of the screen width.
						if (e1 == null) return false;
						float dx = e2.getX() - e1.getX();
						float dy = e2.getY() - e1.getY();
						if (dx > getWindow().getDecorView().getWidth() / 4 && dx > 2 * Math.abs(dy)) {
							Log.i(TAG, "slide finish:" + getLocalClassName());
							finish();
							return true;
						}
						return false;
					}
				});
			}
			slideDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	protected void setSlideFinishEnabled(boolean enabled) {
		slideFinishEnabled = enabled;
	}

	protected void setBackAnimationEnabled(boolean enabled) {
		backAnimationEnabled = enabled;
	}

	protected void setNoTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	protected Bundle getExtras() {
		return getIntent().getExtras();
	}

	protected void addFgm(int containerViewId, Fragment fragment) {
		getSupportFragmentManager().beginTransaction().add(containerViewId, fragment).commit();
	}

	// TODO loader
	protected void startLoader(int loaderId) {
		loader.start(this, getSupportLoaderManager(), loaderId, false);
	}

	/**
	 * Frees the loader id, so the next startLoader with it loads again.
	 */
	protected void destroyLoader() {
		loader.destroy();
	}

	protected ScreenLoader.Task getTaskLoader() {
		return loader.getTask();
	}

	protected void setLoaderConfig(LoaderConfig loaderConfig) {
		loader.setConfig(loaderConfig);
	}

	protected void setWaitViewId(int viewId) {
		loader.setWaitView(findViewById(viewId));
	}

	protected void setWaitText(String text) {
		loader.setWaitText(text);
	}

	/**
	 * false keeps the view's space (INVISIBLE).
	 */
	protected void setViewVisibility(View view, boolean visibility) {
		if (view == null) {
			Log.e(TAG, "setViewVisibility():view == null");
		} else {
			view.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
		}
	}

	protected void showToast(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Both null and "" count as empty.
	 */
	public static boolean isEmptyString(String string) {
		return string == null || string.length() <= 0;
	}

	// TODO jump
	public static void startUI(Context context, Class<?> cls) {
		startUI(context, cls, new Intent());
	}

	/**
	 * The caller's intent is used as given; no flags are added.
	 */
	public static void startUI(Context context, Intent intent) {
		if (context != null && intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * The class is set on the caller's intent, so its extras reach the target screen; a null intent
	 * starts the screen without extras.
	 */
	public static void startUI(Context context, Class<?> cls, Intent intent) {
		if (context != null) {
			intent = intent == null ? new Intent() : intent;
			intent.setClass(context, cls);
			// NEW_TASK lets a non-activity context, such as the application, start the activity.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * Closes the screens above cls when it is already open.
	 */
	public static void startClearTopUI(Context context, Class<?> cls) {
		startUI(context, cls, new Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/**
	 * finish is skipped if the activity is already finishing.
	 */
	public static void stopUI(Activity activity) {
		if (activity != null && !activity.isFinishing()) {
			Log.i(TAG, "stopUI:" + activity.getLocalClassName());
			activity.finish();
		}
	}
}
