/*
 * Shows one news article in a WebView. initMember reads the article id from the intent and sets up
 * the WebView. When the window attaches, a loader starts and its wait view is registered. In the
 * background, the request fields are URL-encoded onto the details endpoint and fetched with the
 * session id. When loading ends, the bytes are converted to the local charset and checked with the
 * error bean. Error code 1 shows the first PageData record's HTML, code 100 is handled as a
 * session timeout, and any other code puts the server message in the wait view.
 */
package com.briverex.remotecontrol.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.util.Log;
import com.tools.util.VerifyUtil;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.NewsDetails1Bean;
import com.briverex.remotecontrol.http.bean.NewsDetails2Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpDomain;
import com.briverex.remotecontrol.ram.HttpRam;

import java.util.List;

public class NewsDetailsUI extends AbsUI {
	private static final String TAG = NewsDetailsUI.class.getSimpleName();

	protected TitleBar titleBar;
	protected WebView webView;

	public final static String Extra_ID = "id";
	protected NewsDetails2Bean newsDetails2Bean;
	
	/**
	 * Stays -1 when there is no intent or no extras. If extras exist but lack the key, getInt
	 * gives 0.
	 */
	private int __Id = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_news_details);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		webView = (WebView) findViewById(R.id.web_news_details);
	}

	@Override
	protected void initControlEvent() {
	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		Log.e(TAG, "解包()");
		Intent intent = getIntent();
		if(intent != null){
			Bundle extras = intent.getExtras();
			if (extras != null){
				this.__Id = extras.getInt(Extra_ID);
			}else{
				Log.e(TAG, "解包():extras == null");
			}			
		}else{
			Log.e(TAG, "解包():intent == null");
		}
		Log.e(TAG,"Extra_ID __Id:"+__Id);
		setWebView();
	}
	
	public void setWebView(){
    	// 点击超链接的时候调用
       webView.setWebViewClient(new WebViewClient(){  
           @Override  
           public boolean shouldOverrideUrlLoading(WebView view, String url) {  
               webView.loadUrl(url);  
               return true;  
           }  
       });    
       
       //调用js提示框(JavaScript alert strings)
       webView.setWebChromeClient(new WebChromeClient(){  
           // Returning false leaves the alert to the WebView's default handling.
           public boolean onJsAlert(WebView view, String url, String message, JsResult result) {  
               return false;   
           }    
       });  
       
       WebSettings webSettings = webView.getSettings();  
       // Single-column layout, JavaScript on, and zoom allowed but starting at the close level.
       webSettings.setLayoutAlgorithm( WebSettings.LayoutAlgorithm.SINGLE_COLUMN ); 
       webSettings.setJavaScriptEnabled(true);  
       // 支持缩放
       webSettings.setBuiltInZoomControls(true); 
       webSettings.setSupportZoom(true);       
       webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
	}
	
	/**
	 * Loads the HTML with an empty base URL. Empty content shows a "content empty" warning. A null
	 * WebView with non-empty content does nothing.
	 */
	public void showWebView(WebView webView, String str) {
		if(webView != null && !isEmptyString(str)){
			webView.loadDataWithBaseURL(
					"", 
					str, 
					"text/html", "UTF-8", "");
		}else{
			if(isEmptyString(str)){
				Prompt.showWarning(this.context, "内容为空");
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("资讯详情");
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						stopUI(ui);
					}
				});
		// Loading waits until the window is attached, so the title bar is set up before
		// onStartLoader registers the wait view.
		super.startLoader(355432);
		super.onAttachedToWindow();
	}

	@Override
	protected void onStartLoader() {
		super.setWaitViewId(R.id.wait_ui_news_details);
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		HttpTool http = super.getTaskLoader().getHttp();
		NewsDetails1Bean bean = new NewsDetails1Bean();
		bean.setFunType("GetContentsData");
		// The id is sent as text, for example "-1" when no id was passed in.
		bean.setNewsID(String.valueOf(__Id));
		bean.setType("0");
		http.setSessionId(HttpRam.getSessionId());
		// The bean's fields are URL-encoded with the configured URL charset and appended to the
		// details endpoint.
		String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
		String url = HTTPURL.getNewDetails() + urlParame;
		Log.e(TAG, "url:" + url);
		return http.doGet(url);
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
		// Converts the response from the server's text charset to the local charset before it is
		// parsed.
		String result = Charset.convertString(bytes,
				HttpRam.getTextcharset(), HttpRam.getLocalcharset());
		ErrorMsgBean msg = HttpOperate.getErrorMsg(ui, result);

		// A null error bean leaves the page unchanged.
		if (msg != null) {	
			Log.e(TAG,"Err:"+msg.getErr());
			Log.e(TAG,"Msg:"+msg.getMsg());
			int err = msg.getErr();			
			if (err == 1) {
				JSONObject jsonObject = JSON.parseObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("PageData");
				if(jsonArray != null){
					Log.e(TAG, "jsonArray size:" + jsonArray.size());
					List<NewsDetails2Bean> list = JSON.parseArray(jsonArray.toJSONString(), NewsDetails2Bean.class);
					if(list != null){
						int count = list.size();
						if(count > 0){
						Log.e(TAG, "list.size():" + list.size());
							// Only the first PageData record is shown. Any later records are
							// ignored.
							newsDetails2Bean = list.get(0);
							if(newsDetails2Bean != null){
							NewsDetails2Bean o = newsDetails2Bean;
							
								String url = o.getImgPath();								
								// A relative image path gets the domain prefix. For example
								// "img/a.jpg" becomes getUrl2() followed by "img/a.jpg", while
								// http and https URLs stay as they are.
								if(! VerifyUtil.isHttpURL(url) 
										&& ! VerifyUtil.isHttpsURL(url)){
									url = HttpDomain.getUrl2() + url;
								}
								Log.i(TAG, "sss url:"+url);
								
								String contents = o.getContents();
								showWebView(webView, contents);
							}
						}
					}
				}
			} else if (err == 100) {
				// Code 100 means the session timed out, and HttpOperate handles it.
				HttpOperate.handleTimeout(this.context);
			} else {
				// Any other code shows the server's message in the wait view.
				super.setWaitText(msg.getMsg());
			}
		}
	}
}
