/*
 * Binds a list of Call2Bean contacts to call rows showing the name and phone number. Clicking a
 * row starts a direct phone call to that number, or shows a warning prompt when the number is
 * missing. A recycled row view carries its ViewHolder as its tag, so the child views are looked up
 * only once per inflated row.
 */
package com.briverex.remotecontrol.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.Call2Bean;

import java.util.List;

public class CallingAdapter extends BaseAdapter {

	/***
	 * 上下文对象
	 */
	private Context mContext;

	/***
	 * 数据列表
	 */
	private List<Call2Bean> callingList;

	/**
	 * 布局填充器
	 */
	private LayoutInflater layoutInflater;

	/** ListView的组件的封装类 */
	private ViewHolder viewholder;

	/**
	 * 构造方法
	 * 
	 * @param mContext
	 * @param callingList
	 */
	public CallingAdapter(Context mContext, List<Call2Bean> callingList) {
		this.mContext = mContext;
		this.callingList = callingList;
		layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return callingList.size();
	}

	@Override
	public Object getItem(int position) {
		return callingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.call_view_item, null);

			// The holder is kept in a field that is overwritten on every getView call. It is only
			// meaningful during the current bind.
			viewholder = new ViewHolder();

			viewholder.CallName = (TextView) convertView.findViewById(R.id.textView_nickname);
			viewholder.telephone = (TextView) convertView.findViewById(R.id.textView_telephone);

			viewholder.image = (ImageView) convertView.findViewById(R.id.imageView_person);

			// 将ViewHolder存储在View中（即将控件的引用添加到View中）
			convertView.setTag(viewholder);
		} else {
			// 从View中取出ViewHolder
			viewholder = (ViewHolder) convertView.getTag();
		}

		viewholder.CallName.setText(callingList.get(position).getCallName());
		viewholder.telephone.setText(callingList.get(position).getCallTel());

		// A fresh listener is attached on every bind and captures the bean at this position, so a
		// recycled row always dials the contact it currently shows.
		convertView.setOnClickListener(new CallOnClickListener(callingList.get(position)));

		return convertView;
	}

	class CallOnClickListener implements View.OnClickListener {

		Call2Bean callingInfo;

		public CallOnClickListener(Call2Bean callingInfo) {
			this.callingInfo = callingInfo;
		}

		@Override
		public void onClick(View v) {

			// A null bean, a null number or a zero-length number all fall through to the warning
			// prompt instead of an intent.
			if (callingInfo != null && !isEmptyString(callingInfo.getCallTel())) {
				// ACTION_CALL places the call immediately rather than opening the dialer, which on
				// Android requires the CALL_PHONE permission.
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + callingInfo.getCallTel()));
				mContext.startActivity(intent);
			} else {
				Prompt prompt = new Prompt(mContext);
				prompt.setBackgroundResource(R.drawable.tools_prompt);
				prompt.setIcon(R.drawable.tools_prompt_warning);
				prompt.setText("电话号码为空！");
				prompt.show();
			}
		}

	}

	/**
	 * 判断是否是一个空的字符串
	 * 
	 * @param msg
	 *            传入的字符串
	 * @return true:字符串是空的 false:字符串有内容的
	 */
	private static boolean isEmptyString(String msg) {
		// Only null or length zero count as empty. A number of just spaces, such as " ", passes
		// and is still dialled.
		return msg == null || msg.length() <= 0;

	}

	/**
	 * ListView的组件的封装类
	 */
	public static class ViewHolder {
		TextView CallName;

		ImageView image;

		TextView telephone;

	}
}
