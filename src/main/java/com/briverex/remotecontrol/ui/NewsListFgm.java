/*
 * Shows a list of news items fetched from the server and opens a detail screen for the tapped
 * item. initMember binds a NewsAdapter to the shared newsList2Bean list, then creates and runs an
 * HTTP task. The task's background step sends a GET request carrying the session id. Its
 * onPostExecute reads the error code, appends parsed PageData entries to that same list and
 * refreshes the view. Each row keeps its bean in a ViewTag, which the item-click listener reads to
 * pass the news id on, and the task is cancelled when the view is destroyed.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tools.app.AbsListFgm;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.util.Log;
import com.tools.util.VerifyUtil;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.NewsList1Bean;
import com.briverex.remotecontrol.http.bean.NewsList2Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpDomain;
import com.briverex.remotecontrol.ram.HttpRam;

import java.util.ArrayList;
import java.util.List;

public class NewsListFgm extends AbsListFgm {
	private static final String TAG = NewsListFgm.class.getSimpleName();

	ListView listView ;
	protected BaseAdapter listAdapter = null;
	protected AbsTaskHttp<String, String, String> task;
	/**
	 * Held by this fragment and passed by reference to NewsAdapter, so appending here and
	 * refreshing the adapter is how results reach the screen.
	 */
	protected  List<NewsList2Bean> newsList2Bean=new ArrayList<NewsList2Bean>();
	@Override
	protected void initControl() {
		listView=(ListView) ui.findViewById(android.R.id.list);
	}
	@Override
	protected void initControlEvent() {
		super.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "onItemClick:arg2:" + position + ",arg3:" + id);

				// The tag is set in getView, so its bean is the item last bound to this row.
				ViewTag viewTag = (ViewTag) view.getTag();
				if (viewTag != null) {
					Log.i(TAG, "onItemClick:getNewsID:" + viewTag.newsList2Bean.getNewsID());

					Intent intent = new Intent(context, NewsDetailsUI.class);
					// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
					// context that is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("id", viewTag.newsList2Bean.getNewsID());
					context.startActivity(intent);

					
				}
			}
		});
	}
	
	@Override
	protected void initMember() {
		Log.e(TAG, "initMember()");
		// The adapter is bound first so the list exists before the request fills it.
		initAdapter();
		executeTask();

	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			Log.e(TAG, "isVisibleToUser");
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.e(TAG, "onListItemClick()");
		super.onListItemClick(l, v, position, id);
	}
	
	protected void initAdapter() {
		listAdapter = new NewsAdapter(context, newsList2Bean);
		super.setListAdapter(listAdapter);
	}
	
	protected void createTask() {
		task = new AbsTaskHttp<String, String, String>(context) {
			@Override
			protected void onPreExecute() {
				// Hides the list behind the progress state until onPostExecute calls
				// setListShown(true).
				setListShown(false);
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(String... params) {
				Log.e(TAG, "doInBackground()");
				NewsList1Bean newsList1Bean =new NewsList1Bean();
				newsList1Bean.setFunType("GetNewsData");
				newsList1Bean.setType("0");
				
				http.setSessionId(HttpRam.getSessionId());
				// The query is built from the bean's fields, URL-encoded in the configured URL
				// charset, and appended directly to the news-list URL.
				String xAgr=BeanTool.toURLEncoder(newsList1Bean, HttpRam.getUrlcharset());
			  String url = HTTPURL.getNewsList() + xAgr;
			  Log.e(TAG, "url:" + url);

			  // The response is converted from the server's text charset to the local charset
			  // before it is returned.
			  String resultNews = Charset.convertString(http.doGet( url),  HttpRam.getTextcharset(), HttpRam.getLocalcharset());
			  Log.e(TAG, "resultNews:" + resultNews);

				return resultNews;
			}
			@Override
			protected void onHttpFailed(HttpTool.Error error,Exception exception, int status, byte[] result) {
				Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:" + status);
				HttpOperate.handleHttpFailed(ui, error, exception, status);
			}
			@Override
			protected void onPostExecute(String result) {
				Log.e(TAG, "onPostExecute():result:" + result);
				boolean isResultSuccessed = false;
				setListShown(true);
				// Routing by error code: err 1 parses PageData. err 100 runs timeout handling and
				// returns early, skipping super.onPostExecute. err 0 shows the no-news prompt. Any
				// other code, or a null bean, leaves isResultSuccessed false and shows the retry
				// empty text.
				ErrorMsgBean errorMsgBean = HttpOperate.getErrorMsg(ui, result);
				if (errorMsgBean != null) {
					Log.e(TAG, "Err:" + errorMsgBean.getErr());
					Log.e(TAG, "Msg:" + errorMsgBean.getMsg());
					
					
					int err = errorMsgBean.getErr();

					if (err == 1) {
						isResultSuccessed = true;

						// Entries are appended to what the list already holds; if PageData is
						// absent the call still counts as a success, but the list is not
						// refreshed.
						JSONObject jsonObject = JSON.parseObject(result);
						JSONArray jsonArray = jsonObject.getJSONArray("PageData");
						if (jsonArray != null) {
							Log.e(TAG, "jsonArray size:" + jsonArray.size());
							List<NewsList2Bean> list = JSON.parseArray(jsonArray.toJSONString(),NewsList2Bean.class);
							if (list != null) {
								Log.e(TAG, "list.size():" + list.size());
								newsList2Bean.addAll(list);
								Log.e(TAG, "NewsList2Bean():" + newsList2Bean.size());
							}
							refreshListView(listAdapter);
						}
					} else {
						if (err == 100) { // 超时错误，请重新登陆
							HttpOperate.handleTimeout(context);
							return;
						}
						if (err == 0) {
							isResultSuccessed = true;
							dealReturnMsg(errorMsgBean);
						}
					}
				}

				if (isResultSuccessed == false) {
					setEmptyText("获取失败，请重试。");
					HttpOperate.handleResultHttpError(ui, errorMsgBean);
				}
				Log.e(TAG, "onPostExecute(end):isResultSuccessed:" + isResultSuccessed);
				super.onPostExecute(result);
			}
			
		};
	}
	/**
	 * 处理返回信息
	 * 
	 * @param errorMsgBean
	 *            返回的消息对象
	 */
	protected void dealReturnMsg(ErrorMsgBean errorMsgBean) {
		// The prompt starts with the warning icon, and a non-null bean switches it to the error
		// icon, which err 0 and err 1 then override. Codes other than -1, 0 and 1 show an empty
		// message with the error icon; a null bean shows nothing.
		String msg = "";
		Prompt prompt = new Prompt(context);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);
		if (errorMsgBean != null) {
			int err = errorMsgBean.getErr();
			prompt.setIcon(R.drawable.tools_prompt_error);
			if (err == -1) {
				msg = "查询失败！请重试";
			} else {
				
				if (err==0) {
					msg = "无资讯信息";
					prompt.setIcon(R.drawable.tools_prompt_warning);
				}
			}
			
			if (err == 1) {
				msg = "成功";
				prompt.setIcon(R.drawable.tools_prompt_successed);
			}

			prompt.setText(msg);
			prompt.show();
		}
	}
	protected void executeTask() {
		// Each call builds a new task, so the field always refers to the latest request, which
		// cancelTask stops.
		createTask();
		if (task != null) {
			task.execute();
		}
		
	}
	
	protected void cancelTask() {
		if (task != null) {
			task.cancel();
		}
		
	}

	@Override
	public void onDestroyView() {
		// Cancels any request still running when the list's view is destroyed.
		cancelTask();
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	protected class NewsAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private List<NewsList2Bean> listBean;
		private Context context;

		public NewsAdapter(Context context, List<NewsList2Bean> newsBean) {
			this.context = context;
			this.listBean = newsBean;
			this.layoutInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty, so the adapter reports no rows.
			return (listBean == null ? 0 : listBean.size());
		}

		@Override
		public Object getItem(int position) {
			return (listBean == null ? -1 : listBean.get(position));
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.e(TAG, "getView()");
			
			ViewTag viewTag = null;
			// Recycled rows reuse the ViewTag stored on them, which skips inflation and the view
			// lookups.
			if (convertView == null) {
				Log.e(TAG, "convertView == null");
				viewTag = new ViewTag();
				convertView = layoutInflater.inflate(R.layout.listview_news, null);
				
				if (convertView == null) {
					Log.e(TAG, "convertView == null >> return");
					return null;
				}
				viewTag.title = (TextView) convertView.findViewById(R.id.title);
				viewTag.image = (ImageView) convertView.findViewById(R.id.image);
				viewTag.content = (TextView) convertView.findViewById(R.id.content);
				
				convertView.setTag(viewTag);
			} else {
				Log.e(TAG, "convertView != null position:" + position);
				viewTag = (ViewTag) convertView.getTag();
			}
			
			
			// Storing the bean on the tag is what lets the click listener find the item behind a
			// row.
			viewTag.newsList2Bean = listBean.get(position);
			viewTag.title.setText(listBean.get(position).getTitle());
			String url = listBean.get(position).getImgPath();
			if (VerifyUtil.isHttpURL(url) || VerifyUtil.isHttpsURL(url)) {
				// 已是完整地址，直接使用
			} else {// 相对路径，补全域名
				url = HttpDomain.getUrl2() + url;
			}
			Log.i(TAG, "url:" + url);
			
			// ImageLoader fetches the image and fills the row's ImageView asynchronously.
			ImageLoader.getInstance().displayImage(url,viewTag.image);

			Log.e(TAG, "imageLoader displayImage.....");
			
			viewTag.content.setText(listBean.get(position).getAbstract());
			
			return convertView;
		}
		
	}
	
	/**
	 * Row holder: the view references avoid repeated findViewById calls, and newsList2Bean ties
	 * the row to its data for clicks.
	 */
	protected  final class ViewTag {
		public  TextView title;
		public  TextView content;
		public  ImageView image;
		public  NewsList2Bean newsList2Bean;
	}
}
