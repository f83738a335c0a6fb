/*
 * Second step of binding a car: it collects a terminal number, typed or scanned through
 * CaptureActivity, and a mileage, sends them with the car ID as an activation request, and reacts
 * to the server's result code. The finish button runs isSaveToBean, which fills bean, then
 * execute, which starts or restarts a loader whose background GET carries the URL-encoded bean.
 * onLoadFinished parses the reply into an ErrorMsgBean. ChinaPnr builds pass it to
 * dealChinaPnrMsg, which broadcasts and quits the app on success. Other builds save the result
 * locally through saveInfo on success and then leave for the screen chosen by id.
 */
package com.briverex.remotecontrol.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tools.app.AbsUI;
import com.tools.app.AlertDialog;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.app.UIManager;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.sqlite.SQLiteSingle;
import com.tools.task.AbsTaskHttpWait;
import com.tools.task.AbsTaskLoaderHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.app.MainApplication;
import com.briverex.remotecontrol.http.bean.CarBindsSecond1Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.operate.CarOperate;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;
import com.briverex.remotecontrol.ui.chinapnr.TransitUI;

import java.util.List;

/**
 * 车绑定绑定
 */
public class CarBindSecondUI extends AbsUI {

	public static final String TAG = CarBindSecondUI.class.getSimpleName();

	/**
	 * Request code for the scan activity; onActivityResult reads the scanned terminal number only
	 * when this code comes back with RESULT_OK.
	 */
	public static final int BACKNUM = 2;// 扫描码
	TitleBar titleBar;
	EditText edit_melieage, edit_TerminalNo;// 公里数,终端号
	Button btn_scanning_activate, btn_carbind_jump, btn_carbind_finish,
			btn_blank;// 扫描激活,跳过,完成
	LinearLayout btn_car_terminal_asking;
	String carNumber;

	int carID;

	/**
	 * Static, so the value from the latest launch is shared by every instance. 9, also the default
	 * when key_ID is missing, routes exits to ViolationQueryUI and any other value routes them to
	 * CarManageUI; 10 also hides the skip controls.
	 */
	public static int id;// 请求客户端的编号

	Prompt prompt;
	AbsTaskHttpWait<String, String, String> task = null;
	/**
	 * Created once by initLoader and reused for every activation request.
	 */
	private LoaderManager.LoaderCallbacks<String> loader_List;
	private int loaderID_List = 0;
	/**
	 * 激活车辆实体类
	 */
	public CarBindsSecond1Bean bean = null;

	boolean isTest = false;// 测试版本
	/**
	 * Tells execute whether to call initLoader or restartLoader on loaderID_List.
	 */
	boolean isFirstLoad = true;

