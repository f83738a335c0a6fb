/*
 * Keeps a long-lived TCP push connection for the app and turns the server's frames into
 * notifications and spoken alerts. Every frame has a 10-byte header: a 4-byte total length, a
 * 2-byte command id and a 4-byte sequence number, followed by a JSON body, all in little-endian
 * order. Received bytes go into a shared byte queue, and handler messages drain it one whole frame
 * at a time. Sequence numbers that need an acknowledgement are stored in a database table, and a
 * second handler loop sends and deletes them. Helpers near the end filter alarm lists against
 * per-car notice and fortify settings kept in SQLite.
 */
package com.briverex.remotecontrol.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONObject;
import com.tools.app.Config;
import com.tools.app.NotificationUtil;
import com.tools.json.GJson;
import com.tools.lang.StringUtil;
import com.tools.net.NetworkState;
import com.tools.os.storage.StorageTool;
import com.tools.push.PushSocket;
import com.tools.push.PushSocketChannel;
import com.tools.push.PushSocketConfig;
import com.tools.ram.SDRam;
import com.tools.service.DurableService;
import com.tools.share.SharePresSingle;
import com.tools.sqlite.SQLiteInfo;
import com.tools.sqlite.SQLiteManager;
import com.tools.sqlite.SQLiteSingle;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.tools.util.LogcatHelper;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.AlarmInfoResponseBean;
import com.briverex.remotecontrol.bean.NoticesInfo;
import com.briverex.remotecontrol.common.db.NoticesDBManager;
import com.briverex.remotecontrol.common.iflytek_tts.MyTTSService;
import com.briverex.remotecontrol.http.bean.NewsList2Bean;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.PushOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.PushDomain;
import com.briverex.remotecontrol.ram.PushTypeRam;
import com.briverex.remotecontrol.ram.SQLiteRam;
import com.briverex.remotecontrol.ram.SharePresSet;
import com.briverex.remotecontrol.sqlite.SQLiteHelper;
import com.briverex.remotecontrol.sqlite.bean.PushSeqNo;
import com.briverex.remotecontrol.sqlite.bean.UserInfo;
import com.briverex.remotecontrol.ui.CarMaintentanceUI;
import com.briverex.remotecontrol.ui.CarParkingUI;
import com.briverex.remotecontrol.ui.CouponDetailsUI;
import com.briverex.remotecontrol.ui.LauncherGuideUI;
import com.briverex.remotecontrol.ui.NewsDetailsUI;
import com.briverex.remotecontrol.ui.PushInfoUI;
import com.briverex.remotecontrol.ui.ViolationQueryUI;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Started and stopped through the static helpers, which send intents carrying a Key_Command value
 * to onStartCommand; onCreate schedules Command_Push every 60 seconds, and that command opens the
 * socket the first time it arrives.
 */
public class PushService extends Service {

	/**
	 * Turns on the extra log line in sendCommand.
	 */
	private static final boolean D = true;
	private static final String TAG = PushService.class.getSimpleName();
	/**
	 * Used as the intent action for every start and stop request; the package is always set as
	 * well, so the intent is explicit and stays inside this app.
	 */
	public static final String Action = PushService.class.getCanonicalName();

	/**
	 * Intent extra key for the command code; onStartCommand reads it with -1 as the default, and
	 * -1 falls to the no-op default branch.
	 */
	public static final String Key_Command = "Command";
	public static final int Command_Start = 1;
	public static final int Command_Push = 2;
	public static final int Command_Send = 3;
	public static final int Command_IsInline = 4;
	public static final int Command_Close = 5;

	/**
	 * Intent extra holding the raw bytes that Command_Send writes to the socket unchanged.
	 */
	public static final String Extra_Send = "send";

	/**
	 * Application context set in onCreate; the notification, storage, network and database helpers
	 * are all built from it.
	 */
	protected Context context = null;
	
	protected NotificationUtil notification = null;
	/**
	 * Last notification id used; restored from shared preferences in onCreate and raised by one
	 * before each notification, so ids keep growing across restarts.
	 */
	protected int notifID = 0; //标识唯一ID 
	
	/**
	 * Only written to the log in onCreate.
	 */
	private String version = "3.0.6";
	
	/**
	 * Set by the first Command_Push and cleared in onDestroy, so the 60-second repeats of that
	 * command do not open a second connection.
	 */
	private boolean isRunning = false;


	
	/* Begin Sqlite */
	protected SQLiteManager sqlite = null;
	/* End Sqlite */
	
	/* Begin Tcp socket */
	protected PushSocket pushSocket = null;
	
	/**
	 * These counters only feed log lines: connections made, heartbeats since the last connect, and
	 * pushed messages shown.
	 */
	protected int connectedCount = 0;
	protected int heartbeatCount = 0;
	protected int messageCount = 0;
	/* End Tcp socket */

	
	/* Begin Queue */
	protected ConcurrentLinkedQueue<Byte> queueReceived = new ConcurrentLinkedQueue<Byte>();
	/* End Queue */
	
	// push log
	protected LogcatHelper logger = null;
	
	/* Begin Handler */
	protected static final int Msg_Socket_Read_Queue = 1;
	/**
	 * Both message codes are posted through sendMessage; each handled message re-posts itself
	 * while work remains, which drains a queue one frame or one row per pass.
	 */
	protected static final int Msg_FeedBack_Queue = 2;
	
