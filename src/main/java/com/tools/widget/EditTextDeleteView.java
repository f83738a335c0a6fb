/*
 * Compound input row that inflates a layout with a label, an edit field and a delete icon, and
 * shows the icon only while the field holds text. Tapping the icon clears the field, which fires
 * the text watcher and hides the icon again. getText, setText and setHintText pass straight
 * through to the edit field.
 */
package com.tools.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briverex.remotecontrol.R;

public class EditTextDeleteView extends LinearLayout {

	private EditText et_tools_edit_text = null;
	private ImageView img_tools_edit_delete = null;
	private TextView tv_tools_edit_text_view = null;
	
	public EditTextDeleteView(Context context, String viewText) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the root's own layout params are dropped and the
		// MATCH_PARENT width given to addView below applies instead.
		View view = inflater.inflate(R.layout.tools_edit_text_delete_able, null);
		tv_tools_edit_text_view = (TextView) view.findViewById(R.id.tv_tools_edit_text_view);
		tv_tools_edit_text_view.setText(viewText);
		
		img_tools_edit_delete = (ImageView) view.findViewById(R.id.img_tools_edit_delete);
		img_tools_edit_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field is assigned after this listener is built; this works because a click
				// can only arrive after the constructor has finished.
				et_tools_edit_text.setText("");
			}
		});
		// Hidden at the start; the watcher below shows it on the first change that leaves text in
		// the field.
		img_tools_edit_delete.setVisibility(View.GONE);
		
		et_tools_edit_text = (EditText) view.findViewById(R.id.et_tools_edit_text);
		et_tools_edit_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 有内容时显示删除按钮
				if(s.length() > 0){
					img_tools_edit_delete.setVisibility(View.VISIBLE);
				}
				else{
					img_tools_edit_delete.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	
	public String getText(){
		return et_tools_edit_text.getText().toString();
	}
	
	
	public void setText(String text){
		et_tools_edit_text.setText(text);
	}
	
	public void setHintText(String hint){
		et_tools_edit_text.setHint(hint);
	}
}
