/*
 * About screen showing the installed version, the app name and an update badge, with rows that
 * open install help, the help document, feedback and a version check. onCreate sets the layout
 * before handing over to the base class. initControl looks up the views, initControlEvent wires
 * the rows, and initMember inserts the title bar fragment and fills in the data. The badge mirrors
 * the static UpgradeAPK.hasNewVersion flag, and the version row runs an UpgradeAPK check in its
 * visible mode.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.task.UpgradeAPK;

public class AboutUI extends AbsUI2 {

    private static final boolean D = false;
    private static final boolean S = false;
    private static final String TAG = AboutUI.class.getSimpleName();

    private TextView mVersionTextView, textView_app_name;
    private ImageView img_update_hasnew;
    private TextView txt_software_name;
    private LinearLayout linear_operate, linear_help, linear_version_check, linear_install_help;
    private ImageView img_about_logo;

    private TitleBar titleBar = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so its views exist before the base class's own
        // creation steps run.
        setContentView(R.layout.ui_about);

        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initControl() {
        // Created here but attached only in initMember and configured in onAttachedToWindow.
        titleBar = new TitleBar();

        mVersionTextView = (TextView) findViewById(R.id.textView_version);//版本号
        textView_app_name = (TextView) findViewById(R.id.textView_app_name);//显示应用名字
        img_about_logo = (ImageView) findViewById(R.id.img_about_logo);
        img_update_hasnew = (ImageView) ui.findViewById(R.id.img_update_hasnew);
        txt_software_name = (TextView) findViewById(R.id.txt_software_name);
        linear_operate = (LinearLayout) findViewById(R.id.linear_operate);
        linear_help = (LinearLayout) findViewById(R.id.linear_help);
        linear_version_check = (LinearLayout) findViewById(R.id.linear_version_check);
        linear_install_help = (LinearLayout) findViewById(R.id.linear_install_help);
    }


    @Override
    protected void initControlEvent() {
        Config.getVersionDevelop();

        linear_install_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The static flag is set before the launch so CarBrandsUI sees it when it starts.
                CarBrandsUI.hasNextStep = true;
                AbsUI.startUI(context, CarBrandsUI.class);
            }
        });
        linear_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AbsUI.startUI(context, HelpDocumentUI.class);
            }
        });
        linear_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AbsUI.startUI(context, InfoFeedbackUI.class);
            }
        });

        linear_version_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Without a network the check is not started; a warning prompt is shown instead.
                if (Utils.isNetworkAvailable(context) == false) {
                    Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, "无网络");
                    return;
                }
                UpgradeAPK upgradeAPK = new UpgradeAPK(ui);
                // Flag 1 shows a checking prompt and also reports when the app is already up to
                // date.
                upgradeAPK.upgrade(1);
            }
        });
    }

    @Override
    protected void initMember() {
        // Places the title bar fragment into the titleBar container.
        super.addFgm(R.id.titleBar, titleBar);  //调用 super方法，传入 titleBar即可
        initdata();
    }

    @Override
    public void onAttachedToWindow() {
        // Left view 1 of the title bar is made visible and closes this screen when tapped.
        titleBar.setTitle(getString(R.string.about_carlife)); //设置 Title栏标题
        super.setViewVisibility(titleBar.getLeftView(1), true);
        titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        super.onAttachedToWindow(); //最后调用
    }

    private void initdata() {
        //显示版本号
        mVersionTextView.setText(Utils.getVersionName(this));
        // Reads the flag as left by the most recent UpgradeAPK check in this process; before any
        // check it is false, so the badge stays hidden.
        if (UpgradeAPK.hasNewVersion) {
            img_update_hasnew.setVisibility(View.VISIBLE);
        } else {
            img_update_hasnew.setVisibility(View.GONE);
        }

        //显示应用名字
        textView_app_name.setText(getResources().getString(R.string.app_name_an_kuredu));
    }

    @Override
    protected void onStartLoader() {

    }

    @Override
    protected byte[] doInBackgroundLoader() {
        return null;
    }

    @Override
    protected void onFinishedLoader(Loader<byte[]> arg0, byte[] arg1) {

    }
}
