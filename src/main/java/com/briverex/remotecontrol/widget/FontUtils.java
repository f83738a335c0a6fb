/*
 * Applies a font asset, a yellow colour and a text size to TextViews. Each instance loads the
 * typeface from assets when it is constructed, and getIntance builds a new instance on every call.
 */
package com.briverex.remotecontrol.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.briverex.remotecontrol.R;

@Deprecated
public class FontUtils {

	public static FontUtils getIntance(Context context) {
		return new FontUtils(context);
	}

	public FontUtils(Context context) {
		this.context = context;
		face = Typeface.createFromAsset(context.getAssets(),
				"fonts/DIGIFACEWIDE.TTF");
	}

	private Context context;

	public Typeface face = null;

	float textSize = 0;
	/**
	 * Uses a fixed size of 12 in the default scaled units. The overload below stores the caller's
	 * size instead, and both record the last size in textSize.
	 */
	public void setFont(TextView tv) {
		textSize = 12;
		tv.setTypeface(face);
		tv.setTextSize(textSize);
		tv.setTextColor(context.getResources().getColor(R.color.yellow1));
	}

	public void setFont(TextView tv, float fontSize) {
		textSize = fontSize;
		tv.setTypeface(face);
		tv.setTextSize(textSize);
		tv.setTextColor(context.getResources().getColor(R.color.yellow1));
	}

}
