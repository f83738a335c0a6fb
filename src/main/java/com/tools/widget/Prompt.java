/*
 * Builds and shows a custom toast: an icon stacked above a line of text on a background drawable.
 * Setters only store values in fields; show() lazily creates the image, text, layout and toast
 * once, then reuses them and applies the stored icon, text, size, colour and duration on each
 * call. The success, warning and error methods set a fixed icon and the text before calling
 * show(). Their static versions build a fresh Prompt each time, so cancel() on another instance
 * cannot reach those toasts. showToast skips all of this and shows a plain long system toast.
 */
package com.tools.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tools.util.Log;
import com.briverex.remotecontrol.R;

/**
 * 弱消息提示
 */
public class Prompt {
	private static final String TAG = Prompt.class.getSimpleName();
	private Context context = null;
	
	/**
	 * One params object is shared by the image, the text and the layout, so setting its gravity in
	 * show() affects all three.
	 */
	private LinearLayout.LayoutParams paramWrap = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	
	private TextView textView = null;
	private ImageView imageView = null;
	private LinearLayout linearShow = null;
	/**
	 * Drawable id set as the image background, not a view id.
	 */
	private int imageViewID = 0;
	private Toast toast = null;
	private int gravity =  Gravity.CENTER;
	private int backgroundResourceID = R.drawable.tools_prompt;
	private int textSize = 20;
	private int textColor = Color.WHITE;
	private String showText = "";
	/**
	 * 0 equals Toast.LENGTH_SHORT; the value is passed to Toast.setDuration unchanged.
	 */
	private int duration = 0;
	
	public Prompt(Context context) {
		super();
		init(context);
	}
	
	@Deprecated
	public static Prompt getInstance(Context context){
		return new Prompt(context);
	}
	
	private void init(Context context){
		// A null context throws here, before any setter or show() can use it.
		if(null == context) throw new NullPointerException("context == null");
		this.context = context;
		// Sets the same values as the field initialisers, plus the success icon that imageViewID
		// otherwise lacks.
		this.defaultSet();
	}
	
	private static boolean isEmptyString(String src){
		if(null == src || src.length() <= 0) return true;
		return false;
	}
	
