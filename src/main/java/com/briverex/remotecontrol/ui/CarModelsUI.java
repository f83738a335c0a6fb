/*
 * Shows the list of car models for a chosen brand and series and returns or forwards the one the
 * user taps. Each time the screen resumes it builds a GetBrand request from the brand and series
 * ids held in CarBindsInfoSingle and runs it in a CarDateManagerTask. On success that task fills
 * the list with a CarsListItemAdapter and attaches a CarsItemOnItemClick holding the same list. A
 * tap stores the model id in the singleton, then either opens InstallHelpUI or hands the model
 * back to the caller as the activity result. The task field holds at most one live request, and it
 * is cancelled before being replaced and when the screen is destroyed.
 */
package com.briverex.remotecontrol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.app.UIManager;
import com.tools.bean.BeanTool;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.adapter.CarsListItemAdapter;
import com.briverex.remotecontrol.bean.CarDateInfo;
import com.briverex.remotecontrol.bean.ResultInfo;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.http.bean.Brands1Bean;
import com.briverex.remotecontrol.operate.CarBindsInfoSingle;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;

import java.util.List;

public class CarModelsUI extends AbsUI implements View.OnClickListener
{
  public static final String TAG = CarBindFgm.class.getSimpleName();

  TitleBar titleBar;

  /**
   * Brand id sent as BrandID in the request, read from the shared CarBindsInfoSingle in
   * initMember.
   */
  private int brandId;

  /**
   * Series id sent as TypeID in the request.
   */
  private int carsId;

  /**
   * Series name from the "carsName" intent extra, passed to each list row through the adapter.
   */
  private String carsName;

  private ListView mCarsItemListView;

  Prompt prompt;

