package com.briverex.remotecontrol.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** A preview frame holding a QR code comes back to the caller as extra "activationnum". */
	@Test
	public void scannedFrameIsReturnedAsActivationNum() throws Exception {
		String text = "LSVAB4187C2184847";
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// NV21 as the camera delivers it: the luminance plane first, then the chroma bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				frame[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
			}
		}
		CaptureActivity ui = Robolectric.buildActivity(CaptureActivity.class).create().get();
		ui.decodeFrame(frame, width, height);
		for (int i = 0; i < 200 && !ui.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
		assertEquals(text, shadowOf(ui).getResultIntent().getStringExtra("activationnum"));
	}
}