	/**
	 * 默认值初始化
	 */
	private void defaultSet(){
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.tools_prompt);
		setIcon(R.drawable.tools_prompt_successed);
		setTextSize(20);
		setTextColor(Color.WHITE);
		setDuration(0);
		setText("");
	}
	
	public void setBackgroundResource(int resid){
		this.backgroundResourceID = resid;
	}
	
	public void setIcon(int resId){
		this.imageViewID = resId;
	}
	
	public void setTextSize(int size){
		this.textSize = size;
	}
	
	public void setTextColor(int color){
		this.textColor = color;
	}
	
	public void setText(String text){
		this.showText = text;
	}
	
	public void setText(int resId){
		// The string is resolved right away through the context and stored as plain text.
		String text = context.getString(resId);
		this.setText(text);
	}
	
	public void setDuration(int duration){
		this.duration = duration;
	}
	
	public void setGravity(int gravity){
		this.gravity = gravity;
	}
	
	public void show(){
		Log.d(TAG, "Prompt.show()");
		
		if(null == imageView){
			imageView = new ImageView(context);
			imageView.setLayoutParams(paramWrap);
		}
		imageView.setBackgroundResource(imageViewID);
		
		if(null == textView){
			textView = new TextView(context);
			// Gravity is copied into the shared params only when the text view is first created,
			// so setGravity after the first show() does not move the text.
			paramWrap.gravity = gravity;
			textView.setLayoutParams(paramWrap);
		}
		textView.setTextSize(textSize);
		textView.setTextColor(textColor);
		textView.setText(showText);
		
		if(null == linearShow){
			linearShow = new LinearLayout(context);
			linearShow.setLayoutParams(paramWrap);
			linearShow.setOrientation(LinearLayout.VERTICAL);
		}
		linearShow.setBackgroundResource(backgroundResourceID);
		// Children are added only once; later calls reuse the same image and text views with
		// updated content.
		if(linearShow.getChildCount() <= 0){
			linearShow.addView(imageView);
			linearShow.addView(textView);
		}
		
		if(null == toast){
			toast = new Toast(context);
			// Toast gravity and view are fixed when the toast is first created, so later
			// setGravity calls leave this toast's position unchanged.
			toast.setGravity(gravity, 0, 0);
			toast.setView(linearShow);
		}
		
		toast.setDuration(duration);
		toast.show();
	}
	
	
	@Deprecated
	public void show(int imageViewID, String viewText){
		Log.d(TAG, "Prompt.show()");
		
		if(null == imageView){
			imageView = new ImageView(context);
			imageView.setLayoutParams(paramWrap);
		}
		imageView.setBackgroundResource(imageViewID);
		
		if(null == textView){
			textView = new TextView(context);
			paramWrap.gravity = gravity;
			textView.setLayoutParams(paramWrap);
		}
		textView.setTextSize(textSize);
		textView.setTextColor(textColor);
		textView.setText(viewText);
		
		if(null == linearShow){
			linearShow = new LinearLayout(context);
			linearShow.setLayoutParams(paramWrap);
			linearShow.setOrientation(LinearLayout.VERTICAL);
		}
		linearShow.setBackgroundResource(backgroundResourceID);
		if(linearShow.getChildCount() <= 0){
			linearShow.addView(imageView);
			linearShow.addView(textView);
		}
		
		if(null == toast){
			toast = new Toast(context);
			toast.setGravity(gravity, 0, 0);
			toast.setView(linearShow);
		}
		
		toast.setDuration(duration);
		toast.show();
	} 
	
	/**
	 * 成功提示
	 */
	public void showSuccessful(String text){
		this.setIcon(R.drawable.tools_prompt_successed);
		this.setText(text);
		this.show();
	}
	
	/**
	 * 警告提示<br>
	 * icon：R.drawable.tools_prompt_warning<br>
	 * text：提示文字
	 */
	public void showWarning(String text){
		this.setIcon(R.drawable.tools_prompt_warning);
		this.setText(text);
		this.show();
	}
	
	/**
	 * 错误提示<br>
	 * icon：R.drawable.tools_prompt_error<br>
	 * text：提示文字
	 */
	public void showError(String text){
		this.setIcon(R.drawable.tools_prompt_error);
		this.setText(text);
		this.show();
	}
	
	private static Prompt makeDefault(Context context){
	    Prompt prompt = null;
	    if(null == context){
	        // Unlike the constructor, a null context is reported by printing a stack trace and
	        // yields null, which the static callers check.
	        new NullPointerException("context == null").printStackTrace();
	        return null;
	    }
        prompt = new Prompt(context);
        return prompt;
	}
	
	/**
	 * 成功提示
	 */
	public static void showSuccessful(Context context, String text){
	    Prompt prompt = makeDefault(context);
	    if(null == prompt) return;
	    prompt.showSuccessful(text);
	}
	
	public static void showSuccessful(Context context, int resId){
	    String text = context.getString(resId);
	    showSuccessful(context, text);
	}
	
	/**
	 * 警告提示<br>
	 * icon：R.drawable.tools_prompt_warning<br>
	 * text：提示文字
	 */
	public static void showWarning(Context context, String text){
	    Prompt prompt = makeDefault(context);
        if(null == prompt) return;
        prompt.showWarning(text);
	}
	
	public static void showWarning(Context context, int resId){
        String text = context.getString(resId);
        showWarning(context, text);
    }
	
	/**
	 * 错误提示<br>
	 * icon：R.drawable.tools_prompt_error<br>
	 * text：提示文字
	 */
	public static void showError(Context context, String text){
	    Prompt prompt = makeDefault(context);
        if(null == prompt) return;
        prompt.showError(text);
	}
	
	public static void showError(Context context, int resId){
        String text = context.getString(resId);
        showError(context, text);
    }
	
	
	/**
	 * 取消显示
	 */
	public void cancel(){
		if(null == toast) return;
		// Affects only the toast this instance created; toasts from the static helpers or from
		// showToast are out of its reach.
		toast.cancel();
	}
	
	public static void showToast(Context context, String text){
	    if(null == context){
	        new NullPointerException("context == null").printStackTrace();
	        return;
	    }
        // Null or empty text is reported with a printed stack trace, and nothing is shown.
        if(isEmptyString(text)){
            new NullPointerException("text == null").printStackTrace();
            return;
        }
        // Bypasses the custom view and always uses LENGTH_LONG.
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
	
	public static void showToast(Context context, int resId){
        if(null == context){
            new NullPointerException("context == null").printStackTrace();
            return;
        }
        // The context is checked before getString, so a null context is reported instead of
        // throwing.
        showToast(context, context.getString(resId));
    }

}