  /**
   * The only request that may still post results to this screen.
   */
  CarDateManagerTask task;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.car_binds_vehicles_view);
    super.onCreate(savedInstanceState);
  }

  // 实例化
  @Override
  protected void initControl()
  {
    titleBar = new TitleBar();
    this.mCarsItemListView = (ListView) findViewById(R.id.listView_car_list);

  }

  @Override
  protected void initControlEvent()
  {
  }

  @Override
  protected void initMember()
  {
    super.addFgm(R.id.titleBar_brands, titleBar);
    // The ids come from the shared singleton, while the series name comes from the launching
    // intent.
    this.brandId = CarBindsInfoSingle.getInstance().getBrandId();
    this.carsId = CarBindsInfoSingle.getInstance().getCarsId();
    this.carsName = this.getIntent().getStringExtra("carsName");

    prompt = new Prompt(context);
    prompt.setBackgroundResource(R.drawable.tools_prompt);
    prompt.setIcon(R.drawable.tools_prompt_warning);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // The data is fetched on every resume, so coming back to this screen reloads the list;
    // offline, the spinner is cleared and a warning is shown instead.
    if (Utils.isNetworkAvailable(this))
    {
      getCarsTypeDate(brandId, carsId);
    }
    else
    {
      titleBar.showProgressBar(false);
      prompt.setText("网络异常，请查看网络连接！");
      prompt.show();
    }
  }

  @Override
  public void onClick(View v)
  {
  }

  private void getCarsTypeDate(int brandId, int carsId)
  {
    titleBar.showProgressBar(true);

    // For example, brandId 5 and carsId 12 give TypeID "12" and BrandID "5", with type "GetBrand".
    Brands1Bean b = new Brands1Bean();
    b.setType("GetBrand");
    b.setTypeID(String.valueOf(carsId));
    b.setBrandID(String.valueOf(brandId));

    String charset = HttpRam.getUrlcharset();
    // The bean's fields become a URL-encoded query in the configured charset, which is then
    // appended to the bind base URL.
    String path = BeanTool.toURLEncoder(b, charset);
    String url = HTTPURL.getBind() + path;

    Log.e(TAG, "url:" + url);

    // Any earlier task is cancelled before this field is replaced, so only the latest task runs.
    cancelTask();
    task = new CarDateManagerTask();
    task.execute(new String[] {
      url
    });
  }

  protected void cancelTask()
  {
    if (this.task != null)
    {
      // A cancelled AsyncTask gets onCancelled rather than onPostExecute, so results from a
      // replaced request never reach the list.
      task.cancel(true);
    }
  }

  @Override
  protected void onDestroy()
  {
    // Cancelling here keeps a late response from updating views of a destroyed activity.
    cancelTask();
    super.onDestroy();
  }

  class CarDateManagerTask extends AsyncTask<String, Integer, ResultInfo>
  {
    String carType = "";

    public CarDateManagerTask()
    {

    }

    @Override
    protected ResultInfo doInBackground(String... params)
    {
      // The raw response text is parsed by ResultInfo into a result code and a list of
      // CarDateInfo.
      String date = Utils.getDateforUrl(params[0], 0, 0);
      Log.e("CarBindManagerTask", params[0] + date);
      ResultInfo ui = new ResultInfo();
      ui = ui.getCarDateToString(date);
      return ui;
    }

    @Override
    protected void onPostExecute(ResultInfo result)
    {
      // With a null result, none of the branches below run.
      if (result != null)
      {
        titleBar.showProgressBar(false);
        // Code 1 is success: the list is shown and wired to the adapter and click handler.
        if (result.getResult() == 1)
        {
          mCarsItemListView.setVisibility(View.VISIBLE);
          List<CarDateInfo> list = result.getCarDateInfos();
          Log.d("carBrandInfos -count", String.valueOf(list.size()));
          CarsListItemAdapter adapter =
            new CarsListItemAdapter(CarModelsUI.this, list, carsName);
          mCarsItemListView.setAdapter(adapter);
          mCarsItemListView.setOnItemClickListener(new CarsItemOnItemClick(
            list));
        }
        else if (result.getResult() == 100)
        {
          // Code 100 hands control to LoginOperate: for ChinaPnr builds every UI is finished and
          // the login flag cleared, otherwise timeoutHandle decides.
          if (Config.getProjectType() == Config.ProjectType.ChinaPnr)
          {
            UIManager.getInstance().finishAll();
            LoginOperate.setLoginSuccesssed(false);
            return;
          }
          else
          {
            LoginOperate.timeoutHandle(context);
            return;
          }
        }
        else
        {
          // Any other code shows the generic fetch-failure prompt and leaves the list as it was.
          prompt.setText(ui.getResources().getString(R.string.get_data_fail));
          prompt.show();
        }

      }
      super.onPostExecute(result);
    }
  }

  class CarsItemOnItemClick implements AdapterView.OnItemClickListener
  {

    List<CarDateInfo> carDateInfos = null;

    public CarsItemOnItemClick(List<CarDateInfo> list)
    {
      this.carDateInfos = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
      long id)
    {
      // The position indexes the same list given to the adapter, so row and data line up.
      int carTypeId = this.carDateInfos.get(position).getCarBrandId();
      TextView tView = (TextView) view.findViewById(R.id.textView_content);
      // The name is read from the tapped row's text rather than from the data object.
      String carTypeName = tView.getText().toString().trim();
      Log.i("CarBindsActivity---carTypeId+carTypeName", carTypeId + carTypeName);
      CarBindsInfoSingle.getInstance().setCarsTypeId(carTypeId);
      Bundle bd = new Bundle();
      bd.putInt("modlesNameid", carTypeId);
      bd.putString("modlesName", carTypeName);
      // The static flag on CarBrandsUI chooses between continuing to InstallHelpUI and returning
      // to the caller.
      if (CarBrandsUI.hasNextStep)
      {
        Intent intent = new Intent(ui, InstallHelpUI.class);
        intent.putExtras(bd);
        AbsUI2.startUI(context, intent);
      }
      else
      {
        // The bundle is merged into the launching intent, so its extras also go back with
        // RESULT_OK.
        Intent intent = getIntent().putExtras(bd);
        CarModelsUI.this.setResult(Activity.RESULT_OK, intent);
        finish();
      }
    }

  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }
  /**
   * 当window设置完成时，即执行完setContentView()
   */
  @Override
  public void onAttachedToWindow()
  {
    // The title bar background depends on the project type.
    if (Config.getProjectType() == Config.ProjectType.ChinaPnr)
    {
      titleBar.setBackground(R.drawable.cpnr_main_titlebar);
    }
    else
    {
      titleBar.setBackground(R.drawable.tools_titlebar);
    }
    titleBar.setTitle("车辆车型");
    titleBar.getLeftView(1).setBackgroundResource(
      R.drawable.tools_btn_back_selector);
    titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        finish();
      }
    });

    super.onAttachedToWindow();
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
