/*
 * Fills the shared SkinConfig.skinList with two fixed skin entries, IDs "1" and "2", each with a
 * package name and a display name, and registers each with SkinTool under its ID. This runs from
 * initMember, and SkinFgm reads the same list by index when a row is tapped.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tools.app.AbsFgm;
import com.tools.skin.SkinConfig;
import com.tools.skin.SkinInfo;
import com.tools.skin.SkinTool;
import com.briverex.remotecontrol.R;

public class SkinOnlineFgm extends AbsFgm {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_skin_online, container, false);
        return view;
    }

    @Override
    protected void initControl() {

    }

    @Override
    protected void initControlEvent() {

    }

    @Override
    protected void initMember() {
        getSkinList();
    }

    private void getSkinList() {
        // Clearing first keeps the list at exactly two entries however often initMember runs; the
        // order of the adds makes index 0 ID "1" and index 1 ID "2".
        SkinConfig.skinList.clear();
        SkinInfo sInfo = new SkinInfo();
        sInfo.setSkinID("1");
        sInfo.setPkgName("com.briverex.rcskindome");
        sInfo.setSkinName("主题绿");
        // Each entry is registered under the same ID string it is stored with in the list.
        SkinTool.setSkinInfo(sInfo.getSkinID(), sInfo);
        SkinConfig.skinList.add(sInfo);
        SkinInfo sInfo2 = new SkinInfo();
        sInfo2.setSkinID("2");
        sInfo2.setPkgName("com.briverex.rcblueskin");
        sInfo2.setSkinName("主题蓝");
        SkinTool.setSkinInfo(sInfo2.getSkinID(), sInfo2);
        SkinConfig.skinList.add(sInfo2);
    }

    @Override
    protected void onStartLoader() {

    }

    /**
     * No background loading is done here; the loader hooks are empty and this returns null.
     */
    @Override
    protected byte[] doInBackgroundLoader() {
        return null;
    }

    @Override
    protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {

    }
}
