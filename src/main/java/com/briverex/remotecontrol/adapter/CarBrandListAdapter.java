/*
 * Adapts CarDateInfo entries to rows that show a brand name and a brand image. The image URL is
 * completed with the server address when it is not already absolute, and is then loaded through
 * the shared Universal Image Loader instance. Rows reuse a ViewHolder stored in the view's tag.
 */
package com.briverex.remotecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tools.util.Log;
import com.tools.util.VerifyUtil;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.CarDateInfo;
import com.briverex.remotecontrol.ram.HttpDomain;

import java.util.List;

/**
 * 车型列表listview适配器
 */
public class CarBrandListAdapter extends BaseAdapter {

	private final static String TAG = CarBrandListAdapter.class.getSimpleName();
	/**
	 * 下拉列表数据
	 */
	List<CarDateInfo> carDateInfos = null;
	/**
	 * 上下文对象
	 */
	Context mContext;
	/**
	 * 布局填充器
	 */
	private LayoutInflater layoutInflater;

	/**
	 * 构造方法
	 * 
	 * @param mContext
	 */
	public CarBrandListAdapter(Context mContext) {
		this.mContext = mContext;
		layoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * The one-argument constructor leaves carDateInfos null. getCount and getView require this
	 * constructor, or an assignment before the adapter is used.
	 */
	public CarBrandListAdapter(Context mContext, List<CarDateInfo> carDateInfos) {
		this.mContext = mContext;
		this.carDateInfos = carDateInfos;
		layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return carDateInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return carDateInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.car_type_list_item_view, null);
			viewHolder = new ViewHolder();

			// 查找到引用的控件
			viewHolder.image_pic = (ImageView) convertView.findViewById(R.id.imageView_pic);

			viewHolder.title = (TextView) convertView.findViewById(R.id.textView_titles);

			// 将ViewHolder存储在View中（即将控件的引用添加到View中）
			convertView.setTag(viewHolder);
		} else {
			// 从View中取出ViewHolder
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(carDateInfos.get(position).getCarDateName());

		// The URL is logged both before and after it is completed, so the log shows both the raw
		// and the final value.
		String url = carDateInfos.get(position).getUrlBrand();
		Log.e(TAG, "url:" + url);
		// 相对路径时补全服务器地址
		if (!VerifyUtil.isHttpURL(url) && !VerifyUtil.isHttpsURL(url)) {
			url = HttpDomain.getUrl2() + "/" + url;
		}
		Log.e(TAG, "url:" + url);
		// The image loads asynchronously into the holder's ImageView, which may belong to a
		// recycled row.
		ImageLoader.getInstance().displayImage(url, viewHolder.image_pic);
		return convertView;
	}

	/**
	 * ListView的组件的封装类
	 */
	public static class ViewHolder {
		/**
		 * 车辆图片
		 */
		ImageView image_pic;
		/**
		 * 车辆型号名称
		 */
		TextView title;
	}
}