	// Define a handler that receives messages from thread
	protected Handler handler = new Handler() {
		// The handler was created when the service object was built, so it runs on that thread's
		// looper; the socket callbacks only add bytes and post codes, and all parsing, database
		// and notification work happens here.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Msg_Socket_Read_Queue:
				Log.i(TAG, "what == Msg_Socket_Read_Queue");
				{
					// Only a whole, plausible frame is consumed; when fewer bytes are queued the
					// loop stops, and the next onReceived posts the code again.
					boolean isEnable = isSocketReadConsumeEnable(queueReceived);
					if (isEnable) {
						boolean ret = consumeSocketReadQueue(queueReceived);
						// A true result means one frame was consumed, so the handler checks again
						// for a second frame that may already be buffered.
						if (ret) {
							// 消息继续发送，直至无数据
							handler.sendEmptyMessage(Msg_Socket_Read_Queue);
						}
					}
				}
				break;
			case Msg_FeedBack_Queue:
				Log.i(TAG, "what == Msg_FeedBack_Queue");
				{
					// Sends at most one acknowledgement per pass and re-posts after each
					// successful send until the table is empty or a send fails.
					boolean isEnable = isFeedbackConsumeEnable(PushSeqNo.class);
					if (isEnable) {
						boolean ret = consumeFeedbackQueue();
						if (ret) {
							// 消息继续发送，直至无数据
							handler.sendEmptyMessage(Msg_FeedBack_Queue);
						}
					}
				}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/* End Handler */
	
	public static void start(Context context) {
		// Sends an intent with no command extra, which creates the service if needed (onCreate
		// then schedules Command_Push) but does nothing in onStartCommand.
		Log.e(TAG, "start()");
		Intent intent = new Intent(Action);
		context.startService(intent.setPackage(context.getPackageName()));
	}

	public static void stop(Context context) {
		Log.e(TAG, "stop()");
		// The cancel intent matches the one scheduled in onCreate (same class, same Command_Push
		// extra), so the 60-second restarts end before the service is stopped; otherwise the next
		// repeat would start it again.
		DurableService durableService = new DurableService(context);
		Intent intent = new Intent(context, PushService.class);
		intent.putExtra(Key_Command, Command_Push);
		durableService.cancel(intent);
		
		context.stopService( new Intent(Action).setPackage(context.getPackageName()) );
	}
	
	/**
	 * When the caller passes an intent (for example with Extra_Send bytes), its action is replaced
	 * with Action and Key_Command is added, so its other extras reach onStartCommand.
	 */
	public static void sendCommand(Context context, int command, Intent intent) {
		if (D)
			Log.e(TAG, "sendCommand:" + command);

		if (intent == null) {
			intent = new Intent(Action);
		} else {
			intent.setAction(Action);
		}

		intent.putExtra(Key_Command, command);
		context.startService(intent.setPackage(context.getPackageName()));
	}

	public static void sendCommand(Context context, int command) {
		sendCommand(context, command, null);
	}

	/**
	 * Only logs; the commands are handled in onStartCommand.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		Log.e(TAG, "onStart()");
		
		super.onStart(intent, startId);
	}
	
	/**
	 * Binder for clients that bind to the service; it has no link to the push connection or its
	 * state.
	 */
	public class MyServiceImpl extends IMyService.Stub {

		@Override
		public String getValue() throws RemoteException {
			return "AndroidServiceImpl...";
		}

		@Override
		public int max(int a, int b) throws RemoteException {
			// Returns the larger argument; when they are equal a is returned, for example max(5,
			// 5) gives 5.
			int ret;
			
			if (a < b){
				ret = b;
			}
			else {
				ret = a;
			}
			
			return ret;
		}

	}
	
	
	/**
	 * Each bind gets a new binder instance.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "onBind()");
		return new MyServiceImpl();
	}	

	@Override
	public void onRebind(Intent intent) {
		Log.e(TAG, "onRebind()");
		super.onRebind(intent);
	}	

	@Override
	public boolean onUnbind(Intent intent) {
		Log.e(TAG, "onUnbind()");
		return super.onUnbind(intent);
	}
	
	@Override
	public void onCreate() {
		// The application context is kept instead of the service so that the helpers built below
		// are tied to the application.
		context = getApplicationContext();
		Log.e(TAG, "onCreate()");
		Log.e(TAG, "version:" + version);
		
		/* Begin Sqlite */
		SQLiteInfo sqliteInfo = new SQLiteInfo(context, SQLiteRam.getName(), SQLiteRam.getVersion());
		// Two database handles are opened: sqlite serves the notices and proof lookups in the
		// alarm helpers, and the SQLiteSingle instance holds the PushSeqNo acknowledgement table.
		SQLiteHelper sqliteHelper = new SQLiteHelper(context, sqliteInfo.getDBName(), sqliteInfo.getVersion());
		sqlite = new SQLiteManager(context, sqliteInfo, sqliteHelper);	
		Log.e(TAG, "onCreate():openSQLite:" + sqlite.open());
		Log.e(TAG, "onCreate():SQLiteSingle.getInstance().isOpen():" + SQLiteSingle.getInstance().isOpen());
		// Opens the singleton only when it is closed, so a handle another component already opened
		// is reused.
		if ( !SQLiteSingle.getInstance().isOpen() ) {
			SQLiteSingle.getInstance().open();
		}
		Log.e(TAG, "onCreate():SQLiteSingle.getInstance().isOpen():" + SQLiteSingle.getInstance().isOpen());
		/* End Sqlite */

		/* Begin Notify ID */
		notifID = SharePresSingle.getInstance().getInteger(SharePresSet.keyNotifedID(), 0);
		/* End Notify ID */
		
		notification = new NotificationUtil(context);
		
		/* Begin Service */
		// 每60秒定时发送Command_Push命令启动本Service
		DurableService durableService = new DurableService(context);
		// The repeat intent carries Command_Push, so a process that the system restarted
		// reconnects within about 60 seconds; stop() cancels this same intent.
		Intent intent = new Intent(context, PushService.class);
		intent.putExtra( PushService.Key_Command, PushService.Command_Push );
		durableService.add(intent, 60000L);
		durableService.start();
		/* End Service */
		
		// push log
		if (Config.isPushLogEnable()) {
			// Push logging needs a mounted storage path; when pushlogInit returns null, logging is
			// skipped and onDestroy does not touch the logger.
			logger = pushlogInit(context);
			if (logger != null) {
				Log.e(TAG, "start push logger");
				logger.start(context);
			}
		}

		super.onCreate();
	}

	@Override
	protected void finalize() throws Throwable {
		Log.e(TAG, "finalize()");
		super.finalize();
	}
	
	@Override
	public void onDestroy() {
		// Shutdown order matters: the socket is closed first so no more bytes or callbacks arrive,
		// then pending handler messages are removed so none of them runs against the databases
		// closed below.
		Log.e(TAG, "onDestroy()");
		MyTTSService.getInstance(this.context).stopServiceTTS();
		
		stopPush();
		handler.removeCallbacksAndMessages(null);
		
		// push log
		if (Config.isPushLogEnable() && logger != null) {
			Log.e(TAG, "stop push logger");
			logger.stop();
		}
		
		/* Begin Sqlite */
		SQLiteSingle.getInstance().close();
		if (sqlite != null) {
			sqlite.close();
		}
		/* End Sqlite */
		
		isRunning = false;
		
		super.onDestroy();
	}
	
