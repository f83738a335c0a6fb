/*
 * Shows an input field beside a reload view and a picture of a random code, and keeps that code so
 * a caller can compare it with getText. createNewBitmap runs once in the constructor and again on
 * each reload tap. It picks the code, then draws it into a bitmap sized from the screen density
 * and shows the bitmap in the image view.
 */
package com.tools.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briverex.remotecontrol.R;

import java.util.Random;

/**
 * An input field beside a picture of a random check code (captcha). A tap on "reload" draws a
 * new code.
 */
public class CheckCodeEditText extends LinearLayout {

	// No 0/O, 1/l/I: they are easy to mistake for each other.
	private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
	/**
	 * Number of characters in a code. The letter spacing in createNewBitmap fits exactly four.
	 */
	private static final int LENGTH = 4;

	private final Random random = new Random();
	private final EditText et_tools_checkcode_input;
	private final ImageView img_tools_check_code;
	private String randomCode;

	public CheckCodeEditText(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.tools_checkcode_edit_text, this, true);
		et_tools_checkcode_input = (EditText) view.findViewById(R.id.et_tools_checkcode_input);
		img_tools_check_code = (ImageView) view.findViewById(R.id.img_tools_check_code);
		view.findViewById(R.id.tv_tools_check_code_reload).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createNewBitmap();
			}
		});
		createNewBitmap();
	}

	public Editable getText() {
		return et_tools_checkcode_input.getText();
	}

	public String getRandomCode() {
		return randomCode;
	}

	/**
	 * Picks a new code and draws it, each letter in its own colour, over a few noise lines.
	 */
	public void createNewBitmap() {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			code.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		randomCode = code.toString();

		float density = getResources().getDisplayMetrics().density;
		// The image is 100 by 40 dp, for example 200 by 80 pixels at density 2.
		int width = (int) (100 * density);
		int height = (int) (40 * density);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The text is 70% of the image height, so its baseline at 75% leaves room for most
		// letters.
		paint.setTextSize(height * 0.7f);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// Draws only character i of the code. The letters start at 6%, 29%, 52% and 75% of the
			// width.
			canvas.drawText(randomCode, i, i + 1, width * (0.06f + 0.23f * i), height * 0.75f, paint);
		}
		// Three lines in random colours cross the letters to make them harder to read by machine.
		for (int i = 0; i < 3; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(width), random.nextInt(height),
					random.nextInt(width), random.nextInt(height), paint);
		}
		img_tools_check_code.setImageBitmap(bitmap);
	}

	private int randomColor() {
		// Each channel stays below 160, so letters and lines stay dark against the white
		// background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
