/*
 * Runs a background Android service that holds a framed TCP push connection open. It decodes JSON
 * push messages from the connection, shows each as a notification and speaks it with TTS. onCreate
 * opens the SQLite handles and registers a repeating Command_Push intent with DurableService every
 * 60000 ms. Each such intent reaches onStartCommand, which builds a new channel through startPush
 * only when none exists or the old one is closed. Every frame sent or parsed here has a 10-byte
 * little-endian header: a 4-byte total length that counts the header, a 2-byte command ID and a
 * 4-byte sequence number. Helper methods filter alarm lists against the local notices and proof
 * tables.
 */
package com.briverex.remotecontrol.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.autonavi.cvc.lib.tts.TTS;
import com.tools.app.Config;
import com.tools.app.NotificationUtil;
import com.tools.lang.StringUtil;
import com.tools.push.PushSocketChannel;
import com.tools.service.DurableService;
import com.tools.sqlite.SQLiteInfo;
import com.tools.sqlite.SQLiteManager;
import com.tools.sqlite.SQLiteSingle;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.AlarmInfoResponseBean;
import com.briverex.remotecontrol.bean.NoticesInfo;
import com.briverex.remotecontrol.common.db.NoticesDBManager;
import com.briverex.remotecontrol.http.bean.NewsList2Bean;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.PushOperate;
import com.briverex.remotecontrol.ram.PushDomain;
import com.briverex.remotecontrol.ram.PushTypeRam;
import com.briverex.remotecontrol.ram.SQLiteRam;
import com.briverex.remotecontrol.ram.TTSRam;
import com.briverex.remotecontrol.sqlite.SQLiteHelper;
import com.briverex.remotecontrol.ui.CarMaintentanceUI;
import com.briverex.remotecontrol.ui.CouponDetailsUI;
import com.briverex.remotecontrol.ui.NewsDetailsUI;
import com.briverex.remotecontrol.ui.PushInfoUI;
import com.briverex.remotecontrol.ui.ViolationQueryUI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Service whose state (channel, counters, notification id, DB manager) lives for the service's
 * lifetime and is released in onDestroy.
 */
public class PushServiceTmp extends Service{
	private static final String TAG = PushServiceTmp.class.getSimpleName();
	/**
	 * Besides gating logging, DEBUG also gates the connect and heartbeat counter updates and turns
	 * notification sound off in showNotification, so changing it changes behaviour, not just
	 * output.
	 */
	private static final boolean DEBUG = true;
	// intent
	public static final String Action = PushServiceTmp.class.getCanonicalName();
	/**
	 * Int extra read by onStartCommand; a missing extra reads as -1 and matches no case.
	 */
	public static final String Key_Command = "Command";
	/**
	 * Accepted by onStartCommand but does nothing there; starting the service is its only effect.
	 */
	public static final int Command_Start = 1;
	/**
	 * Sent every minute by the DurableService timer set up in onCreate; it asks for a reconnect if
	 * needed.
	 */
	public static final int Command_Push = 2;
	/**
	 * Application context set in onCreate and shared by the DB, TTS, channel and notification
	 * code.
	 */
	protected Context context;
    // Notification manager
    protected NotificationUtil 	notification           = null;
    // Notification个数 
    protected int 				notifID                = 0;
    /**
     * Opened in onCreate and closed in onDestroy; isSetAlarmType, isFortify and filterAlarmList
     * run their queries through it.
     */
    protected SQLiteManager sqlite = null;
    
    /**
     * Null until the first Command_Push; startPush replaces it with a fresh channel each time it
     * runs.
     */
    protected PushSocketChannel pushSocketChannel;
    /**
     * Heartbeat and connect counters exist only for the log line in onHeartbeat and change only
     * while DEBUG is true; onConnected resets heartbeatCount to 0.
     */
    protected int heartbeatCount = 0;
    protected int connectedCount = 0; 
    /**
     * fastjson fills this bean through its setters from the object under "push" in each frame
     * body; its keys type, id, title, content and soundDetail match the field names.
     */
    static class PushMessage {
    	public static final String 	KeyName = "push";		//消息json key name
    	
    	private int    	type;	//消息类型
    	private int  	id;		//信息id
        private String	title;  // 主题
        private String	content;//内容
        private String	soundDetail;//语音播报内容

		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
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
    }

    
	@Override
	public IBinder onBind(Intent arg0) {
		Log.e(TAG, "onBind()");
		return new MyServiceImpl();
	}