	// 测试代码
	private void __test__while() {
		new Thread() {

			@Override
			public void run() {
				while (true) {
					Log.e(TAG, "sleep start....");
					try {
						Thread.sleep(10000L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if (pushSocket != null) {
						Log.e(TAG, "isInline:" + pushSocket.isInline());
					}
					Log.e(TAG, "sleep end....");
				}
			}
			
		}.start();
	}
	
	// push log
	private LogcatHelper pushlogInit(Context context) {
		
		// Returns null when the context is null, when no storage is mounted, or when
		// LogcatHelper.getInstance() gives null; the caller checks for null before starting.
		LogcatHelper logcat = null;
		
		Log.e(TAG, "---pushlogInit  logInit() ---");
		
		if (context != null) {
			StorageTool sTool = new StorageTool(context);
			if (sTool.getMountedPath() != null) {
				String sdDir = sTool.getMountedPath();
				String pushLogDir = sdDir + SDRam.getPushLogPath();

				// 生成文件目录
				File pushLogFile = new File(pushLogDir);
				if (!pushLogFile.exists()) {
					// Creates the whole directory chain under the mounted path so the logger can
					// write its files into it.
					pushLogFile.mkdirs();
				}

				logcat = LogcatHelper.getInstance();
				if (logcat == null) {
					return logcat;
				}

				logcat.logcatHelperInit(context, pushLogDir);
				// The size limit is 100 MiB (100 × 1024 × 1024 = 104,857,600 bytes) and the
				// monitor interval is one hour in milliseconds.
				logcat.setLOG_FILE_MAX_SIZE(100 * 1024 * 1024);
				logcat.setLOG_FILE_MONITOR_INTERVAL(60 * 60 * 1000); // 3600000
			}
		}
		
		return logcat;
	}
	
	/**
	 * A null intent is ignored; START_NOT_STICKY is returned, so the system does not restart the
	 * service on its own, and the 60-second Command_Push schedule brings it back.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "onStartCommand():flags:" + flags + ",startId:" + startId);
		
		if (intent != null) {
			int cmd = intent.getIntExtra(Key_Command, -1);
			Log.e(TAG, "onStartCommand():cmd:" + cmd);
			Log.e(TAG, "onStartCommand():isRunning:" + isRunning);
			switch (cmd) {
			case Command_Start:
				
				break;
			case Command_Push:
				
				// The two checks together make startPush run only once per service lifetime,
				// however often the repeat command arrives.
				if ( !isRunning ) {
					isRunning = true;
					if (pushSocket == null) {
						startPush();
					}
				}
				
				break;
			case Command_Send:

				// Commands other than Command_Push expect the socket to exist; before the first
				// connect they only log the command.
				if (pushSocket != null) {
					byte[] bytes = intent.getByteArrayExtra(Extra_Send);
					int count = pushSocket.send(bytes);
					Log.e(TAG, "send count:" + count);
				}
				break;
			case Command_IsInline:
				if (pushSocket != null) {
					boolean isInline = pushSocket.isInline();
					Log.e(TAG, "pushSocket.isInline():" + isInline);
				}
				break;
			case Command_Close:
				// Only the socket is closed; pushSocket and isRunning keep their values, so the
				// Command_Push branch will not call startPush again.
				if (pushSocket != null) {
					pushSocket.close();
				}
				break;
			default:
				break;
			}
			Log.e(TAG, "onStartCommand():isRunning:" + isRunning);
		}

		return Service.START_NOT_STICKY;
	}
	
	/**
	 * Treats null and "" the same, for example isEmptyString(null) and isEmptyString("") are both
	 * true.
	 */
	protected static boolean isEmptyString(String src) {
		if (src == null) {
			return true;
		}

		if (src.length() <= 0) {
			return true;
		}

		return false;
	}
	
	private void __test__Msg_Socket_Read_Queue() {
		Log.e(TAG, "--- __test__Msg_Socket_Read_Queue() start ---");
		
		String hexString = "E30000003110360000007B22617073223A7B22616C657274223A22E682A8E69C89E4B880E69DA1E696B0E79A84E8B584E8AEAFE6B688E681AF222C22536F756E64223A2230222C226261646765223A3337347D2C2270757368223A7B22757365726E616D65223A2270616263222C2274797065223A342C226964223A3434312C227469746C65223A22E8B584E8AEAF222C22636F6E74656E74223A22E682A8E69C89E4B880E69DA1E696B0E79A84E8B584E8AEAFE6B688E681AF222C22736F756E6444657461696C223A22E682A8E69C89E4B880E69DA1E696B0E8B584E8AEAF227D7D";
		
		byte[] bytes1 = PushSocket.hexString2Bytes(hexString);
		int count = bytes1.length;
		ByteBuffer byteBuffer = ByteBuffer.allocate(count);
		byteBuffer.order( pushSocket.getPushSocketConfig().getByteOrder() );
		byteBuffer.put(bytes1);
		byteBuffer.flip();
		
		byte[] bytes = PushSocket.byteBuffer2Bytes(byteBuffer);
		for(int n=0; n<count; n++) {
			queueReceived.add( new Byte( bytes[n] ) );
		}

		
		
		byte[] bytes2 = PushSocket.hexString2Bytes("E30000003110FF0000007B22617073223A7B22616C657274223A22E682A8E69C89E4B880E69DA1E696B0E79A84E8B584E8AEAFE6B688E681AF222C22536F756E64223A2230222C226261646765223A3337357D2C2270757368223A7B22757365726E616D65223A2270616263222C2274797065223A342C226964223A3434322C227469746C65223A22E8B584E8AEAF222C22636F6E74656E74223A22E682A8E69C89E4B880E69DA1E696B0E79A84E8B584E8AEAFE6B688E681AF222C22736F756E6444657461696C223A22E682A8E69C89E4B880E69DA1E696B0E8B584E8AEAF227D7D");
		count = bytes2.length;
		byteBuffer = ByteBuffer.allocate(count);
		byteBuffer.order( pushSocket.getPushSocketConfig().getByteOrder() );
		byteBuffer.put(bytes2);
		byteBuffer.flip();
		
		bytes = PushSocket.byteBuffer2Bytes(byteBuffer);
		for(int n=0; n<count; n++) {
			queueReceived.add( new Byte( bytes[n] ) );
		}
		
		SQLiteSingle.getInstance().printTable(PushSeqNo.class);
		SQLiteSingle.getInstance().deleteTable(PushSeqNo.class);
		SQLiteSingle.getInstance().printTable(PushSeqNo.class);
		
		sendMessage(Msg_Socket_Read_Queue);
	
		Log.e(TAG, "--- __test__Msg_Socket_Read_Queue() end ---");
	}
	
	/**
	 * 
	 * 启动<用户名,密码,版本号,网络类型>
	 * 
	 */
	protected void startPush() {
		// Builds a new connection with fixed timing: 10 s connect timeout, one hour read timeout,
		// 10 s reconnect delay and a 2-minute heartbeat; all framing code reads the byte order
		// back from this config.
		Log.e(TAG, "startPush()");
		
		PushSocketConfig pushSocketConfig = new PushSocketConfig();
		pushSocketConfig.setHost(PushDomain.getHost());
		pushSocketConfig.setPort(PushDomain.getPort());
		pushSocketConfig.setConnectTimeout(10000);
		pushSocketConfig.setReadTimeout(3600000);
		pushSocketConfig.setReconnectTime(10000L);
		pushSocketConfig.setHeartbeatTime(120000L);
		// The frame code reads and writes through ByteBuffer with this order, so a length of 10 is
		// sent as the bytes 0A 00 00 00.
		pushSocketConfig.setByteOrder(ByteOrder.LITTLE_ENDIAN);
		
		pushSocket = new PushSocket(context, pushSocketConfig);

		if (pushSocket != null) {
			
			pushSocket.setEventListener(new PushSocket.IEventListener() {

				@Override
				public void onConnected() {
					Log.e(TAG, "onConnected():...start...");
					// A login frame is sent on each connect: command 0x0001, sequence 0, and a
					// JSON body with user name, password, network type and app version.
					Log.e(TAG, "onConnected():已连接成功，下面发送登陆包。");

					Log.e(TAG, "pushSocketChannel.byteOrder:" + pushSocket.getPushSocketConfig().getByteOrder().toString());

					JSONObject json = new JSONObject();
					String userName = LoginOperate.getCurrentAccount();
					String password = "";
					UserInfo userInfo = UserOperate.getCurrentUserInfo();
					if (userInfo != null) {
						password = userInfo.getPassword();
					}
					Log.e(TAG, "userName:" + userName);
					// Only a mask is logged, never the password itself.
					Log.e(TAG, "password:" + (isEmptyString(password) ? "" : "******"));
					json.put("username", userName);
					json.put("password", password);
					json.put("NetworkType", new NetworkState(context).getTypeString());
					json.put("version", PushDomain.getAppVersion(context));
					
					String msgBody = json.toJSONString();
					Log.e(TAG, "msgBody.length:" + msgBody.length());
					Log.e(TAG, "msgBody len getBytes B:" + msgBody.getBytes().length);
					
					// capacity 需要算上你的数据内容的实际大小[字节]	&& capacity > 10
					int capacity = 10 + msgBody.getBytes().length;
					Log.e(TAG, "onConnected():capacity:" + capacity);
					ByteBuffer buffer = ByteBuffer.allocate(capacity);
					
					buffer.order(pushSocket.getPushSocketConfig().getByteOrder());
					
					// The header is written in wire order: total length, then command id, then
					// sequence number; flip() then sets the limit to the bytes written before
					// sending.
					buffer.putInt(capacity);
					buffer.putShort((short)0x0001);
					buffer.putInt(0x00000000);

					buffer.put(msgBody.getBytes());
					
					buffer.flip();
					
					int count = pushSocket.send(buffer);
					
					Log.e(TAG, "onConnected():成功发送的数量...count():" + count);
					
					connectedCount++;
					// The heartbeat counter restarts with every connection, while connectedCount
					// keeps growing.
					heartbeatCount = 0;
					
					Log.e(TAG, "onConnected():...end...");
					
					// [首次连接]
					sendMessage(Msg_FeedBack_Queue);
				}

				@Override
				public void onReceived(int count, byte[] bytes) {
					Log.e(TAG, "onReceive():...start...");
					Log.e(TAG, "onReceive():接收到的数量...count:" + count);
					Log.e(TAG, "onReceive():bytes2HexString:" + PushSocket.bytes2HexString(bytes));
					
					Log.e(TAG, "count:" + count);
					// Only the first count bytes of the array are taken, because the array may be
					// larger than the data read.
					for(int n=0; n<count; n++) {
						queueReceived.add( new Byte( bytes[n] ) );
					}
					
					// Bytes are appended one by one to the shared concurrent queue, and the
					// handler does the framing; a frame split over several reads is put back
					// together there.
					sendMessage(Msg_Socket_Read_Queue);
					
					Log.e(TAG, "onReceive():...end...");
				}

				@Override
				public void onHeartbeat() {
					Log.e(TAG, "onHeartbeat():...start...");
					Log.e(TAG, "onHeartbeat():心跳事件。");
					
					// capacity 需要算上你的数据内容的实际大小[字节]	&& capacity > 10
					int capacity = 10;
					Log.e(TAG, "onHeartbeat():capacity:" + capacity);
					ByteBuffer buffer = ByteBuffer.allocate(capacity);
					buffer.order(pushSocket.getPushSocketConfig().getByteOrder());
					
					buffer.putInt(capacity);
					buffer.putShort((short)0x1002); // 4098
					buffer.putInt(0x00000000);

					buffer.flip();
					
					Log.e(TAG, "onHeartbeat():发送的数据:" + PushSocketChannel.bytes2HexString(buffer.array()));
					
					int count = pushSocket.send(buffer);
					
					Log.e(TAG, "onHeartbeat():成功发送的数量...count():" + count);
					Log.e(TAG, "onHeartbeat():连接成功次数:" + connectedCount + "," + "一共发送心跳的次数:" + (++heartbeatCount));
					
					Log.e(TAG, "onHeartbeat():...end...");
				}

				@Override
				public void onError(int error) {
					Log.e(TAG, "onError():error:" + error);
					// On error code 1 both the queued read messages and the buffered bytes are
					// dropped, so a half-received frame is not joined to the bytes of the next
					// connection; code 2 only logs.
					if (error == 1) {
						Log.e(TAG, "onError()--->Error_Socket_Error");
						clearMessage(Msg_Socket_Read_Queue);
						queueReceived.clear();
					} else if (error == 2) {
						Log.e(TAG, "onError()--->Error_Socket_Read_Timeout");
					}
				}

				@Override
				public void onClosed() {
					Log.e(TAG, "onClosed()");
				}
				
			});

			pushSocket.start();
			Log.e(TAG, "pushSocket.start();");
		}

	}

	/**
	 * Posts even if a message with the same code is already waiting; duplicates are harmless
	 * because each run re-checks the queue or table first.
	 */
	protected void sendMessage(int what) {
		if (handler != null) {
			if ( handler.hasMessages(what) ) {
				Log.e(TAG, "消息队列里已存在:" + what);
			}
			handler.sendEmptyMessage(what);
		}
	}
	
	/**
	 * Removes only messages that are still waiting for the given code; a run already in progress
	 * is not affected.
	 */
	protected void clearMessage(int what) {
		if (handler != null) {
			handler.removeMessages(what);
		}
	}
	
	/**
	 * Checks the bytes without removing them: the iterator copies the first four bytes into a
	 * buffer by absolute index, and getInt(0) decodes them in the socket's byte order.
	 */
	protected boolean isSocketReadConsumeEnable(ConcurrentLinkedQueue<Byte> queue) {
		Log.e(TAG, "--- isConsumeEnable() start ---");

		boolean isConsumeEnable = false;

		if (queue != null) {

			int queueSize = queue.size(); 
			Log.e(TAG, "queueSize:" + queueSize);
			// 包头10字节 = 4字节CmdLen + 2字节CmdID + 4字节SeqNo
			if (queueSize >= 10) {

				// With the little-endian order, the head bytes 3C 00 00 00 give cmdLen 60, so 60
				// bytes must be queued before the frame is accepted.
				Log.e(TAG, "queueSize >= PushRam.ITSMSG_HEADER_SIZE");

				ByteBuffer byteBuffer = ByteBuffer.allocate(4);
				byteBuffer.order( pushSocket.getPushSocketConfig().getByteOrder() );
				
				Iterator<Byte> iterator = queue.iterator();
				for (int n = 0; n < 4; n++) {
					if (iterator.hasNext()) {
						Byte item = iterator.next();
						Log.e(TAG, "byteBuffer put n:" + n);
						byteBuffer.put(n, item);
					}
				}

				Log.e(TAG, "byteBuffer.bytes2HexString():" + PushSocket.bytes2HexString( byteBuffer.array() ) );
				Log.e(TAG, "queue.size():" + queue.size());
				int cmdLen = byteBuffer.getInt(0);						
				Log.e(TAG, "cmdLen:" + cmdLen);

				// 单包最大5120字节
				if (cmdLen >= 10 && queueSize >= cmdLen && cmdLen <= 5120) {
					
					// Lengths below 10 or above 5120 are rejected, and those bytes stay at the
					// head of the queue until an error with code 1 clears it.
					isConsumeEnable = true;
					
				} else {
					Log.e(TAG, "queueSize < cmdLen --- 不处理");
				}
			}
		}

		Log.e(TAG, "isConsumeEnable():isConsumeEnable:" + isConsumeEnable);

		Log.e(TAG, "--- isConsumeEnable() end ---");

		return isConsumeEnable;
	}

	/**
	 * Repeats the header check of isSocketReadConsumeEnable so it does not depend on being called
	 * after it, then takes exactly one frame off the queue.
	 */
	protected boolean consumeSocketReadQueue(ConcurrentLinkedQueue<Byte> queue) {
		Log.e(TAG, "--- consumeSocketReadQueue() start ---");
		
		boolean isConsume = false;

		int queueSize = queue.size(); 
		Log.e(TAG, "queueSize:" + queueSize);
		if (queueSize >= 10) {

			Log.e(TAG, "queueSize >= PushRam.ITSMSG_HEADER_SIZE");
			
			ByteBuffer byteBuffer = ByteBuffer.allocate(4);
			byteBuffer.order( pushSocket.getPushSocketConfig().getByteOrder() );
			
			Iterator<Byte> iterator = queue.iterator();
			for (int n = 0; n < 4; n++) {
				if (iterator.hasNext()) {
					Byte item = iterator.next();
					Log.e(TAG, "byteBuffer put n:" + n);
					byteBuffer.put(n, item);
				}
			}

			Log.e(TAG, "byteBuffer.bytes2HexString():" + PushSocket.bytes2HexString( byteBuffer.array() ) );
			Log.e(TAG, "queue.size():" + queue.size());
			int cmdLen = byteBuffer.getInt(0);						
			Log.e(TAG, "cmdLen:" + cmdLen);
			
			if (cmdLen >= 10 && queueSize >= cmdLen && cmdLen <= 5120) {
				Log.e(TAG, "queueSize >= cmdLen");
				
				// poll removes bytes from the head, so exactly cmdLen bytes are taken and the next
				// frame starts at the new head; a null from poll ends the method with false.
				byte[] tmpBytes = new byte[cmdLen];
				for(int n=0; n<cmdLen; n++) {
					Byte item = queue.poll();
					if (item == null) {
						return false;
					}
					tmpBytes[n] = item;
				}
				
				// cmdLen and tmpBytes have the same length here, so the decoding buffer holds the
				// whole frame.
				PushPacket pushPacket = bytes2PushPacket(cmdLen, tmpBytes, pushSocket.getPushSocketConfig().getByteOrder());
				if (pushPacket != null) {
					pushPacket.print();
				}
				// The sequence number is stored and the acknowledgement loop started before the
				// body is parsed, so the acknowledgement does not depend on the body being valid
				// JSON.
				putSQLiteForPushSeqNo(pushPacket);
				sendMessage(Msg_FeedBack_Queue);
				
				// 处理数据
				
				PushMessage pushMessage = pushPacket2PushMessage(pushPacket);
				if (pushMessage != null) {
					pushMessage.print();
				}
				
				// 显示推送
				showPushMessage(pushMessage);
				
				// True is returned for any frame taken off the queue, even when no message was
				// shown, so the handler keeps reading the frames that follow.
				isConsume = true;
			} else {
				Log.e(TAG, "queueSize < cmdLen --- 不处理");
			}
		}

		Log.e(TAG, "--- consumeSocketReadQueue() end ---");
		
		return isConsume;
	}
	
	/**
	 * Compares the decoded command id with the expected one; a null packet always gives false.
	 */
	protected boolean isCmdID(PushPacket pushPacket, short cmdID) {
		boolean isCmdID = false;

		if (pushPacket != null) {
			Log.e(TAG, "isCmdID():cmdID:" + cmdID);
			Log.e(TAG, "isCmdID():pushPacket.getCmdID():" + pushPacket.getCmdID());
			if (pushPacket.getCmdID() == cmdID) {
				isCmdID = true;
			}
		}

		Log.e(TAG, "isCmdID():" + isCmdID);

		return isCmdID;
	}
	
	// 命令字为4145且流水号大于0时，把这个流水号加入到待反馈表
	protected void putSQLiteForPushSeqNo(PushPacket pushPacket) {
		// Only frames with command 4145 (0x1031) and a positive sequence number are recorded; a
		// sequence of 0 is never acknowledged.
		Log.i(TAG, "putSQLiteForPushSeqNo()");
		
		if (pushPacket != null) {
			int SeqNo = pushPacket.getSeqNo();
			if (SeqNo > 0) {
				if ( isCmdID(pushPacket, (short)4145) ) {
					PushSeqNo entity = new PushSeqNo();
					entity.setSeqNo(SeqNo);
					SQLiteSingle.getInstance().insert(new PushSeqNo[] {entity});
					SQLiteSingle.getInstance().printTable(PushSeqNo.class);
				}
			}
		}
	}
	
	/**
	 * Ready whenever the table for the given class has at least one row; a null class gives false.
	 */
	protected boolean isFeedbackConsumeEnable(Class<?> clazz) {
		Log.e(TAG, "--- isFeedbackConsumeEnable() start ---");
		
		boolean isEnable = false;

		if (clazz != null) {
			int count = SQLiteSingle.getInstance().getRowCount(clazz);
			if (count > 0) {
				isEnable = true;
			}
			else {
				Log.e(TAG, "--- isFeedbackConsumeEnable() end ---");
			}
		}

		return isEnable;
	}
	
	/**
	 * Builds an acknowledgement frame with command 0x8031, sequence 0 and body {"respSeqNo":n};
	 * for n = 7 the body is 15 bytes, so CmdLen is 25.
	 */
	protected byte[] createPushMessageResp(int seqNo) {
		byte[] bs = null;
		
		Log.e(TAG, "--- createPushMessageResp() start ---");

		JSONObject json = new JSONObject();
		json.put("respSeqNo", seqNo);
		
		String dataString = json.toJSONString();
		Log.e(TAG, "dataString:" + dataString);
		
		if ( !isEmptyString(dataString) ) {
			
			// getBytes uses the platform default charset; the length placed in the header is the
			// byte count, not the character count.
			byte[] dataBytes = dataString.getBytes();
			if (dataBytes != null) {
				
				int dataCount = dataBytes.length;
				Log.e(TAG, "dataCount:" + dataCount);
				
				if (dataCount > 0) {
					Log.e(TAG, "数据HEX:" + PushSocket.bytes2HexString(dataBytes));

					int CmdLen = dataCount + 10;
					Log.e(TAG, "CmdLen:" + CmdLen);

					ByteBuffer sendByteBuffer = ByteBuffer.allocate(CmdLen);
					sendByteBuffer.order( pushSocket.getPushSocketConfig().getByteOrder() );

					sendByteBuffer.putInt(CmdLen);
					// putChar writes the two bytes of the char in the buffer's order, so 0x8031
					// goes out as 31 80 in little-endian.
					sendByteBuffer.putChar('\u8031');
					sendByteBuffer.putInt(0); // 流水号

					Log.e(TAG, "包头HEX:" + PushSocket.byteBuffer2HexString(sendByteBuffer));

					// 追加数据
					sendByteBuffer.put(dataBytes);

					sendByteBuffer.flip();

					Log.e(TAG, "发送HEX:" + PushSocket.byteBuffer2HexString(sendByteBuffer));
					
					Log.e(TAG, "--- createPushMessageResp() end ---");
					
					// array() returns the whole backing array, which is exactly CmdLen bytes long
					// because the buffer was allocated to that size.
					bs = sendByteBuffer.array();
				}
			}
		}
		
		return bs;
	}

	// 取“待反馈表”中的一个流水号发送反馈包，发送成功后从表中删除
	protected boolean consumeFeedbackQueue() {
		// Reads one row from the table, sends its acknowledgement and deletes the row only if the
		// send wrote at least one byte; a failed send keeps the row for the next trigger, such as
		// the next onConnected.
		Log.e(TAG, "--- feedbackConsumeQueue() start ---");
		
		boolean result = true;

		List<PushSeqNo> list = SQLiteSingle.getInstance().query(PushSeqNo.class, 1);
		if (list != null) {
			Log.i(TAG, "list size:" + list.size());
			
			// Assumes the query returned at least one row; the handler checks the row count
			// through isFeedbackConsumeEnable before calling this.
			PushSeqNo pushSeqNo = list.get(0);
			if (pushSeqNo != null) {
				byte[] sendData = createPushMessageResp( pushSeqNo.getSeqNo() );
				Log.e(TAG, "feedbackConsumeQueue():发送的数据:" + PushSocketChannel.bytes2HexString(sendData));
				
				int count = pushSocket.send(sendData);
				Log.e(TAG, "feedbackConsumeQueue():成功发送的数量...count():" + count);
				Log.e(TAG, "feedbackConsumeQueue():...end...");

				if (count > 0) {

					Log.e(TAG, "PushSeqNo数据库消费成功");
					SQLiteSingle.getInstance().printTable(PushSeqNo.class);
					Log.e(TAG, "PushSeqNo数据库消费成功---删除SeqNo:" + pushSeqNo.getSeqNo());

					// Deletes by value, so every row with that sequence number goes at once, even
					// a duplicate stored from a frame that was sent again.
					String where = String.format("SeqNo = %d", pushSeqNo.getSeqNo());
					SQLiteSingle.getInstance().delete(PushSeqNo.class, where);
					SQLiteSingle.getInstance().printTable(PushSeqNo.class);
					
					// True makes the handler run again for the next stored row.
					return result;
				}
			}
		}

		Log.e(TAG, "--- feedbackConsumeQueue() end ---");
		
		return false;
	}
	
	private void __test__bytes2PushPacket() {

		Log.e(TAG, "--- __test__bytes2PushPacket() start ---");

		String hex = "0A000000018000000000";
		byte[] bytes = PushSocket.hexString2Bytes(hex);
		int count = bytes.length;
		PushPacket pushPacket = bytes2PushPacket(count, bytes, pushSocket.getPushSocketConfig().getByteOrder());
		pushPacket.print();
		
		String hex1 = "B20000003110000000007B22617073223A7B22616C657274223A22E585B0E58D9AE59FBAE5B0BC222C22536F756E64223A2232312E776176222C226261646765223A37337D2C2270757368223A7B2274797065223A322C226964223A302C227469746C65223A22E8BF9DE7ABA0222C22636F6E74656E74223A22E585B0E58D9AE59FBAE5B0BC222C22736F756E6444657461696C223A22E682A8E69C89E4B880E69DA1E4BF9DE585BBE4BFA1E681AF227D7D";
		bytes = PushSocket.hexString2Bytes(hex1);
		count = bytes.length;
		pushPacket = bytes2PushPacket(count, bytes, pushSocket.getPushSocketConfig().getByteOrder());
		pushPacket.print();
		
		Log.e(TAG, "--- __test__bytes2PushPacket() end ---");
	}

	/**
	 * Returns null when count is not positive, when bytes or byteOrder is null, or when the array
	 * is empty or count is below 10; otherwise the header fields and body are filled from the
	 * buffer.
	 */
	protected PushPacket bytes2PushPacket(int count, byte[] bytes, ByteOrder byteOrder) {

		PushPacket pushPacket = null;
		
		if (count <= 0) {
			Log.e(TAG, "bytes2PushPacket():count <= 0");
		}
		else if (bytes == null) {
			Log.e(TAG, "bytes2PushPacket():bytes == null");
		}
		else if (byteOrder == null) {
			Log.e(TAG, "bytes2PushPacket():byteOrder == null");
		}
		else {
			
			int len = bytes.length;
			
			if (len > 0 && count >= 10) {
				Log.e(TAG, "bytes2PushPacket():count:" + count);
				
				// The buffer is sized by count and filled with the whole array, so the array must
				// not be longer than count; in consumeSocketReadQueue both equal cmdLen.
				ByteBuffer byteBuffer = ByteBuffer.allocate(count);
				byteBuffer.order( byteOrder );
				byteBuffer.put(bytes);
				
				// 调用flip()切换为读模式
				byteBuffer.flip();
				Log.e(TAG, "byteBuffer.order().toString():" + byteBuffer.order().toString());
				
				pushPacket = new PushPacket();
				
				Log.e(TAG, "bytes2PushPacket():bytes2HexString():" + PushSocketChannel.bytes2HexString(bytes));
				Log.e(TAG, "buffer.position(0):" + byteBuffer.position());
				Log.e(TAG, "buffer.position(1开始的第一个位置):" + byteBuffer.position());
				Log.e(TAG, "buffer.remaining:" + byteBuffer.remaining());
				Log.e(TAG, "buffer.hasRemaining:" + byteBuffer.hasRemaining());
				
				// Relative gets move the position 0 → 4 → 6 → 10, which is where the body starts.
				int CmdLen = byteBuffer.getInt();
				pushPacket.setCmdLen(CmdLen);
				Log.e(TAG, "buffer.remaining:" + byteBuffer.remaining());
				Log.e(TAG, "buffer.hasRemaining:" + byteBuffer.hasRemaining());
				
				short CmdID = byteBuffer.getShort();
				pushPacket.setCmdID(CmdID);
				Log.e(TAG, "buffer.remaining:" + byteBuffer.remaining());
				Log.e(TAG, "buffer.hasRemaining:" + byteBuffer.hasRemaining());
				
				int SeqNo = byteBuffer.getInt();
				pushPacket.setSeqNo(SeqNo);
				Log.e(TAG, "buffer.remaining:" + byteBuffer.remaining());
				Log.e(TAG, "buffer.hasRemaining:" + byteBuffer.hasRemaining());
				
				Log.e(TAG, "CmdLen:" + CmdLen + ",CmdID:" + CmdID + ",SeqNo:" + SeqNo);
				Log.e(TAG, "buffer.position(2得完包头):" + byteBuffer.position());
				Log.e(TAG, "buffer.remaining:" + byteBuffer.remaining());
				Log.e(TAG, "buffer.hasRemaining:" + byteBuffer.hasRemaining());
				
				// The body length comes from the CmdLen read in the frame: a value of 60 reads 50
				// body bytes, and a value of 10 gives an empty body.
				byte[] msgBodyBuffer = new byte[CmdLen - 10];
				Log.e(TAG, "msgBodyBuffer.length:" + msgBodyBuffer.length);
				// 重点，获取内容
				byteBuffer.get(msgBodyBuffer, 0, msgBodyBuffer.length);
				// The body is decoded with the platform default charset, the same one used when
				// frames are encoded.
				String msgBody = new String(msgBodyBuffer);
				pushPacket.setData(msgBody);
				Log.e(TAG, "msgBody result:" + msgBody);
				Log.e(TAG, "buffer.position(3得完内容):" + byteBuffer.position());
			}
		}

		return pushPacket;
	}
	
	/**
	 * Returns null for an empty body or any parse exception; the packet itself must not be null.
	 */
	protected PushMessage pushPacket2PushMessage(PushPacket pushPacket) {
		
		PushMessage pushMessage = null;
		
		String msgBody = pushPacket.getData();
		if ( !isEmptyString(msgBody) ) {
			
			try {
				Log.e(TAG, "pushPacket2PushMessage():msgBody:" + msgBody);
				// The "push" key name is passed to the parser together with the target class.
				pushMessage = GJson.parseObject(msgBody, PushMessage.KeyName, PushMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
				pushMessage = null;
			}
		}

		return pushMessage;
	}
	
	/**
	 * Chooses the screen from the message type; all notifications open LauncherGuideUI and pass
	 * the target screen's class name in the "cls" extra, plus the message id for the types that
	 * show a detail page.
	 */
	protected void showPushMessage(PushMessage pushMessage) {
		if (pushMessage != null) {
			
			int type = pushMessage.getType();
			Log.e(TAG, "showPushMessage():type:" + type);
			int sub_type = pushMessage.getSubType();
			Log.e(TAG, "showPushMessage():sub_type:" + sub_type);
			
			// Alert, insurance and annual check types share one target, PushInfoUI, with no id.
			if ( type == PushTypeRam.getAlert() // 震动
				|| type == PushTypeRam.getInsurance() // 保险
				|| type == PushTypeRam.getAnnualVerification() // 年检
					) {
				Intent intent = new Intent(context, LauncherGuideUI.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("cls", PushInfoUI.class.getCanonicalName());
				Log.e(TAG, "showNogification");
				showNotification(pushMessage.getTitle(), pushMessage.getTitle(), pushMessage.getContent(), intent);			
			}
	
			else if ( type == PushTypeRam.getViolation() ) { // 违章
				Intent intent = new Intent(context, LauncherGuideUI.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("cls", ViolationQueryUI.class.getCanonicalName());
				showNotification(pushMessage.getTitle(), pushMessage.getTitle(), pushMessage.getContent(), intent);
			}
			else if ( type == PushTypeRam.getMaintenance() ) { // 保养
				Intent intent = new Intent(context, LauncherGuideUI.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("cls", CarMaintentanceUI.class.getCanonicalName());
				intent.putExtra("id", pushMessage.getId());
				showNotification(pushMessage.getTitle(), pushMessage.getTitle(), pushMessage.getContent(), intent);
			}
			else if ( type == PushTypeRam.getNews() ) { // 资讯
				Intent intent = new Intent(context, LauncherGuideUI.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("cls", NewsDetailsUI.class.getCanonicalName());
				intent.putExtra("id", pushMessage.getId());
				showNotification(pushMessage.getTitle(), pushMessage.getTitle(), pushMessage.getContent(), intent);
			}
			else if ( type == PushTypeRam.getCoupon() ) { // 优惠券
				Intent intent = new Intent(context, LauncherGuideUI.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("cls", CouponDetailsUI.class.getCanonicalName());
				intent.putExtra("id", pushMessage.getId());
				showNotification(pushMessage.getTitle(), pushMessage.getTitle(), pushMessage.getContent(), intent);
			}
			
			// Runs for every non-null message, including types that match no branch above and so
			// show no notification; those still speak soundDetail and raise messageCount.
			MyTTSService.getInstance(context).startServiceTTS(pushMessage.getSoundDetail());
			messageCount++;
			Log.e(TAG, "共计收到消息数量messageCount:" + messageCount);
		}
	}

	protected void __tmp__showPushMessage(PushMessage pushMessage) {
		if (pushMessage != null) {
			
			int type = pushMessage.getType();
			Log.e(TAG, "showPushMessage():type:" + type);
			int sub_type = pushMessage.getSubType();
			Log.e(TAG, "showPushMessage():sub_type:" + sub_type);
			
			if ( type == PushTypeRam.getAlert() // 震动
				|| type == PushTypeRam.getInsurance() // 保险
				|| type == PushTypeRam.getAnnualVerification() // 年检
					) {
				if (sub_type == 25) { // 车辆拖吊
					Intent intent = new Intent(context, CarParkingUI.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					showNotification(
							pushMessage.getTitle(), 
							pushMessage.getTitle(),
							pushMessage.getContent(), 
							intent);
				}
				else {
					Intent intent = new Intent(context, PushInfoUI.class);
					showNotification(
							pushMessage.getTitle(), 
							pushMessage.getTitle(),
							pushMessage.getContent(), 
							intent);
				}
			}
			else if ( type == PushTypeRam.getViolation() ) { // 违章
				Intent intent = new Intent(context, ViolationQueryUI.class);
				showNotification(
						pushMessage.getTitle(), 
						pushMessage.getTitle(),
						pushMessage.getContent(), 
						intent);
			}
			else if ( type == PushTypeRam.getMaintenance() ) { // 保养
				Intent intent = new Intent(context, CarMaintentanceUI.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				showNotification(
						pushMessage.getTitle(), 
						pushMessage.getTitle(),
						pushMessage.getContent(), 
						intent);
			}
			else if ( type == PushTypeRam.getNews() ) { // 资讯
				NewsList2Bean newsList2Bean = new NewsList2Bean();
				newsList2Bean.setNewsID(pushMessage.getId());
				Intent intent = new Intent(context, NewsDetailsUI.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				showNotification(
						pushMessage.getTitle(), 
						pushMessage.getTitle(),
						pushMessage.getContent(), 
						intent);
			}
			else if ( type == PushTypeRam.getCoupon() ) { // 优惠券
				NewsList2Bean newsList2Bean = new NewsList2Bean();
				newsList2Bean.setNewsID(pushMessage.getId());
				Intent intent = new Intent(context, CouponDetailsUI.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				showNotification(
						pushMessage.getTitle(), 
						pushMessage.getTitle(),
						pushMessage.getContent(), 
						intent);
			}
			
			messageCount++;
			Log.e(TAG, "共计收到消息数量messageCount:" + messageCount);
		}
	}
	
	private void __test__showPushMessage() {
		
		String content = "内容---车辆拖吊";

		String instanceSoundDetail = "车辆拖吊提醒";
		
		int type1 = 1;
		int type2 = 2;
		int type3 = 3;
		int type4 = 4;
		int type5 = 5;
		int type6 = 6;
				
		int id1 = 0;
		int id2 = 0;
		int id3 = 78;
		int id4 = 734;
		int id5 = 693;

		int sub_type_1 = 64;
		int sub_type_2 = 0;
				
		PushMessage pushMessage = new PushMessage();
		
		pushMessage.setTitle("提醒");
		pushMessage.setContent(content);
		pushMessage.setId(id3);
		pushMessage.setSoundDetail(instanceSoundDetail);
		pushMessage.setSubType(sub_type_1);
		pushMessage.setType(type1);
		
		showPushMessage(pushMessage);

		pushMessage.setTitle("提醒");
		pushMessage.setContent("内容---震动提醒");
		pushMessage.setId(id1);
		pushMessage.setSoundDetail("震动提醒");
		pushMessage.setSubType(sub_type_2);
		pushMessage.setType(type1);
		
		showPushMessage(pushMessage);
		
		pushMessage.setTitle("提醒");
		pushMessage.setContent("内容---保险到期提醒");
		pushMessage.setId(id2);
		pushMessage.setSoundDetail("保险到期提醒");
		pushMessage.setSubType(sub_type_2);
		pushMessage.setType(type6);
		
		showPushMessage(pushMessage);
		
		pushMessage.setTitle("提醒");
		pushMessage.setContent("内容---违章提醒");
		pushMessage.setId(id2);
		pushMessage.setSoundDetail("违章提醒");
		pushMessage.setSubType(sub_type_2);
		pushMessage.setType(type2);
		
		showPushMessage(pushMessage);
		
		pushMessage.setTitle("提醒");
		pushMessage.setContent("内容---保养提醒");
		pushMessage.setId(id3);
		pushMessage.setSoundDetail("保养到期提醒");
		pushMessage.setSubType(sub_type_2);
		pushMessage.setType(type3);
		
		showPushMessage(pushMessage);
		
		pushMessage.setTitle("提醒");
		pushMessage.setContent("内容---资讯提醒");
		pushMessage.setId(id4);
		pushMessage.setSoundDetail("资讯提醒");
		pushMessage.setSubType(sub_type_2);
		pushMessage.setType(type4);
		
		showPushMessage(pushMessage);
		
		pushMessage.setTitle("提醒");
		pushMessage.setContent("内容---优惠券提醒");
		pushMessage.setId(id5);
		pushMessage.setSoundDetail("优惠券提醒");
		pushMessage.setSubType(sub_type_2);
		pushMessage.setType(type5);
		
		showPushMessage(pushMessage);
	}
	
	private void __test__showNotification()	{
		
		NewsList2Bean newsList2Bean = new NewsList2Bean();
		newsList2Bean.setNewsID(730);
		
		Intent intent1 = new Intent(context, LauncherGuideUI.class);
		intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent1.putExtra("cls", CarParkingUI.class.getCanonicalName());
		intent1.putExtra("id", 78);
		
		showNotification("title1111", "title111", "title11111", intent1);

	}
	
	/**
	 * Null or empty text is replaced with "", the icon is chosen from the build's project type,
	 * and sound is always turned off; one project type also replaces the intent with an empty one.
	 */
	protected void showNotification(
			String tickerText,
			String contentTitle, 
			String contentText,
			Intent intent) {
		Log.e(TAG, "------ showNotification() start ------");
		
		if (isEmptyString(tickerText)) {
			tickerText = "";
		}
		if (isEmptyString(contentTitle)) {
			contentTitle = "";
		}
		if (isEmptyString(contentText)) {
			contentText = "";
		}
		
		Log.e(TAG, "showNotification():notifID:" + notifID);
		Log.e(TAG, "showNotification():tickerText:" + tickerText);
		Log.e(TAG, "showNotification():contentTitle:" + contentTitle);
		Log.e(TAG, "showNotification():contentText:" + contentText);
		
		int icon = R.drawable.ic_launcher;
		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			icon = R.drawable.ic_launcher;
			intent = new Intent();
		}
		else if (Config.getProjectType() == Config.ProjectType.CarXW) {
			icon = R.drawable.ic_launcher_carxw;
		} 
		else if (Config.getProjectType() == Config.ProjectType.HongFang) {
			if (Config.ISWULING_OR_HF) {
				icon = R.drawable.ic_launcher_wuling;
			}
			else {
				icon = R.drawable.ic_launcher_hf;
			}
		} 
		else if (Config.getProjectType() == Config.ProjectType.Navigater) {
			icon = R.drawable.ic_launcher_nav;
		}
		else if (Config.getProjectType() == Config.ProjectType.Auto) {
			icon = R.drawable.ic_launcher_auto;
		}
		else if (Config.getProjectType() == Config.ProjectType.One) {
			if (Config.isGranville) {
				icon = R.drawable.ic_launcher_granville;
			} else {
				icon = R.drawable.ic_launcher_one;
			}
		}
		else if (Config.getProjectType() == Config.ProjectType.New) {
			icon = R.drawable.ic_launcher_new;
		}
		else {
			// Builds that match no project type pick the icon from RoadWizardOrOther: 6 and 3 have
			// their own icons, and any other value keeps the default launcher icon.
			switch (Config.RoadWizardOrOther) {
			case 6:
				icon = R.drawable.ic_launcher_an_kuredu;
				break;
			case 3:
				icon = R.drawable.ic_launcher_smartcloud;
				break;
			default:
				break;
			}
		}

		notification.setUseSound(false);
		// The id is raised before sending, so a stored value of 41 gives this notification id 42.
		notification.sendNotification(++notifID, icon, tickerText, contentTitle, contentText, intent);
		// 保存通知ID，达到上限时归零
		if (notifID < Integer.MAX_VALUE) {
			// After a send with id MAX_VALUE the counter goes back to 0 without being saved, so
			// the stored value stays at the last one saved until the next notification.
			SharePresSingle.getInstance().putInteger(SharePresSet.keyNotifedID(), notifID);
		} else {
			notifID = 0;
		}
		
		Log.e(TAG, "------ showNotification() end ------");
	}
	
	/**
	 * The listener is removed after close and the field nulled, so callbacks from this socket no
	 * longer reach the service.
	 */
	protected void stopPush() {
		Log.e(TAG, "stopPush()");
		
		if (pushSocket != null) {
			pushSocket.close();
			pushSocket.setEventListener(null);
			pushSocket = null;
		}
	}
	
	/**
	 * Returns the latest alarm time in "yyyy/MM/dd HH:mm:ss" form: for the times 2020/01/02
	 * 08:00:00 and 2020/01/03 07:00:00 it returns the second one; an empty or null list gives
	 * null.
	 */
	protected String getNewTimeList(List<AlarmInfoResponseBean.PageData> list) {
		Log.e(TAG, "getNewTimeList()");

		if (list != null && list.size() > 0) {
			
			Date newDate = null;
			
			for (AlarmInfoResponseBean.PageData alarmBean : list) {
				// The first entry sets the starting value and skips the comparison, and each later
				// entry replaces it only when strictly later.
				if (newDate == null) {
					newDate = DatetimeUtil.parseFormatDate(
							"yyyy/MM/dd HH:mm:ss", 
							alarmBean.getAlarmTime());
					continue;
				}

				Date nextDate = DatetimeUtil.parseFormatDate(
						"yyyy/MM/dd HH:mm:ss", 
						alarmBean.getAlarmTime());

				if ( newDate.compareTo(nextDate) < 0 ) {
					newDate = nextDate;
				}
			}
			
			String newTime = DatetimeUtil.toFormatString(
					"yyyy/MM/dd HH:mm:ss", 
					newDate);
			Log.e(TAG, "getNewTimeList():newTime:" + newTime);
			
			return newTime;
		}
		else {
			Log.e(TAG, "getNewTimeList == null");
		}
		
		return null;
	}
	
	/**
	 * Returns null for a null or empty input and an empty list when the notices table has no rows;
	 * otherwise it keeps each alarm that both passes the fortify rule and is switched on for its
	 * car.
	 */
	protected List<AlarmInfoResponseBean.PageData> filterAlarmList(List<AlarmInfoResponseBean.PageData> serverAlarmList) {
		Log.e(TAG, "filterAlarmList()");

		List<AlarmInfoResponseBean.PageData> resultAlarmList = null;

		if (serverAlarmList != null && serverAlarmList.size() > 0) {
			resultAlarmList = new ArrayList<AlarmInfoResponseBean.PageData>();	
			
			NoticesDBManager db = new NoticesDBManager(context);
			List<NoticesInfo> sqliteAlarmList = db.querys();
			
			Log.e(TAG, "filterAlarmList()db.querys:" + sqlite.getRowCount("notices", null));
			if (sqliteAlarmList != null && sqliteAlarmList.size() > 0) {

				for (AlarmInfoResponseBean.PageData alarmBean : serverAlarmList) {

					// 获得车辆的报警模式
					String alarmTypeTextID = alarmBean.getAlarmType();
					// The alarm type must be a decimal string; any other text makes
					// Integer.valueOf throw a NumberFormatException.
					int alarmTypeID = Integer.valueOf(alarmTypeTextID);
					Log.e(TAG, "filterAlarmList():alarmTypeID:" + alarmTypeID);

					String alarmText = alarmBean.getAlarmContent();
					Log.e(TAG, "filterAlarmList():alarmText:" + alarmText);
					
					String carID = alarmBean.getObjectId();
					Log.e(TAG, "filterAlarmList():carID:" + carID);
					
					// 报警类型是否需要经过设防
					boolean bFortifyAlarmType = PushOperate.isFortifyAlarmType(alarmTypeID);
					Log.e(TAG, "filterAlarmList():bFortifyAlarmType:" + bFortifyAlarmType);
					
					boolean bFortify = false;
					if (bFortifyAlarmType) {
						// The proof table is read only for alarm types that depend on the fortify
						// state.
						bFortify = isFortify(carID);
					}
					Log.e(TAG, "filterAlarmList()bFortify:" + bFortify + ",carID:" + carID);
					// 需要设防的报警类型，只有车辆已设防时才保留
					if (!bFortifyAlarmType || (bFortifyAlarmType && bFortify)) {

						boolean bSetAlarmType = isSetAlarmType(carID, alarmTypeID);
						Log.e(TAG, "filterAlarmList()bSetAlarmType:" + bSetAlarmType);
						if (bSetAlarmType) {
							resultAlarmList.add(alarmBean);
						}
					}					
				}
			}
			
			// The notices manager is closed on this path even when no alarms were kept.
			db.closeDB();
			
			Log.e(TAG, "filterAlarmList()resultList.size:" + resultAlarmList.size());
		}
		else {
			Log.e(TAG, "filterAlarmList() == null");
		}
		
		return resultAlarmList;
	}
	
	/**
	 * Returns the first stored entry whose objectID, turned into a string, equals carID ignoring
	 * case; an empty carID, an empty list or no match gives null.
	 */
	protected NoticesInfo getCarAlarmList(String carID, List<NoticesInfo> sqliteList) {
		Log.e(TAG, "getCarAlarmList():carID:" + carID);
		
		NoticesInfo bean = null;
		
		if (isEmptyString(carID)) {
			Log.e(TAG, "getCarAlarmList() isEmptyString(carID) == true");
		}
		else if (sqliteList == null || sqliteList.size() <= 0) {
			Log.e(TAG, "getCarAlarmList() setList.size() <= 0");
		}
		else {
			Log.e(TAG, "getCarAlarmList():sqliteList.size:" + sqliteList.size());
			
			for (NoticesInfo item : sqliteList) {
				bean = item;
				String id = String.valueOf(bean.getObjectID());
				if ( id.equalsIgnoreCase(carID) ) {
					return bean;
				}
			}
			
			// The loop leaves the last item in bean, so it is reset to report that nothing
			// matched.
			bean = null;
		}

		return bean;
	}

	/**
     * 推送设置表 notices
     * 实时获取推送设置:
     * ObjectId: 车辆ID
     */
	protected boolean isSetAlarmType(String carID, int alarmTypeID) {
		// Maps the alarm type to a column of the notices table and reads it for the car's row;
		// only the value 1 counts as switched on, and an unknown type or a missing row gives
		// false.
		Log.e(TAG, "isSetAlarmType():carID:" + carID);
		Log.e(TAG, "isSetAlarmType():alarmTypeID:" + alarmTypeID);

		boolean isSet = false;

		// 根据 报警模式 => 转换出对应的配置表字段
		String fieldName = PushOperate.alarmTypeToDBFieldName(alarmTypeID);
		Log.e(TAG, "isSetAlarmType():fieldName:" + fieldName);
		
		if ( !isEmptyString(fieldName) ){

			// The car id is written into the SQL text without quotes, so it is read as a numeric
			// literal.
			String sql = String.format("select %s from notices where objectID = %s;", fieldName, carID);

			Object obj = sqlite.queryRow(sql, fieldName);
			if (obj != null) {
				int status = StringUtil.Object2Integer(obj);
				// 1，选中；0，不选中
				if (status == 1) {
					isSet = true;
				}			
			}
		}

		return isSet;
	}

	/**
     * 车辆设防表 proof
     * 实时获取车辆设防状态:
     * ObjectId: 车辆ID
     */
	protected boolean isFortify(String carID) {
		// Reads the car's row in the proof table and returns true only when its states value is 1;
		// a missing row gives false.
		Log.e(TAG, "isFortify(carID)");
		
		boolean bFortify = false;
		
		String sql = String.format("select states from proof where objectId = %s;", carID);
		Object obj = sqlite.queryRow(sql, "states");
		if (obj != null) {
			int n = StringUtil.Object2Integer(obj);
			if (n == 1) {
				bFortify = true;
			}
		}

		Log.e(TAG, "isFortify(carID):carID:" + carID + ",bFortify:" + bFortify);
		
		return bFortify;
	}
	
	/**
	 * Holds one decoded frame: the header fields and the body decoded as text; an inner class so
	 * print() can use the service's log tag.
	 */
	class PushPacket {
		/**
		 * Total frame length including the 10 header bytes, as read from the wire.
		 */
		private int CmdLen = 0;
		private short CmdID = 0;
		private int SeqNo = 0;
		private String data = null;
		
		public int getCmdLen() {
			return CmdLen;
		}
		public void setCmdLen(int cmdLen) {
			CmdLen = cmdLen;
		}
		public short getCmdID() {
			return CmdID;
		}
		public void setCmdID(short cmdID) {
			CmdID = cmdID;
		}
		public int getSeqNo() {
			return SeqNo;
		}
		public void setSeqNo(int seqNo) {
			SeqNo = seqNo;
		}
		public String getData() {
			return data;
		}
		public void setData(String data) {
			this.data = data;
		}
		
		public void print() {
			Log.e(TAG, "--- PushPacket() start ---");
			Log.e(TAG, "CmdLen:" + CmdLen);
			Log.e(TAG, "CmdID:" + CmdID);
			Log.e(TAG, "SeqNo:" + SeqNo);
			Log.e(TAG, "data:" + data);
			Log.e(TAG, "--- PushPacket() end ---");
		}
	}
	
	/**
	 * Target type for the JSON body of a pushed message; the fields are read by GJson.parseObject
	 * in pushPacket2PushMessage.
	 */
	static class PushMessage {
		/**
		 * Key name passed to the parser together with the body text.
		 */
		public static final String KeyName = "push";
		
		/**
		 * Compared with the PushTypeRam values in showPushMessage to choose the screen a
		 * notification opens.
		 */
		private int type;
		private int subType;
		/**
		 * Passed as the "id" extra for the maintenance, news and coupon screens.
		 */
		private int id;
		private String title;
		private String content;
		/**
		 * Text handed to the text-to-speech service for every message shown.
		 */
		private String soundDetail;
		
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public int getSubType() {
			return subType;
		}
		public void setSubType(int subType) {
			this.subType = subType;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getSoundDetail() {
			return soundDetail;
		}
		public void setSoundDetail(String soundDetail) {
			this.soundDetail = soundDetail;
		}
		
		public void print() {
			Log.e(TAG, "--- PushMessage() start ---");
			Log.e(TAG, "type:" + type);
			Log.e(TAG, "subType:" + subType);
			Log.e(TAG, "id:" + id);
			Log.e(TAG, "title:" + title);
			Log.e(TAG, "content:" + content);
			Log.e(TAG, "soundDetail:" + soundDetail);
			Log.e(TAG, "--- PushMessage() end ---");
		}
	}

}
