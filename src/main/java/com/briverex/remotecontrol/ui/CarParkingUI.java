/*
 * Hosts the parking-space query screen, made of a TitleBar over a CarParkingFgm body. An optional
 * car id arrives in the "id" intent extra and is passed to the fragment as text when it is
 * nonzero. The title bar's second right button opens the shared PopupSingle car picker, and
 * picking a car stops the fragment's location polling and reruns its task. The first right button
 * opens ShowAllCarUI. On destroy the shared popup is reset and closed, since PopupSingle keeps it
 * in static state across screens.
 */
package com.briverex.remotecontrol.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;

import com.tools.app.AbsUI;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.CarOperate;
import com.briverex.remotecontrol.operate.PopupSingle;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;

public class CarParkingUI extends AbsUI
{
  /**
   * Intent extra key for the car id this screen should open with.
   */
  public static final String Extra_ID = "id";

  private static final String TAG = CarParkingUI.class.getSimpleName();

  protected TitleBar titleBar;

  protected CarParkingFgm fragment = null;

  /**
   * 0 means no car was passed, and the fragment then keeps its own default.
   */
  private int carID = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tools_ui_titlebar_body);
    Intent intent = getIntent();
    // getIntExtra falls back to 0 when the extra is absent.
    if (intent != null)
    {
      carID = getIntent().getIntExtra(CarParkingUI.Extra_ID, 0);
    }
  }

  @Override
  protected void initControl()
  {
    titleBar = new TitleBar();
    fragment = new CarParkingFgm();

    // For example, id 42 reaches the fragment as the string "42".
    if(carID != 0)
    {
      fragment.setCarID(carID + "");
    }
  }

  @Override
  protected void initControlEvent()
  {
  }

  @Override
  protected void initMember()
  {
    // Slide-to-finish is turned off for this screen.
    super.setSlideFinishEnabled(false);

    super.addFgm(R.id.titleBar, titleBar);
    super.addFgm(R.id.body, fragment);
  }

  @Override
  public void onAttachedToWindow()
  {
    // ChinaPnr builds hide both right buttons; other builds show only the car picker button.
    if (Config.getProjectType() == Config.ProjectType.ChinaPnr)
    {
      titleBar.setBackground(R.drawable.cpnr_main_titlebar);
      titleBar.getRightView(2).setVisibility(View.GONE);
      titleBar.getRightView(1).setVisibility(View.GONE);
    }
    else
    {
      titleBar.setBackground(R.drawable.tools_titlebar);
      titleBar.getRightView(2).setVisibility(View.VISIBLE);
      titleBar.getRightView(1).setVisibility(View.GONE);
    }
    titleBar.setTitle("车位查询");
    super.setViewVisibility(titleBar.getLeftView(1), true);
    titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        finish();
      }
    });
    titleBar.getRightView(2).setBackgroundResource(
      R.drawable.main_choose_car_selector);
    titleBar.getRightView(2).setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        Log.i(TAG, "titleBar.getRightView(2).=="
          + CarOperate.isHaveCar());
        // Without any saved car, a warning prompt appears instead of the picker.
        if (!CarOperate.isHaveCar())
        {
          Prompt prompt = new Prompt(context);
          prompt.setBackgroundResource(R.drawable.tools_prompt);
          prompt.setIcon(R.drawable.tools_prompt_warning);
          prompt.setText("还没添加车辆");
          prompt.show();
        }
        else
        {
          Log.i(TAG, "PopupSingle.init(CarParkingUI.this, 300, 220);");
          // The popup is set up again on each tap with this activity as its owner.
          PopupSingle.init(CarParkingUI.this, 300, 220);
          Log.i(TAG, "PopupSingle.setOnEventListener");
          PopupSingle.setOnEventListener(new PopupSingle.EventListener()
          {
            // Only the CarInfo overload acts; the id-based event is ignored here.
            @Override
            public void onEvent(int ObjectID, int carID)
            {
            }

            @Override
            public void onEvent(CarInfo carInfo)
            {
              // Polling for the old car stops before the fragment reloads for the newly chosen
              // one.
              fragment.stopCarLocationPoll();
              fragment.showTask();
            }
          });
          Log.i(TAG, "PopupSingle.getInstance().showAsDropDown(v, -10, 0);");
          PopupSingle.getInstance().showAsDropDown(v, -10, 0);
        }
      }
    });

    titleBar.getRightView(1).setBackgroundResource(
      R.drawable.show_map_allcar_selector);
      titleBar.getRightView(1).setText("所有车辆");
    // Opens the screen that shows every car.
    titleBar.getRightView(1).setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        Intent intent = new Intent();
        intent.setClass(context, ShowAllCarUI.class);
        startActivity(intent);
      }
    });

    super.onAttachedToWindow();
  }

  @Override
  protected void onDestroy()
  {
    // 重置弹窗背景，然后关闭弹窗
    if (PopupSingle.popupView != null)
    {
      // The background is reset before closing, because the popup view is shared through
      // PopupSingle's static field.
      PopupSingle.popupView.setBackgroundResource(R.drawable.popup_bg);
    }
    PopupSingle.getInstance().close();
    super.onDestroy();
  }

  @Override
  protected void onStartLoader()
  {
  }

  @Override
  protected byte[] doInBackgroundLoader()
  {
    return null;
  }

  @Override
  protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes)
  {
  }

}
