/*
 * Screen that sends a query in the background each time it comes to the foreground and shows the
 * result in two text views. onResume calls initView, which finds the views, sets the close
 * listener and starts an AsyncTask with the URL. The task downloads the response, parses it into a
 * ResultInfo and sets fixed texts when the result code is 1. The close icon and the back key both
 * finish the screen.
 */
package com.briverex.remotecontrol.ui.tmp;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.ResultInfo;
import com.briverex.remotecontrol.common.Utils;

public class QueryCostActivity extends Activity implements View.OnClickListener {
	
	private ImageView mImageView;
	private TextView mPlateNumbersTextView;
	private TextView mPlateDateTextView;
	String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_cost);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initView runs on every resume, so the request is sent again and the listener set again
		// each time the screen returns.
		initView();
	}

	private void initView() {
		mPlateNumbersTextView = (TextView) findViewById(R.id.textView_carNum_content);
		mPlateDateTextView = (TextView) findViewById(R.id.textView_dateContent);
		mImageView = (ImageView) findViewById(R.id.imageview_delete);
		mImageView.setOnClickListener(this);

		url = "http:..........................................";
		new QueryCostManagerTask().execute(url);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageview_delete:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// No enter animation (0); the closing screen slides out to the right.
		overridePendingTransition(0, R.anim.tools_slip_out_right);

	}

	class QueryCostManagerTask extends AsyncTask<String, Integer, ResultInfo> {

		@Override
		protected ResultInfo doInBackground(String... url) {
			String result = Utils.getDateforUrl(url[0], 0, 0);

			ResultInfo resultInfoGoods = new ResultInfo();
			// The ResultInfo returned by getDateToString replaces the new instance; onPostExecute
			// handles a null return.
			resultInfoGoods = resultInfoGoods.getDateToString(result);
			return resultInfoGoods;
		}

		@Override
		protected void onPostExecute(ResultInfo result) {

			// Only a result code of 1 updates the views; any other code, or a null result, leaves
			// them unchanged.
			if (result != null && result.getResult() == 1) {
				mPlateNumbersTextView.setText("........................");
				mPlateDateTextView.setText("........................");
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

		}
	}

}
