/*
 * Shows one of three server-hosted web pages in a WebView: the function introduction, the
 * registration protocol or the installation guide. initMember picks the page from two static flags
 * that the caller sets before opening the screen. Each page loader builds a URL from the
 * configured base addresses and the project type code, shows a toast and loads the URL; the title
 * text is applied later through myHandler. A separate background loader builds a phone-help URL,
 * loads it into the same WebView through the view's thread and also fetches it over HTTP with the
 * stored session id.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.app.AbsUI;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpTool;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.UpdateAPKRequestBean;
import com.briverex.remotecontrol.http.bean.InstallHelp1Bean;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;

public class HelpDocumentUI extends AbsUI {

   public static final String TAG = HelpDocumentUI.class.getSimpleName();
   /**
    * initMember reads these flags once and resets the one it acts on to false, so a later open
    * with neither flag set falls back to the function introduction.
    */
   public static boolean isLoadRegProtocol = false;
   public static boolean isInstallHelp = false;
   private WebView wv;

   private String helpDocUrl = "/view/Personal/help1.htm";
   private ImageView imgView;

   protected TitleBar titleBar;   //标题栏
   private TextView tvBacktoTop;
   private String models;
   String types;
   int typesId;
   private int modelsId;
   public static final int REQUEST_MODELS = 0x05;
   /**
    * Milliseconds between steps of the scroll-to-top animation.
    */
   private int delayTime = 10;

   // 逐步向左上滚动，直到回到顶部
   private Runnable toTopRunnable = new Runnable() {

      public void run() {

         // Each step moves 150 px up and left and reposts itself until both offsets would go
         // negative. Example from scroll (0, 400): toX is -150 and toY is 250, so the toX < 0
         // branch scrolls to (0, 250); the next step goes to (0, 100); then both would be negative
         // and the branch for that case snaps to (0, 0) without reposting.
         int toX = wv.getScrollX() - 150;
         int toY = wv.getScrollY() - 150;
         Log.d(TAG, "toX" + toX + " toY" + toY);
         if (toX >= 0 && toY >= 0) {
            wv.scrollTo(toX, toY);
            new Handler().postDelayed(toTopRunnable, delayTime);
         } else if (toX < 0 && toY < 0) {
            wv.scrollTo(0, 0);
         } else if (toX < 0) {
            wv.scrollTo(wv.getScrollX(), toY);
            new Handler().postDelayed(toTopRunnable, delayTime);
         } else if (toY < 0) {
            wv.scrollTo(toX, wv.getScrollY());
            new Handler().postDelayed(toTopRunnable, delayTime);
         }

      }
   };
   private String titleStr = "功能介绍";

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      setContentView(R.layout.ui_help_document);
      super.onCreate(savedInstanceState);
   }

   @Override
   protected void initControl() {
      titleBar = new TitleBar();
      wv = (WebView) findViewById(R.id.webview_help_doc);
      imgView = (ImageView) findViewById(R.id.img_backto_top);
      tvBacktoTop = (TextView) findViewById(R.id.tv_top);
      imgView.setVisibility(View.GONE);
      tvBacktoTop.setVisibility(View.GONE);

   }

   /**
    * Positions v by its left and top margins, truncating the float coordinates; v's layout params
    * must be FrameLayout params or the cast throws.
    */
   private void moveLocation(final View v, float curX, float curY) {

      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v
            .getLayoutParams();

      //设置边距.
      params.leftMargin = (int) curX;
      params.topMargin = (int) curY;

      v.setLayoutParams(params); //必须设置后参数后view才会动

   }

   @Override
   protected void initControlEvent() {
   }

   /**
    * @Title: loadHelpDocument 
    * @Description: 加载帮助文档 
    */
   private void loadHelpDocument() {
      String url = HTTPURL.getUrl2() + "/view/Personal/help"
            + Config.getProjectTypeCode() + ".htm";
      Prompt.showToast(context, "正在加载页面.");
      Log.i(TAG, "webview url:" + url);
      wv.loadUrl(url);
   }

   /**
    * 加载注册协议
    * @Title: loadRegProtocol 
    */
   private void loadRegProtocol() {
      String url = HTTPURL.getReg_protocol() + Config.getProjectTypeCode();
      Prompt.showToast(context, "正在加载页面.");
      Log.i(TAG, "webview url:" + url);
      wv.loadUrl(url);
   }

   /**
    * 加载安装帮助
    * @Title: loadInstallHelp 
    */
   private void loadInstallHelp() {
      // The launching intent must carry extras with these keys. The request's models field is
      // filled from the type id, and the current account name is added before the bean is
      // URL-encoded in the configured charset.
      typesId = getIntent().getExtras().getInt("typeNameid");
      types = getIntent().getExtras().getString("typeName");
      Log.e(TAG, "typesId == " + typesId);
      modelsId = getIntent().getExtras().getInt("modlesNameid");
      models = getIntent().getExtras().getString("modlesName");

      Log.e(TAG, "modelsId == " + modelsId);

      InstallHelp1Bean installHelp1Bean = new InstallHelp1Bean();
      installHelp1Bean.setModels(typesId + "");
      installHelp1Bean.setItemID(Config.getProjectTypeCode());
      installHelp1Bean.setUserName(LoginOperate.getCurrentAccount().toString());
      String path = BeanTool.toURLEncoder(
            installHelp1Bean, HttpRam.getUrlcharset());
      String url = HTTPURL.getInstallHelp() + path;
      Prompt.showToast(context, "正在加载页面.");
      Log.i(TAG, "webview url:" + url);
      wv.loadUrl(url);
   }

   /**
    * Starts the stepwise scroll after delayTime ms; the view argument is not read.
    */
   public void scrollToTop(View v) {
      new Handler().postDelayed(toTopRunnable, delayTime);
   }

   @Override
   protected void initMember() {
      super.setSlideFinishEnabled(false);
      super.addFgm(R.id.titleBar, titleBar);
      // The registration flag is checked first, so if both flags are set the protocol page wins
      // and the install flag stays set for the next open.
      if (isLoadRegProtocol) {
         titleStr = "使用协议";
         loadRegProtocol();
         isLoadRegProtocol = false;
      } else if (isInstallHelp) {
         titleStr = "安装图示";
         loadInstallHelp();
         isInstallHelp = false;
      } else {
         titleStr = "功能介绍";
         loadHelpDocument();
      }
      // The title goes through myHandler after 500 ms instead of being set here;
      // onAttachedToWindow sets it to an empty string, so a title applied before that callback
      // would be blanked.
      myHandler.sendEmptyMessageDelayed(CHANGE_TITLE, 500);
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      //设置返回按钮可见
      super.setViewVisibility(titleBar.getLeftView(1), true);

      titleBar.setTitle("");

      //左按钮
      titleBar.getLeftView(1).setOnClickListener(
            new View.OnClickListener() {

               @Override
               public void onClick(View view) {
                  finish();
               }

            });
   }

   private final int CHANGE_TITLE = 1;
   /**
    * Only CHANGE_TITLE is handled; the null check skips the update if titleBar was never created.
    */
   private Handler myHandler = new Handler() {

      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {
         case CHANGE_TITLE:
            if (titleBar != null) {
               titleBar.setTitle(titleStr);
            }
            break;

         default:
            break;
         }

         super.handleMessage(msg);
      }

   };

   @Override
   protected void onStartLoader() {

   }

   @Override
   protected byte[] doInBackgroundLoader() {

      // Uses the loader's HTTP client with the session id from HttpRam, and URL-encodes a request
      // that marks phone type 1 and carries a version type chosen from the project type.
      HttpTool http = super.getTaskLoader().getHttp();
      http.setSessionId(HttpRam.getSessionId());
      Log.i(TAG, "setSessionId--->" + HttpRam.getSessionId());
      String url;
      UpdateAPKRequestBean updateAPKRequestBean = new UpdateAPKRequestBean();
      updateAPKRequestBean.setPhoneType("1");
      // Default maps to 1, CarBoss to 2, New to 3 and Navigater to 4; any other project type
      // leaves the version type unset.
      if (Config.getProjectType() == Config.ProjectType.Default) {
         updateAPKRequestBean.setVersionType("1");
      } else if (Config.getProjectType() == Config.ProjectType.CarBoss) {
         updateAPKRequestBean.setVersionType("2");
      } else if (Config.getProjectType() == Config.ProjectType.New) {
         updateAPKRequestBean.setVersionType("3");
      } else if (Config.getProjectType() == Config.ProjectType.Navigater) {
         updateAPKRequestBean.setVersionType("4");
      }
      String path = BeanTool.toURLEncoder(
            updateAPKRequestBean, HttpRam.getUrlcharset());
      url = HTTPURL.getPhoneHelp() + path;
      Log.e(TAG, "url = " + url);
      final String loadUrl = url;
      // The WebView is only touched through post, because WebView methods must be called on the
      // thread that owns the view.
      wv.post(new Runnable() {

         @Override
         public void run() {
            wv.loadUrl(loadUrl);
         }
      });
      // The raw response bytes are returned to the loader; onFinishedLoader only destroys the
      // loader and does not use them.
      return http.doGet(url);
   }

   @Override
   protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {
      super.destroyLoader();

   }
}
