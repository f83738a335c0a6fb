/*
 * Shows the local skin choices as three tappable rows and applies the tapped one through SkinTool:
 * row one passes null, rows two and three pass the IDs at indexes 0 and 1 of the shared
 * SkinConfig.skinList. After each click a new UserInfo carries the resulting current skin ID, or
 * "0" when SkinConfig reports no current skin, to UserOperate, and SkinManagerUI is launched again
 * through AbsUI2.startClearTopUI.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tools.app.AbsFgm;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.skin.SkinConfig;
import com.tools.skin.SkinInfo;
import com.tools.skin.SkinTool;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.sqlite.bean.UserInfo;

import java.util.List;

public class SkinFgm extends AbsFgm implements View.OnClickListener {

    private static final String TAG = SkinFgm.class.getSimpleName();
    /**
     * Same list object as SkinConfig.skinList, not a copy, so entries that SkinOnlineFgm clears
     * and re-adds after this fragment initialises are still seen at click time.
     */
    private List<SkinInfo> skinList;
    RelativeLayout relative_1, relative_2, relative_3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_skin_list, container, false);
        return view;
    }

    @Override
    protected void initControl() {
        relative_1 = (RelativeLayout) ui.findViewById(R.id.relative_1);
        relative_2 = (RelativeLayout) ui.findViewById(R.id.relative_2);
        relative_3 = (RelativeLayout) ui.findViewById(R.id.relative_3);
    }

    @Override
    protected void initControlEvent() {
        relative_1.setOnClickListener(this);
        relative_2.setOnClickListener(this);
        relative_3.setOnClickListener(this);
    }

    @Override
    protected void initMember() {
        skinList = SkinConfig.skinList;
        Log.i(TAG, "skinList.size " + skinList.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_1:
                SkinTool.setCurrSkinConfig(null);
                break;
            case R.id.relative_2:
                // Indexes 0 and 1 must exist when rows two and three are tapped; SkinOnlineFgm
                // adds the entries with IDs "1" and "2" in that order.
                SkinTool.setCurrSkinConfig(skinList.get(0).getSkinID());
                break;
            case R.id.relative_3:
                SkinTool.setCurrSkinConfig(skinList.get(1).getSkinID());
                break;
            case R.id.relative_4:
                //开启优惠券管理界面
                AbsUI.startUI(context, CouponsManageUI.class);
                break;
        }
        // Built fresh with only reserve2 set, after the switch has run, so it holds whatever skin
        // SkinConfig now reports as current rather than the row's argument.
        UserInfo userInfo = new UserInfo();
        if (SkinConfig.getCurrSkinInfo() == null) {
            userInfo.setReserve2("0");
        } else {
            userInfo.setReserve2(SkinConfig.getCurrSkinInfo().getSkinID());
        }
        UserOperate.setCurrentUserInfo(userInfo);
        // Runs for every click, whichever row was tapped.
        AbsUI2.startClearTopUI(context, SkinManagerUI.class);
    }

    @Override
    protected void onStartLoader() {

    }

    @Override
    protected byte[] doInBackgroundLoader() {
        return null;
    }

    @Override
    protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {

    }
}
