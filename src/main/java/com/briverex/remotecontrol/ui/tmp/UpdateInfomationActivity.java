/*
 * Shows a user-information form made of a read-only user name plus editable name, organisation,
 * phone, mobile and email fields under a simple title bar. onCreate inflates the layout and binds
 * every view once. The back icon is handled by MyBackListener, and the system back key finishes
 * the activity with a slide-out-right animation.
 */
package com.briverex.remotecontrol.ui.tmp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.listener.MyBackListener;

public class UpdateInfomationActivity extends Activity {

	private TextView mTitleTextView;
	private ImageView mBackImageView;
	private ImageView mFunctionImageView;

	private TextView userNameTextView;
	private EditText realNameEditText;
	private EditText orgNameEditText;
	private EditText telephoneEditText;
	private EditText mobileEditText;
	private EditText emailEditText;
	private ImageView mUpdateImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_info_view);
		// Must run after setContentView, or every findViewById lookup returns null.
		instanceView();

	}

	@Override
	protected void onResume() {
		super.onResume();// 这句代码必须加上

	}

	/**
	 * Each cast assumes the layout gives that id to a widget of the matching type. A wrong type
	 * throws ClassCastException, and an absent id leaves the field null, failing at the first call
	 * on it.
	 */
	private void instanceView() {
		mTitleTextView = (TextView) findViewById(R.id.TextView_title);
		mBackImageView = (ImageView) findViewById(R.id.imageView_back);
		mFunctionImageView = (ImageView) findViewById(R.id.imageView_function);
		userNameTextView = (TextView) findViewById(R.id.textView_userName);
		realNameEditText = (EditText) findViewById(R.id.editText_plateNumber);
		orgNameEditText = (EditText) findViewById(R.id.editText_orgname);
		telephoneEditText = (EditText) findViewById(R.id.imageView_bind_submit);
		mobileEditText = (EditText) findViewById(R.id.editText_mobile);
		emailEditText = (EditText) findViewById(R.id.editText_email);
		mUpdateImageView = (ImageView) findViewById(R.id.imageView_update);
		mTitleTextView.setText(getString(R.string.login));
		mBackImageView.setOnClickListener(new MyBackListener(this));
		// Hiding the function icon leaves only the back icon and the title in the bar.
		mFunctionImageView.setVisibility(View.GONE);
	}

	/**
	 * 返回时右侧滑出动画
	 * */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so it applies to the finish that call starts: 0 gives
		// the revealed screen no enter animation, and this one slides out to the right.
		this.overridePendingTransition(0, R.anim.tools_slip_out_right);
	}

}
