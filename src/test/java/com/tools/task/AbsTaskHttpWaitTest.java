/*
 * Runs an AbsTaskHttpWait against a local server that has no handler for its path, so the request
 * gets 404. The task shows a wait dialog on execute. The test then polls the main looper until
 * both callbacks are recorded and checks that onHttpFailed runs before onPostExecute, that the
 * result is null and that the dialog is dismissed.
 */
package com.tools.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;
import com.tools.net.http.HttpTool;

@RunWith(RobolectricTestRunner.class)
public class AbsTaskHttpWaitTest {

	@Test
	public void failureReachesOnHttpFailedBeforeOnPostExecuteAndTheDialogCloses() throws Exception {
		// With no context registered, the JDK server answers 404 to every path.
		HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("http.domain"), 0), 0);
		server.start();
		final String url = "http://" + System.getProperty("http.domain") + ":" + server.getAddress().getPort() + "/none";
		final List<String> events = new ArrayList<String>();
		try {
			FragmentActivity ui = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			AbsTaskHttpWait<String, String, String> task = new AbsTaskHttpWait<String, String, String>(ui, "请稍候") {
				@Override
				protected String doInBackground(String... params) {
					// http is the task's HttpTool; a failed request is expected to give null,
					// which becomes the task's null result.
					byte[] out = http.doGet(params[0]);
					return out == null ? null : new String(out);
				}

				@Override
				protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
					events.add("failed:" + error + ":" + responseCode);
				}

				@Override
				protected void onPostExecute(String result) {
					events.add("post:" + result);
					// The superclass call is expected to dismiss the wait dialog, which the final
					// assertion checks.
					super.onPostExecute(result);
				}
			};
			task.execute(url);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// Each round sleeps 10 ms and then idles the main looper, for up to 500 rounds, so the
			// background request can finish and its posted callbacks can run.
			for (int n = 0; n < 500 && events.size() < 2; n++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// The error name and code 404 come from onHttpFailed; "post:null" shows the null
			// result reached onPostExecute afterwards.
			assertEquals("[failed:ResponseCodeError:404, post:null]", events.toString());
			assertFalse(dialog.isShowing());
		} finally {
			server.stop(0);
		}
	}
}
