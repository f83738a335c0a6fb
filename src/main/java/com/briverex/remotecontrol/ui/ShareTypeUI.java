/*
 * Shows a screen of sharing durations and hands the chosen one back to the caller. initControl
 * looks up the seven buttons and initControlEvent gives them all one WidgetClick listener. A
 * duration button calls closeUI with a code from 1 to 6, which ends the screen with the code in
 * the KEY_EXTRA extra; the cancel button only finishes it.
 */
package com.briverex.remotecontrol.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;

import com.tools.app.AbsUI;
import com.briverex.remotecontrol.R;

public class ShareTypeUI  extends AbsUI {
    public static final String TAG=ShareTypeUI.class.getSimpleName();
    public static final String KEY_EXTRA="key_extra";

    /**
     * These are set in initControl and read in initControlEvent, so initControl must run first or
     * the listener calls would hit null fields.
     */
    private Button btn_send_cancel,btn_thirty_minu,btn_one_hour,btn_two_hour,btn_three_hour,btn_four_hour,btn_always;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when the base class's
        // creation steps run.
        this.setContentView(R.layout.ui_share_style);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControl() {
        btn_send_cancel= (Button) ui.findViewById(R.id.btn_share_cancel);
        btn_thirty_minu= (Button) ui.findViewById(R.id.btn_thirty_minu);
        btn_one_hour= (Button) ui.findViewById(R.id.btn_one_hour);
        btn_two_hour= (Button) ui.findViewById(R.id.btn_two_hour);
        btn_three_hour= (Button) ui.findViewById(R.id.btn_three_hour);
        btn_four_hour= (Button) ui.findViewById(R.id.btn_four_hour);
        btn_always= (Button) ui.findViewById(R.id.btn_always);
    }

    @Override
    protected void initControlEvent() {
        WidgetClick ocl=new WidgetClick();
        btn_send_cancel.setOnClickListener(ocl);
        btn_thirty_minu.setOnClickListener(ocl);
        btn_one_hour.setOnClickListener(ocl);
        btn_two_hour.setOnClickListener(ocl);
        btn_three_hour.setOnClickListener(ocl);
        btn_four_hour.setOnClickListener(ocl);
        btn_always.setOnClickListener(ocl);
    }

    @Override
    protected void initMember() {

    }

    @Override
    protected void onStartLoader() {}

    @Override
    protected byte[] doInBackgroundLoader() {
        return null;
    }

    @Override
    protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {

    }

    /**
     * The result code is always RESULT_OK, so the chosen duration travels only in the KEY_EXTRA
     * int extra, and a caller must read that extra to tell the options apart.
     */
    private void closeUI(int resultCode) {
        Intent data=new Intent();
        data.putExtra(KEY_EXTRA,resultCode);
        setResult(Activity.RESULT_OK,data);
        finish();
    }

    /**
     * 打开界面的方法
     * @param context 上下文
     */
    public static void openUI(Context context){
        // A null context makes this call do nothing.
        if(context!=null) {
            Intent intent=new Intent();
            intent.setClass(context,ShareTypeUI.class);
            // NEW_TASK lets a context that is not an Activity start this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    class WidgetClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Codes follow button order: thirty minutes gives 1, one hour 2, up to always at 6.
            // Cancel finishes without setResult, so no extra is sent and Android reports
            // RESULT_CANCELED. Any other id is ignored.
            switch (v.getId()){
                case R.id.btn_thirty_minu:
                    closeUI(1);
                    break;
                case R.id.btn_one_hour:
                    closeUI(2);
                    break;
                case R.id.btn_two_hour:
                    closeUI(3);
                    break;
                case R.id.btn_three_hour:
                    closeUI(4);
                    break;
                case R.id.btn_four_hour:
                    closeUI(5);
                    break;
                case R.id.btn_always:
                    closeUI(6);
                    break;
                case R.id.btn_share_cancel:
                    finish();
                    break;
            }
        }
    }

}