	protected boolean dialogShowable = true;
	protected boolean dialogCloseable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.car_bind_view_second);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {

		titleBar = new TitleBar();

		edit_melieage = (EditText) findViewById(R.id.edit_car_bind_melieage);
		edit_TerminalNo = (EditText) findViewById(R.id.edit_car_bind_TerminalNo);

		btn_scanning_activate = (Button) findViewById(R.id.btn_scanning_activationnum);
		btn_carbind_jump = (Button) findViewById(R.id.btn_carbind_jump);
		btn_carbind_finish = (Button) findViewById(R.id.btn_carbind_finish);
		btn_blank = (Button) findViewById(R.id.btn_blank);
		// 终端号解答
		btn_car_terminal_asking = (LinearLayout) findViewById(R.id.btn_car_terminal_asking);

	}

	@Override
	protected void initControlEvent() {
		// 扫一扫激活车辆
		btn_scanning_activate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ui, CaptureActivity.class);
				startActivityForResult(intent, BACKNUM);
			}
		});
		// 终端号解答
		btn_car_terminal_asking.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ImageView imageView = new ImageView(ui);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(300, 300));
				imageView.setImageResource(R.drawable.image_terminal);

				new AlertDialog.Builder(ui).setTitle("终端号解答")
						.setView(imageView).setMessage("终端号位于终端或产品包装盒上")
						.setNegativeButton("确定", null).create()
						.show();

			}
		});
		// 车绑定跳过
		btn_carbind_jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startUI();
			}
		});
		// 车绑定完成
		btn_carbind_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSaveToBean()) {
					execute();
				}
			}
		});
	}

	/**
	 * ChinaPnr builds have no skip path, so the skip button and its spacer are hidden and the
	 * finish button gets the ChinaPnr style; other builds show both.
	 */
	private void changeView() {
		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			btn_carbind_jump.setVisibility(View.GONE);
			btn_blank.setVisibility(View.GONE);
			btn_carbind_finish
					.setBackgroundResource(R.drawable.cpnr_history_fault_selector);
		} else {
			btn_carbind_jump.setVisibility(View.VISIBLE);
			btn_blank.setVisibility(View.VISIBLE);
			btn_carbind_finish.setBackgroundResource(R.drawable.login_selector);
		}
	}

	@Override
	protected void initMember() {

		changeView();

		Intent intent = ui.getIntent();
		id = intent.getIntExtra("key_ID", 9);
		carNumber = intent.getStringExtra("key_carnum");
		carID = intent.getIntExtra("key_car_idd", 0);

		Log.i(TAG, "id===" + id);
		Log.i(TAG, "carID===" + carID);

		// Runs after changeView, so for id 10 the skip controls stay hidden even in non-ChinaPnr
		// builds.
		if (id == 10) {
			btn_carbind_jump.setVisibility(View.GONE);
			btn_blank.setVisibility(View.GONE);
		}

		prompt = new Prompt(context);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);

		initLoader();

		super.setSlideFinishEnabled(false);
		super.addFgm(R.id.titleBar, titleBar);
	}

	@Override
	public void onBackPressed() {

		// In ChinaPnr builds, leaving this screen closes every UI, quits the application and marks
		// the user as logged out.
		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			UIManager.getInstance().finishAll();
			MainApplication.quit(this);
			LoginOperate.setLoginSuccesssed(false);
		} else {
			if (id == 9) {
				AbsUI.startClearTopUI(this, ViolationQueryUI.class);
			} else {
				AbsUI.startClearTopUI(this, CarManageUI.class);
			}
			finish();
		}

		super.onBackPressed();
	}

	@Override
	public void onAttachedToWindow() {

		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			titleBar.setBackground(R.drawable.cpnr_main_titlebar);
		} else {
			titleBar.setBackground(R.drawable.tools_titlebar);
		}

		titleBar.setTitle("激活车载终端");
		super.onAttachedToWindow();

		titleBar.getLeftView(1).setBackgroundResource(
				R.drawable.tools_btn_back_selector);
		// Same routing as onBackPressed, including clearing the login flag in ChinaPnr builds.
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
					UIManager.getInstance().finishAll();
					MainApplication.quit(ui);
					LoginOperate.setLoginSuccesssed(false);
				} else {
					if (id == 9) {
						AbsUI.startClearTopUI(CarBindSecondUI.this,
								ViolationQueryUI.class);
					} else {
						AbsUI.startClearTopUI(CarBindSecondUI.this,
								CarManageUI.class);
					}
					CarBindSecondUI.this.finish();
				}

			}
		});
	}

	/**
	 * Checks the terminal number first, then the mileage, and stops at the first empty field with
	 * a prompt and false, leaving bean untouched. On success it builds a fresh bean from the
	 * trimmed values and carID, which the loader later sends.
	 */
	private boolean isSaveToBean() {

		boolean flag = false;

		String pp = edit_TerminalNo.getText().toString();
		if (isEmptyString(pp)) {
			prompt.setText("请输入终端号！");
			prompt.show();
			return flag;
		}

		String pp2 = edit_melieage.getText().toString();
		if (isEmptyString(pp2)) {
			prompt.setText("请输入行驶里程！");
			prompt.show();
			return flag;
		}

		if (isEmptyString(String.valueOf(carID))) {
			prompt.setText("未能获取车辆编号！");
			prompt.show();
			return flag;
		}
		bean = new CarBindsSecond1Bean();
		bean.setType("ActivationObject");/* 车辆激活 */
		// 行驶里程
		bean.setMileage(edit_melieage.getText().toString().trim());// 本地存储待用
		bean.setTerminalNo(edit_TerminalNo.getText().toString().trim());// 本地存储待用
		// With isTest set, the request uses car ID 11, and carID keeps that value for the later
		// local update in saveInfo.
		if (isTest) {
			carID = 11;
		}
		bean.setCarID(String.valueOf(carID));// 本地存储待用
		flag = true;

		return flag;

	}

	/**
	 * Builds the callbacks only on the first call, so the second call from execute reuses the
	 * existing ones.
	 */
	public void initLoader() {
		if (loader_List == null) {
			loader_List = new LoaderManager.LoaderCallbacks<String>() {

				// 创建一个新的Loader_list
				@Override
				public Loader<String> onCreateLoader(int id, Bundle args) {
					AbsTaskLoaderHttpWait<String> loaderCarList = new AbsTaskLoaderHttpWait<String>(
							ui) {
						@Override
						public String loadInBackground() {
							// Reads bean at load time, so a bean must be set before the loader
							// starts. The URL-encoded bean fields are appended directly to the
							// bind URL.
							String data = BeanTool.toURLEncoder(bean,
									HttpRam.getUrlcharset());
							String url = HTTPURL.getBind() + data;
							Log.i(TAG, "url==============" + url);
							// The raw response is converted from the server's text charset to the
							// local charset before it is parsed.
							String re = Charset.convertString(
									http.doGet(url),
									HttpRam.getTextcharset(),
									HttpRam.getLocalcharset());
							return re;
						}

						@Override
						protected void onHttpFailed(HttpTool.Error error,
								Exception exception, int responseCode,
								byte[] out) {
							Log.e(TAG, "onHttpFailed():error:" + error
									+ ",responseCode:" + responseCode);
							HttpOperate.handleHttpFailed(ui, error, exception,
									responseCode);
						}
					};
					return loaderCarList;
				}

				// 当Loader中的加载数据的任务完成时，该方法会被调用
				@Override
				public void onLoadFinished(Loader<String> loader, String result) {

					// Cleared on non-ChinaPnr success, where dealReturnMsg has already shown the
					// message, so the call at the end does not show it a second time.
					boolean con = true;

					// The loader is destroyed after every result, so a later execute call builds a
					// new one through onCreateLoader with the current bean.
					if (loader != null) {
						loader.stopLoading();
						getSupportLoaderManager().destroyLoader(loader.getId());
					}
					System.out.println("CarBindSecondUI result===" + result);

					ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);

					if (errorMsg != null) {
						int err = errorMsg.getErr();
						String msg = errorMsg.getMsg();

						Log.i(TAG, "err===" + err);

						// ChinaPnr builds handle every code, timeout included, in dealChinaPnrMsg
						// and skip the generic message at the end.
						if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {

							dealChinaPnrMsg(errorMsg);
							return;

						} else {
							// Success runs in this order: show the message, store the terminal and
							// objectID locally, pick a default car, then leave through startUI.
							if (err == 1) {
								con = false;
								SQLiteSingle.getInstance().printTable(
										"CarInfo");
								/**
								 * 显示消息
								 */
								dealReturnMsg(errorMsg);
								/**
								 * 保存
								 */
								saveInfo(msg);

								/**
								 * 选择一个默认车辆
								 */
								UserOperate.choiceCurrentDefaultCar();

								startUI();
							} else if (err == 100) {
								HttpOperate.handleTimeout(context);
								return;
							}
						}
					}

					/**
					 * 显示消息
					 */
					if (con) {
						// Reached for non-success codes and when errorMsg is null; in the null
						// case dealReturnMsg shows nothing.
						dealReturnMsg(errorMsg);
					}

				}

				/** 当Loader 重置时，该方法会被调用 */
				@Override
				public void onLoaderReset(Loader<String> loader) {
					Log.e(TAG, "onLoaderReset()");

				}
			};
		}
	}

	/**
	 * 处理ChinaPnr版本车辆激活的消息
	 * */
	protected void dealChinaPnrMsg(ErrorMsgBean errorMsg) {

		String msg = "";

		if (errorMsg != null) {
			int err = errorMsg.getErr();
			Log.e(TAG, "errorMsg:" + err);

			prompt.setIcon(R.drawable.tools_prompt_error);

			// Codes map to prompt texts with an error icon. Success (1) and already-activated (-5)
			// both broadcast the terminal number and car number on TransitUI.BROAD_ACTION and quit
			// the app, while timeout (100) is handed to HttpOperate without a prompt.
			if (err == -1) {
				msg = "查询出错";
			} else if (err == 0) {
				msg = "终端号错误";
			} else if (err == 1) {

				prompt.setIcon(R.drawable.tools_prompt_successed);
				/**
				 * 激活成功：保存服务器返回的objectID，广播终端号和车牌号后退出
				 */
				String msg2 = errorMsg.getMsg();

				// On success the server's msg holds the new objectID, which is stored on the
				// ChinaPnr car info when both exist.
				if (CarOperate.getChinaPnrInfo() != null && msg2 != null) {
					CarOperate.getChinaPnrInfo().setObjectID(
							Integer.parseInt(msg2));
				}

				Intent intent = new Intent();
				intent.setAction(TransitUI.BROAD_ACTION);
				intent.putExtra("terminal", bean.getTerminalNo());
				intent.putExtra("carNumber", carNumber);
				context.sendBroadcast(intent);

				UIManager.getInstance().finishAll();
				MainApplication.quit(ui);
				LoginOperate.setLoginSuccesssed(false);

				return;
			}

			else if (err == -3) {
				msg = "终端号不存在";
			} else if (err == -4) {
				msg = "车辆不在线";
			} else if (err == -5) {
				msg = "车辆已激活";

				// Unlike success, this path does not return, so the already-activated prompt is
				// still shown after quitting.
				Intent intent = new Intent();
				intent.setAction(TransitUI.BROAD_ACTION);
				intent.putExtra("terminal", bean.getTerminalNo());
				intent.putExtra("carNumber", carNumber);
				context.sendBroadcast(intent);

				UIManager.getInstance().finishAll();
				MainApplication.quit(ui);
				LoginOperate.setLoginSuccesssed(false);

			} else if (err == -6) {
				msg = "该终端被其他车辆激活，请输入其他终端号";
			} else if (err == 100) {
				HttpOperate.handleTimeout(context);
				return;
			}

			prompt.setText(msg);
			prompt.show();

		}
	}

	/**
	 * 处理消息请求返回——非ChinaPnr版本
	 * */
	protected void dealReturnMsg(ErrorMsgBean errorMsg) {

		// Maps every non-null result code to a prompt text; unknown codes get the generic failure
		// text, and only code 1 switches to the success icon.
		String msg = "";

		if (errorMsg != null) {
			int err = errorMsg.getErr();
			Log.e(TAG, "errorMsg:" + err);

			prompt.setIcon(R.drawable.tools_prompt_error);

			if (err == -1) {
				msg = "查询出错";
			} else if (err == 0) {
				msg = "终端号错误";
			} else if (err == 1) {
				msg = "激活成功";
				prompt.setIcon(R.drawable.tools_prompt_successed);
			} else if (err == -2) {
				msg = "用户不存在";
			} else if (err == -3) {
				msg = "终端号不存在";
			} else if (err == -4) {
				msg = "车辆不在线";
			} else if (err == -5) {
				msg = "车辆已经激活";
			} else if (err == -6) {
				msg = "车牌已存在";
			} else if (err == -7) {
				msg = "终端已激活";
			} else {
				msg = "激活失败！";
			}

			prompt.setText(msg);
			prompt.show();
		}
	}

	/**
	 * 删除本地与服务器objectID相同的车辆信息，有删除时返回true
	 * 
	 * */
	public boolean isTerminalNoActivate(int contrastID) {

		// Deletes only the first car with a matching objectID. A contrastID of 0, such as saveInfo
		// passes when msg does not parse, deletes nothing.
		boolean flag = false;

		if (contrastID != 0) {
			List<CarInfo> carInfoList = CarOperate.getCarInfoList();
			if (carInfoList != null && carInfoList.size() > 0) {
				int id = 0;
				for (CarInfo carInfo : carInfoList) {
					id = carInfo.getObjectID();
					if (contrastID == id) {
						CarOperate.deleteCarInfo(carInfo);
						flag = true;
						break;
					}
				}
			}
		}

		return flag;
	}

	/**
	 * 保存终端号、激活状态、行驶里程及服务器返回的objectID到本地数据库，
	 * 本地已有相同objectID的车辆信息会先被删除
	 */
	public void saveInfo(String msg) {
		// The new record gets carID 0 and the objectID parsed from msg; for example msg "57" gives
		// objectID 57.
		CarInfo info = new CarInfo();
		info.setTerminalNo(bean.getTerminalNo());// 终端号
		info.setIsActivation("1");// 是否激活
		info.setReserve1(bean.getMileage());// 行驶里程
		info.setCarID(0);// 车辆ID

		int objID = 0;// 服务器返回的objectID
		// A parse failure is ignored and leaves objID at 0.
		try {
			objID = Integer.valueOf(msg);
		} catch (Exception ex) {
		}
		Log.i(TAG, "objId = " + objID);

		Log.i(TAG, "打印数据库信息");
		SQLiteSingle.getInstance().printTable("CarInfo");
		// 删除本地已存在相同objectID的车辆信息
		isTerminalNoActivate(objID);

		// Any local car already holding this objectID was removed by isTerminalNoActivate just
		// before, and then the current car's row receives it.
		info.setObjectID(objID);// 服务器返回的objectID

		// Updates the row selected by this screen's carID with the new values.
		SQLiteSingle.getInstance().update(info, "carID=" + carID,
				"CarID", "ObjectID");

		Log.i(TAG, "打印数据库信息");
		SQLiteSingle.getInstance().printTable("CarInfo");
	}

	/**
	 * Shared exit for skip and success: routes by id the same way as the back button, then stops
	 * this UI.
	 */
	public void startUI() {
		if (id == 9) {
			AbsUI.startClearTopUI(ui, ViolationQueryUI.class);
		} else {
			AbsUI.startClearTopUI(ui, CarManageUI.class);
		}
		AbsUI.stopUI(ui);
	}

	/**
	 * In this class it is called only after isSaveToBean succeeds, so the loader has a bean to
	 * send.
	 */
	public void execute() {

		initLoader();

		// The first submission creates loader loaderID_List; later ones restart it, so a fresh
		// request is sent with the new bean.
		if (isFirstLoad) {
			getSupportLoaderManager().initLoader(loaderID_List, null,
					loader_List);
			isFirstLoad = false;
		} else {
			getSupportLoaderManager().restartLoader(loaderID_List, null,
					loader_List);
		}
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy(end)");
		// Destroying the loader here stops a pending activation result from reaching this screen
		// after it is gone.
		getSupportLoaderManager().destroyLoader(loaderID_List);
		super.onDestroy();
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {
	}

	@Override
	protected void onStartLoader() {
	}

	// 扫一扫激活
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled scan leaves the terminal field as it was, and so does a result without the
		// activationnum extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case BACKNUM:

				Bundle bundle = data.getExtras();
				String re = bundle.getString("activationnum");
				if (re != null) {
					edit_TerminalNo.setText(re);
				}
				break;

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