	@Override
	public void onCreate() {
		Log.e(TAG, "onCreate()");
		
    	// The application context is used so the handles built below outlive no particular
    	// activity.
    	context = getApplicationContext();
    	
    	// 初始化sqlite manager 
    	final SQLiteInfo sqliteInfo = new SQLiteInfo(context, SQLiteRam.getName(), SQLiteRam.getVersion());
  	  	final SQLiteHelper sqliteHelper = new SQLiteHelper (context, sqliteInfo.getDBName(), sqliteInfo.getVersion());
  	  	// Two DB handles are kept: this local manager and the SQLiteSingle singleton below;
  	  	// onDestroy closes both.
  	  	sqlite = new SQLiteManager(context, sqliteInfo, sqliteHelper);
  	  	Log.e(TAG, "onCreate():openSQLite:" + sqlite.open() );
  	  	Log.e(TAG, "onCreate():SQLiteSingle.getInstance().isOpen():" + SQLiteSingle.getInstance().isOpen() );
  	  	// Opens the singleton only if another component has not already done so.
  	  	if( !SQLiteSingle.getInstance().isOpen() )
  	  		SQLiteSingle.getInstance().open();
  	  	Log.e(TAG, "onCreate():SQLiteSingle.getInstance().isOpen():" + SQLiteSingle.getInstance().isOpen() );
  	  	
  	  	// 初始化Notification
        notification   = new NotificationUtil(context);
        
        // 启动定时服务，每分钟发送 Command_Push
        DurableService durableService = new DurableService(context);
    	// The explicit component plus Command_Push means every timer tick lands in the
    	// Command_Push branch of onStartCommand.
    	Intent intentPush = new Intent(context, PushServiceTmp.class);
    	intentPush.putExtra(Key_Command, Command_Push);
    	durableService.add(intentPush, 60000L);
    	durableService.start();
    	
		super.onCreate();
	}
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "onStartCommand():flags:" + flags + ",startId:" + startId);
		// With START_STICKY the system may restart the service with a null intent; that case does
		// nothing until the next timer tick.
		if (intent != null) {
			int cmd = intent.getIntExtra( Key_Command, -1 );
			Log.e(TAG, "onStartCommand():cmd:" + cmd);
			switch( cmd ){
			case Command_Start:
				break;
			case Command_Push:
				// Reconnects only when the channel is missing or closed, so the per-minute tick
				// does not open a second connection while one is live.
				if( pushSocketChannel == null || pushSocketChannel.isClosed() )
					startPush();
				break;
			}
		}
		// Asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}
	
	/**
	 * True for null or a zero-length string; whitespace-only strings count as non-empty.
	 */
	protected static boolean isEmptyString(String src) {
		return (((src == null) || src.length() <= 0) ? true : false);
	}
	
	// carID 直接拼入 SQL，只接受纯数字
	private static boolean isDigits(String src) {
		// Null and "" are rejected, as are signs and spaces: "42" passes, "-1", " 42" and "4a" do
		// not.
		if( isEmptyString(src) )
			return false;
		for( int i = 0; i < src.length(); i++ ) {
			final char c = src.charAt(i);
			if( c < '0' || c > '9' )
				return false;
		}
		return true;
	}
	
	/**
	 * Runs on every reconnect, so TTS is initialised and started again each time before the new
	 * channel is built.
	 */
	protected void startPush() {
		Log.e(TAG, "startPush()");
		TTS.initIsResV4(context, TTSRam.getResInName(), TTSRam.getResOutName());	
		TTS.init();
		TTS.start();
		
        // 启动Channel
		pushSocketChannel = new PushSocketChannel(context, PushDomain.getHost(), PushDomain.getPort());
		if( pushSocketChannel != null ) {
			// Read timeout, reconnect delay and heartbeat period handed to the channel; the
			// heartbeat period drives how often onHeartbeat below is called.
			pushSocketChannel.setReadTimeout(1000);
			pushSocketChannel.setReconnectTime(10000);
			pushSocketChannel.setHeartbeatTime(300000);
			// The login and heartbeat builders below copy this order through getByteOrder, so
			// header ints are written little-endian to match the channel.
			pushSocketChannel.setByteOrder( ByteOrder.LITTLE_ENDIAN );	// 设置 小端模式
			pushSocketChannel.setEventListener( new PushSocketChannel.IEventListener() {
				@Override
				public void onConnected() {
					if( DEBUG ) Log.e(TAG, "onConnected():连接成功后，发送登陆包.");
					if( DEBUG ) Log.e(TAG, "pushSocketChannel.byteOrder:" + pushSocketChannel.getByteOrder().toString() );
					// 发送 登陆包
					JSONObject json = new JSONObject();
					String userName = LoginOperate.getCurrentAccount();	
					if( DEBUG ) Log.e(TAG, "userName:" + userName);
					
					json.put("username", userName);
			        String msgBody = json.toJSONString();
					if( DEBUG ) Log.e(TAG, "msgBody--->string:" + msgBody );
					if( DEBUG ) Log.e(TAG, "msgBody.length:" + msgBody.length() );
					if( DEBUG ) Log.e(TAG, "msgBody len getBytes B:" + msgBody.getBytes().length );
					int capacity = 4+2+4;
					// getBytes uses the platform default charset; the same call fills the body
					// below, so the declared length and the written bytes always agree.
					capacity += msgBody.getBytes().length;
					if( DEBUG ) Log.e(TAG, "onConnected():capacity:" + capacity );
					ByteBuffer buffer = ByteBuffer.allocate( capacity );	// 申请空间
					buffer.order( pushSocketChannel.getByteOrder() );		// 设置 小端模式 
					// 注：计算机内部以二进制补码的形式保存数。即：最高位为符号位，正数符号位为0，负数符号位为 1。
					buffer.putInt( capacity );
					
			        buffer.putShort((short) 1);	// 类型 用户登录 = 1
					// Every frame built in this class sends SeqNo 0.
					buffer.putInt( 0 );	// SeqNo
					buffer.put( msgBody.getBytes() );
					// flip sets limit to the bytes written and position to 0 so send reads the
					// whole frame.
					buffer.flip();
					if( DEBUG ) Log.e(TAG, "onConnected():发送的数据:" + PushSocketChannel.bytes2HexString(buffer.array()) );
					// The returned count is only logged; a short or failed send is not retried
					// here.
					int count = pushSocketChannel.send( buffer );//发送数据
					if( DEBUG ) Log.e(TAG, "onConnected():发送数据成功的数量.count():" + count );
					if( DEBUG ) connectedCount++;
					if( DEBUG ) heartbeatCount = 0;
				}

				@Override
				public void onReceived(int count, ByteBuffer buffer) {
					if( DEBUG ) Log.e(TAG, "onReceive():接收到的数量...count:" + count );
					if( count > 0 && buffer != null ) if( DEBUG ) Log.e(TAG, "onReceive():接收到的数据:" + PushSocketChannel.bytes2HexString(buffer.array()) );
					
					// buffer2List reads from index 0 up to count and may return several messages
					// from one read.
					List<PushMessage> listPush = buffer2List(count, buffer);	// 获得所有的 推送消息列表
					if( listPush != null && listPush.size() > 0 ) {
						if( DEBUG ) Log.e(TAG,"listPush != null && listPush.size() > 0 ---> size:" + listPush.size());
						for( PushMessage pushBean : listPush ) {
							if( pushBean != null ) {
								if( DEBUG ) Log.e(TAG,"getType:" + pushBean.getType() );
								if( DEBUG ) Log.e(TAG,"getId:" + pushBean.getId() );
								if( DEBUG ) Log.e(TAG,"getTitle:" + pushBean.getTitle() );
								if( DEBUG ) Log.e(TAG,"getContent:" + pushBean.getContent() );
								if( DEBUG ) Log.e(TAG,"getSoundDetail:" + pushBean.getSoundDetail() );
								final int type = pushBean.getType();
								// Types are matched in order against the PushTypeRam codes; a type
								// matching none shows no notification but still reaches the TTS
								// call below.
								if( type == PushTypeRam.getAlert() ) {
									Intent intent = new Intent(context, PushInfoUI.class);
									// The title serves as both ticker text and notification title.
									showNotification( pushBean.getTitle(), pushBean.getTitle(), pushBean.getContent(), intent );
								} else if( type == PushTypeRam.getViolation() ) {
									Intent intent = new Intent(context, ViolationQueryUI.class);
									showNotification( pushBean.getTitle(), pushBean.getTitle(), pushBean.getContent(), intent );
								}  else if( type == PushTypeRam.getMaintenance() ) {
									Intent intent = new Intent(context, CarMaintentanceUI.class);
									// Maintenance, news and coupon intents get
									// FLAG_ACTIVITY_NEW_TASK; alert and violation intents do not.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									showNotification( pushBean.getTitle(), pushBean.getTitle(), pushBean.getContent(), intent );
								}  else if( type == PushTypeRam.getNews() ) {
									NewsList2Bean bean = new NewsList2Bean();
									bean.setNewsID( pushBean.getId() );
									Intent intent = new Intent(context, NewsDetailsUI.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									showNotification( pushBean.getTitle(), pushBean.getTitle(), pushBean.getContent(), intent );
								}  else if( type == PushTypeRam.getCoupon() ) {
									NewsList2Bean bean = new NewsList2Bean();
									bean.setNewsID( pushBean.getId() );
									Intent intent = new Intent(context, CouponDetailsUI.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									showNotification( pushBean.getTitle(), pushBean.getTitle(), pushBean.getContent(), intent );
								}
								
								// Speaks soundDetail for each non-null message, whatever its type.
								TTS.play(pushBean.getSoundDetail(), TTSRam.getPlay2Parame()); // 播报语音
							}
						}
					} else {
						if( DEBUG ) Log.e(TAG,"listPush == null || listPush.size() <= 0");
					}
				}
				
				@Override
				public void onHeartbeat() {	// 心跳事件
					if( DEBUG ) Log.e(TAG, "onHeartbeat():心跳事件.....................");
					
					// A heartbeat is a bare header with no body, so CmdLen is exactly 10.
					int capacity = 4+2+4;	// CmdLen CmdID SeqNo 4 2 4 
					if( DEBUG ) Log.e(TAG, "onHeartbeat():capacity:" + capacity );
					ByteBuffer buffer = ByteBuffer.allocate( capacity );	// 申请空间
					buffer.order( pushSocketChannel.getByteOrder() );		// 设置 小端模式 
					// 注：计算机内部以二进制补码的形式保存数。即：最高位为符号位，正数符号位为0，负数符号位为 1。
					buffer.putInt( capacity );
					
			        // 4098 is 0x1002, the heartbeat command ID; login uses 1.
			        buffer.putShort((short) 4098);	// 类型 心跳 = 0x1002
					buffer.putInt( 0 );	// SeqNo
					buffer.flip();
					if( DEBUG ) Log.e(TAG, "onHeartbeat():发送的数据:" + PushSocketChannel.bytes2HexString(buffer.array()) );
					
					int count = pushSocketChannel.send( buffer );//发送数据
					if( DEBUG ) Log.e(TAG, "onHeartbeat():发送数据成功的数量.count():" + count );
					
					// Pre-increment, so the first heartbeat after a connect logs 1.
					if( DEBUG ) Log.e(TAG, "onHeartbeat():连接成功次数:" + connectedCount + ",一共发送心跳的次数:" + ++heartbeatCount );
				}
			});
			
			pushSocketChannel.start();		// 启动
			
			if( DEBUG ) Log.e(TAG, "pushSocketChannel.start();");
		}
	}
	
	/**
	 * Splits count bytes into frames and parses each body as JSON. Returns null for count <= 0 or
	 * a null buffer, otherwise a possibly empty list. Example: count 40 holding one frame with
	 * CmdLen 35 reads a 25-byte body, stops at position 35, then breaks on the 5 leftover bytes.
	 */
	protected List<PushMessage> buffer2List(int count, ByteBuffer buffer) {
		if( count <= 0 ) {
			Log.e(TAG, "buffer2List():count <= 0");
			return null;
		}
		if( buffer == null ) {
			Log.e(TAG, "buffer2List():buffer == null");
			return null;
		}
		if( DEBUG ) Log.e(TAG, "buffer2List():count:" + count );
		List<PushMessage> list = new ArrayList<PushMessage>();
		
		if( DEBUG ) Log.e(TAG, "buffer2List():bytes2HexString():" + PushSocketChannel.bytes2HexString(buffer.array()));
		// Parsing starts at index 0 whatever position the channel left, so the valid data must
		// begin at the start of the buffer.
		buffer.position(0);	// 指针 默认指向 0
		if( DEBUG ) Log.e(TAG, "buffer.position(0):" + buffer.position() );
		while( buffer.position() < count ) {	// 还没解析完，继续解析
			if( DEBUG ) Log.e(TAG, "buffer.position(1):" + buffer.position() );
			// Fewer than 10 bytes left cannot hold a header, so parsing stops and keeps the
			// messages already read.
			if( count - buffer.position() < 10 ) {	// 包头长度 4+2+4
				Log.e(TAG, "buffer2List():incomplete header");
				break;
			}
			
			int CmdLen = buffer.getInt();	// 信息大小
			short CmdID = buffer.getShort();// 通知ID
			int SeqNo = buffer.getInt();	// 序号
			if( DEBUG ) Log.e(TAG, "CmdLen:" + CmdLen + ",CmdID:" + CmdID + ",SeqNo:" + SeqNo );
			
			if( DEBUG ) Log.e(TAG, "buffer.position(2):" + buffer.position() );
			// Stops on a length shorter than a header or a body longer than the bytes left; this
			// also keeps the byte array size below non-negative.
			if( CmdLen < 10 || CmdLen - 10 > count - buffer.position() ) {
				Log.e(TAG, "buffer2List():invalid CmdLen:" + CmdLen);
				break;
			}
			byte[] msgBodyBuffer = new byte[ CmdLen - 10 ];	// 减去 包头长度 4+2+4
			if( DEBUG ) Log.e(TAG, "msgBodyBuffer.length:" + msgBodyBuffer.length );
			buffer.get(msgBodyBuffer, 0, msgBodyBuffer.length);
			// Decoded with the platform default charset, the same one the login body is encoded
			// with.
			String msgBody = new String(msgBodyBuffer);
			if( DEBUG ) Log.e(TAG, "msgBody result:" + msgBody );
			
			if( DEBUG ) Log.e(TAG, "buffer.position(3):" + buffer.position() );
			
			JSONObject json = null;
	        try {
				// A bad body is skipped, but the position is already past it, so the loop goes on
				// to the next frame.
				json = JSON.parseObject( msgBody );
			} catch (Exception e) {
				e.printStackTrace();
			}
	        if( json != null ) {
				if( DEBUG ) Log.e(TAG, "json.toJSONString:" + json.toJSONString() );
		        // Bodies without a "push" object yield null and are left out of the list.
		        PushMessage pushBean = json.getObject( PushMessage.KeyName, PushMessage.class);
		        if( pushBean != null ) {
		        	list.add( pushBean );
		        } else {
		        	if( DEBUG ) Log.e(TAG, "pushBean == null");
		        }
	        } else {
	        	if( DEBUG ) Log.e(TAG, "json == null");
	        }
	    }
	    if( DEBUG ) Log.e(TAG, "buffer2List():list size:" + list.size());
		return list;
	}

	/**
	 * Ignores both arguments and returns five fixed sample messages with types 1 to 5, parsed the
	 * same way buffer2List parses a body but without any framing.
	 */
	protected List<PushMessage> __test__buffer2List(int count, ByteBuffer buffer) {
		List<PushMessage> list = new ArrayList<PushMessage>();
		
		String msgBody = "{"
				+"    \"aps\": {"
				+"        \"Alert\": \"报警:您有一条新报警信息\","
				+"        \"Sound\": \"21.wav\","
				+"        \"Badge\": 0"
				+"    },"
				+"    \"push\": {"
				+"        \"type\": 1,"
				+"        \"id\": 888,"
				+"        \"title\": \"报警\","
				+"        \"content\": \"您有一条新报警消息\","
				+"        \"soundDetail\": \"车辆非法启动\""
				+"    }"
				+"}";
		JSONObject json = null;
        try {
			json = JSON.parseObject( msgBody );
		} catch (Exception e) {
			e.printStackTrace();
		}
        if( json != null ) {
			if( DEBUG ) Log.e(TAG, "json.toJSONString:" + json.toJSONString() );
	        PushMessage pushBean = json.getObject( PushMessage.KeyName, PushMessage.class);
	        if( pushBean != null ) {
	        	list.add( pushBean );
	        }
        }
        
		msgBody = "{"
						+"    \"aps\": {"
						+"        \"Alert\": \"违章:您有一条新违章信息\","
						+"        \"Sound\": \"21.wav\","
						+"        \"Badge\": 0"
						+"    },"
						+"    \"push\": {"
						+"        \"type\": 2,"
						+"        \"id\": 666,"
						+"        \"title\": \"违章\","
						+"        \"content\": \"您有一条新违章消息\","
						+"        \"soundDetail\": \"收到了违章消息\""
						+"    }"
						+"}";
		try {
			json = JSON.parseObject( msgBody );
		} catch (Exception e) {
			e.printStackTrace();
		}
        if( json != null ) {
			if( DEBUG ) Log.e(TAG, "json.toJSONString:" + json.toJSONString() );
	        PushMessage pushBean = json.getObject( PushMessage.KeyName, PushMessage.class);
	        if( pushBean != null ) {
	        	list.add( pushBean );
	        }
        }
        
		msgBody = "{"
						+"    \"aps\": {"
						+"        \"Alert\": \"保养:您有一条新保养信息\","
						+"        \"Sound\": \"21.wav\","
						+"        \"Badge\": 0"
						+"    },"
						+"    \"push\": {"
						+"        \"type\": 3,"
						+"        \"id\": 500,"
						+"        \"title\": \"保养\","
						+"        \"content\": \"您有一条新保养消息\","
						+"        \"soundDetail\": \"收到了保养消息\""
						+"    }"
						+"}";
		try {
			json = JSON.parseObject( msgBody );
		} catch (Exception e) {
			e.printStackTrace();
		}
        if( json != null ) {
			if( DEBUG ) Log.e(TAG, "json.toJSONString:" + json.toJSONString() );
	        PushMessage pushBean = json.getObject( PushMessage.KeyName, PushMessage.class);
	        if( pushBean != null ) {
	        	list.add( pushBean );
	        }
        }
        
        msgBody = "{"
						+"    \"aps\": {"
						+"        \"Alert\": \"资讯:您有一条新资讯信息\","
						+"        \"Sound\": \"21.wav\","
						+"        \"Badge\": 0"
						+"    },"
						+"    \"push\": {"
						+"        \"type\": 4,"
						+"        \"id\": 145,"
						+"        \"title\": \"资讯\","
						+"        \"content\": \"您有一条新资讯消息\","
						+"        \"soundDetail\": \"收到了资讯消息\""
						+"    }"
						+"}";
		try {
			json = JSON.parseObject( msgBody );
		} catch (Exception e) {
			e.printStackTrace();
		}
        if( json != null ) {
			if( DEBUG ) Log.e(TAG, "json.toJSONString:" + json.toJSONString() );
	        PushMessage pushBean = json.getObject( PushMessage.KeyName, PushMessage.class);
	        if( pushBean != null ) {
	        	list.add( pushBean );
	        }
        }
        
        msgBody = "{"
						+"    \"aps\": {"
						+"        \"Alert\": \"优惠券:您有一条新优惠券信息\","
						+"        \"Sound\": \"21.wav\","
						+"        \"Badge\": 0"
						+"    },"
						+"    \"push\": {"
						+"        \"type\": 5,"
						+"        \"id\": 153,"
						+"        \"title\": \"优惠券\","
						+"        \"content\": \"您有一条新优惠券消息\","
						+"        \"soundDetail\": \"收到了优惠券消息\""
						+"    }"
						+"}";
		try {
			json = JSON.parseObject( msgBody );
		} catch (Exception e) {
			e.printStackTrace();
		}
        if( json != null ) {
			if( DEBUG ) Log.e(TAG, "json.toJSONString:" + json.toJSONString() );
	        PushMessage pushBean = json.getObject( PushMessage.KeyName, PushMessage.class);
	        if( pushBean != null ) {
	        	list.add( pushBean );
	        }
        }
		return list;
	}
	
	/**
	 * Closes the channel but keeps the reference; onStartCommand then sees isClosed and reconnects
	 * on the next Command_Push.
	 */
	protected void stopPush() {
		Log.e(TAG, "stopPush()");
		if( pushSocketChannel != null )
			pushSocketChannel.close();
	}
	
	/**
	 * Returns the latest alarm time re-formatted as "yyyy/MM/dd HH:mm:ss", or null for a null or
	 * empty list. Ties keep the earlier entry because only a strictly later date replaces it.
	 */
	protected String getNewTimeList( List<AlarmInfoResponseBean.PageData> list) {
		if( DEBUG ) Log.e(TAG, "getNewTimeList()");
		if( list == null || list.size() <= 0 ) {
			if( DEBUG ) Log.e(TAG, "getNewTimeList == null");
			return null;
		}
		
		Date newDate = null;
		for( AlarmInfoResponseBean.PageData alarmBean : list ) {
			if( newDate == null ) {
				newDate = DatetimeUtil.parseFormatDate( "yyyy/MM/dd HH:mm:ss", alarmBean.getAlarmTime() );
				continue;
			}
			final Date nextDate = DatetimeUtil.parseFormatDate( "yyyy/MM/dd HH:mm:ss", alarmBean.getAlarmTime() );
			if( newDate.compareTo(nextDate) < 0 ) {
				newDate = nextDate;
			}
		}
		String newTime = DatetimeUtil.toFormatString( "yyyy/MM/dd HH:mm:ss", newDate);
		if( DEBUG ) Log.e(TAG, "getNewTimeList():newTime:" + newTime);
		return newTime;
	}
	
	/**
	 * Returns null for null or empty input, an empty list when the notices table has no rows,
	 * otherwise the alarms that pass the checks below. Each alarm type must be a decimal integer
	 * string, or Integer.valueOf throws.
	 */
	protected List<AlarmInfoResponseBean.PageData> filterAlarmList(List<AlarmInfoResponseBean.PageData> serverAlarmList) {
		if( DEBUG ) Log.e(TAG, "filterAlarmList()");
		if( serverAlarmList == null || serverAlarmList.size() <= 0 ) {
			if( DEBUG ) Log.e(TAG, "filterAlarmList() == null");
			return null;
		}
		List<AlarmInfoResponseBean.PageData> resultAlarmList = new ArrayList<AlarmInfoResponseBean.PageData>();
		
		NoticesDBManager db = new NoticesDBManager(context);
		final List<NoticesInfo> sqliteAlarmList = db.querys();
		// Logs the notices row count through the service's own manager, not through db.
		if( DEBUG ) Log.e(TAG, "filterAlarmList()db.querys:" + sqlite.getRowCount("notices", null));
		if( sqliteAlarmList != null && sqliteAlarmList.size() > 0 ) {
			for( AlarmInfoResponseBean.PageData alarmBean : serverAlarmList ) {
				final String alarmTypeTextID = alarmBean.getAlarmType();
				final int alarmTypeID 		= Integer.valueOf(alarmTypeTextID);
				if( DEBUG ) Log.e(TAG, "filterAlarmList():alarmTypeID:" + alarmTypeID);
				final String alarmText 		= alarmBean.getAlarmContent();
				if( DEBUG ) Log.e(TAG, "filterAlarmList():alarmText:" + alarmText);
				final String carID 			= alarmBean.getObjectId();
				if( DEBUG ) Log.e(TAG, "filterAlarmList():carID:" + carID); 
				
				// 是否 设防报警
				final boolean bFortifyAlarmType = PushOperate.isFortifyAlarmType(alarmTypeID);
				if( DEBUG ) Log.e(TAG, "filterAlarmList():bFortifyAlarmType:" + bFortifyAlarmType); 
				boolean bFortify = false;
				if( bFortifyAlarmType ) 
					bFortify = isFortify(carID);
				if( DEBUG ) Log.e(TAG, "filterAlarmList()bFortify:" + bFortify + ",carID:" + carID); 
				// Equivalent to !bFortifyAlarmType || bFortify: fortify-type alarms pass only for
				// cars whose proof state is 1, and any alarm then also needs its type enabled for
				// that car.
				if( (!bFortifyAlarmType)
					|| (bFortifyAlarmType && bFortify) ) {
					final boolean bSetAlarmType = isSetAlarmType(carID, alarmTypeID);
					if( DEBUG ) Log.e(TAG, "filterAlarmList()bSetAlarmType:" + bSetAlarmType); 
					if( bSetAlarmType ) {
						resultAlarmList.add( alarmBean );
					}
				}
			}
		}
		// Closed on both paths, after the loop or when the table is empty.
		db.closeDB();
		if( DEBUG ) Log.e(TAG, "filterAlarmList()resultList.size:" + resultAlarmList.size()); 
		
		return resultAlarmList;
	}
	
	/**
	 * Returns the first stored row whose objectID, as text, equals carID ignoring case; null for
	 * an empty carID, an empty list or no match.
	 */
	protected NoticesInfo getCarAlarmList(String carID, List<NoticesInfo> sqliteList ) {
		if( DEBUG ) Log.e(TAG, "getCarAlarmList():carID:" + carID);
		if( isEmptyString(carID) ) {
			if( DEBUG ) Log.e(TAG, "getCarAlarmList() isEmptyString(carID) == true");
			return null;
		}
	
		if( sqliteList == null || sqliteList.size() <= 0 ) {
			if( DEBUG ) Log.e(TAG, "getCarAlarmList() setList.size() <= 0");
			return null;
		}
		if( DEBUG ) Log.e(TAG, "getCarAlarmList():sqliteList.size:" + sqliteList.size());
		for( NoticesInfo bean : sqliteList ) {
			if( String.valueOf(bean.getObjectID()).equalsIgnoreCase(carID) ) {
				return bean;
			}
		}
		return null;
	}
	
	// 是否 设置此报警类型
	protected boolean isSetAlarmType(String carID, int alarmTypeID ) {
		if( DEBUG ) Log.e(TAG, "isSetAlarmType():carID:" + carID);
		if( DEBUG ) Log.e(TAG, "isSetAlarmType():alarmTypeID:" + alarmTypeID);
		String fieldName = PushOperate.alarmTypeToDBFieldName(alarmTypeID);
		if( DEBUG ) Log.e(TAG, "isSetAlarmType():fieldName:" + fieldName);
		// carID is pasted into the SQL, so only digit strings get past here; e.g. "42" builds
		// "select <field> from notices where objectID = 42;".
		if( isEmptyString(fieldName) || !isDigits(carID) )
			return false;
		
		boolean isSet = false;
		final String sql = String.format("select %s from notices where objectID = %s;", fieldName, carID);
		final Object obj = sqlite.queryRow(sql, fieldName);
		if( obj != null ) {
			final int status = StringUtil.Object2Integer(obj);
			if( status == 1 )
				isSet = true;
		}
		return isSet;
	}

	/**
	 * True only when carID is all digits and the proof row for it has states equal to 1.
	 */
	protected boolean isFortify(String carID) {
		if( DEBUG ) Log.e(TAG, "isFortify(carID)");
		boolean bFortify = false;
		if( isDigits(carID) ) {
			final String sql = String.format("select states from proof where objectId = %s;", carID );
			final Object obj = sqlite.queryRow(sql, "states");
			if( obj != null ) {
				final int state = StringUtil.Object2Integer(obj);
				if( state == 1 )
					bFortify = true;
			}
		}
		if( DEBUG ) Log.e(TAG, "isFortify(carID):carID:" + carID + ",bFortify:" + bFortify );
		return bFortify;
	}
	
	// 发送 Push Notification
	protected void showNotification( String tickerText, String contentTitle, String contentText, Intent intent ) {
		// Null or empty text is replaced by "" before the notification is built.
		if( isEmptyString(tickerText) )
			tickerText = "";
		if( isEmptyString(contentTitle) )
			contentTitle 	= "";
		if( isEmptyString(contentText) )
			contentText 	= "";
		
		if( DEBUG ) Log.e(TAG, "showNotification():tickerText:" + tickerText);
		if( DEBUG ) Log.e(TAG, "showNotification():contentTitle:" + contentTitle);
		if( DEBUG ) Log.e(TAG, "showNotification():contentText:" + contentText);
		
		// The default launcher icon is replaced per Config project type; under ChinaPnr the icon
		// stays default and the caller's intent is replaced by an empty one.
		int icon = R.drawable.ic_launcher;
		if( Config.getProjectType() == Config.ProjectType.ChinaPnr ) {
			intent = new Intent();	// 打开空页面
		} else if( Config.getProjectType() == Config.ProjectType.CarXW ) {
			icon = R.drawable.ic_launcher_carxw;
		} else if( Config.getProjectType() == Config.ProjectType.HongFang ) {
			icon = R.drawable.ic_launcher_hf;
		} else if( Config.getProjectType() == Config.ProjectType.Navigater ) {
			icon = R.drawable.ic_launcher_nav;
		} else if( Config.getProjectType() == Config.ProjectType.Auto ) {
			icon = R.drawable.ic_launcher_auto;
		} else if( Config.getProjectType() == Config.ProjectType.One ) {
			if( Config.isGranville ) {
				icon = R.drawable.ic_launcher_granville;
			} else {
				icon = R.drawable.ic_launcher_one;
			}
		} else if( Config.getProjectType() == Config.ProjectType.New ) {
			icon = R.drawable.ic_launcher_new;
		} else {	// RoadWizardOrOther
			// In the fallback branch only RoadWizardOrOther value 3 changes the icon.
			switch( Config.RoadWizardOrOther ) {
			case 3:
				icon = R.drawable.ic_launcher_smartcloud;
				break;
			default:
				break;
			}
		}
		if( DEBUG ) notification.setUseSound( false );
		// Pre-increment gives the first notification id 1 and a new id to each later one.
		notification.sendNotification(++notifID, icon, tickerText, contentTitle, contentText, intent);
	}
	
	/**
	 * The package is set so the service intent names this app instead of relying on the bare
	 * action.
	 */
	public static void start(Context context) {
		Log.e(TAG, "start()");
		Intent intent = new Intent(Action);
		context.startService(intent.setPackage(context.getPackageName()));
	}
	
	public static void stop(Context context) {
		Log.e(TAG, "stop()");
		Intent intent = new Intent(Action);
		context.stopService(intent.setPackage(context.getPackageName()));
	}
	
	/**
	 * Same as start but adds the command extra that onStartCommand switches on.
	 */
	public static void sendCommand(Context context, int command) {
		Log.e(TAG, "sendCommand:" + command);
		Intent intent = new Intent(Action);
		intent.putExtra(Key_Command, command);
		context.startService(intent.setPackage(context.getPackageName()));
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.e(TAG, "onStart()");
		super.onStart(intent, startId);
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
	public void onDestroy() {
		Log.e(TAG, "onDestroy()");
		
		TTS.stop();
		stopPush();
		
		SQLiteSingle.getInstance().close();
		if( sqlite != null ) 
			sqlite.close();
		
		super.onDestroy();
	}
	
	@Override
	protected void finalize() throws Throwable {
		Log.e(TAG, "finalize()");
		super.finalize();
	}
	
	/**
	 * AIDL binder returned by onBind; getValue returns a constant and max returns a when the two
	 * are equal.
	 */
	public class MyServiceImpl extends IMyService.Stub {
		@Override
		public String getValue() throws RemoteException {
            return "AndroidServiceImpl...";
		}

		@Override
		public int max(int a, int b) throws RemoteException {
			return a < b ? b : a;
		}
	}
}
