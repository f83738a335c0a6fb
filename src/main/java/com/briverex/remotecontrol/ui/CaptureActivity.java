package com.briverex.remotecontrol.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;

/**
 * Barcode scanner. Camera preview frames are decoded one at a time on a worker thread; the first
 * text read goes back to the caller as RESULT_OK with the String extra "activationnum".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = CaptureActivity.class.getSimpleName();
	private static final String EXTRA_RESULT = "activationnum";

	private Camera camera;
	private HandlerThread decodeThread;
	private Handler decodeHandler;

	/** Gets R.id.decode_succeeded with the text, or R.id.decode_failed, from the worker thread. */
	private final Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				Intent data = new Intent();
				data.putExtra(EXTRA_RESULT, (String) msg.obj);
				setResult(RESULT_OK, data);
				finish();
			} else if (msg.what == R.id.decode_failed && camera != null) {
				camera.setOneShotPreviewCallback(CaptureActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code_view);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					String text = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
					if (text != null) {
						resultHandler.obtainMessage(R.id.decode_succeeded, text).sendToTarget();
					} else {
						resultHandler.sendEmptyMessage(R.id.decode_failed);
					}
				}
			}
		};
	}

	/** Reads one barcode from the luminance (Y) plane of a preview frame; null when none is found. */
	static String decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	/** Hands one frame to the worker thread; the next frame is asked for only after it failed. */
	void decodeFrame(byte[] data, int width, int height) {
		decodeHandler.obtainMessage(R.id.decode, width, height, data).sendToTarget();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		decodeFrame(data, size.width, size.height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// No camera, or it is held by another app.
			Log.e(TAG, "camera failed: " + e);
			closeCamera();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		closeCamera();
		decodeThread.quit();
		super.onDestroy();
	}
}
