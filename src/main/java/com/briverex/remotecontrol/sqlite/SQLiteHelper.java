/*
 * Builds and migrates the app's SQLite file. onCreate creates raw-SQL tables, seeds the alarm_type
 * and brand lookup rows, has SQLiteTable build more tables from bean classes, then adds the video
 * tables with one default settings row and the push sequence table. onUpgrade rebuilds files at
 * version 57 or below by dropping the old tables and calling onCreate, and adds the newer tables
 * step by step for later versions. The default recording quality comes from getProfile, which
 * probes CamcorderProfile by reflection and falls back to a fixed value when it learns nothing.
 */
package com.briverex.remotecontrol.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tools.lang.StringUtil;
import com.tools.lang.reflect.ReflectTool;
import com.tools.os.Build;
import com.tools.sqlite.SQLiteTable;
import com.tools.util.Log;
import com.briverex.remotecontrol.http.bean.Call2Bean;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;
import com.briverex.remotecontrol.sqlite.bean.CompanyPointInfo;
import com.briverex.remotecontrol.sqlite.bean.HomePointInfo;
import com.briverex.remotecontrol.sqlite.bean.LoginInfo;
import com.briverex.remotecontrol.sqlite.bean.NaviHistoryInfo;
import com.briverex.remotecontrol.sqlite.bean.PushSeqNo;
import com.briverex.remotecontrol.sqlite.bean.QuickPointInfo;
import com.briverex.remotecontrol.sqlite.bean.SearchKeyWdInfo;
import com.briverex.remotecontrol.sqlite.bean.UserInfo;
import com.briverex.remotecontrol.sqlite.bean.VideoRecordInfo;
import com.briverex.remotecontrol.sqlite.bean.VideoRecordLocationInfo;
import com.briverex.remotecontrol.sqlite.bean.VideoSetInfo;

import java.lang.reflect.Method;

/**
 * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the version passed to the
 * constructor is above the one stored in the file; DB_NAME and DB_VERSION are not read anywhere in
 * this class.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
	private static final String TAG = SQLiteHelper.class.getSimpleName();
	/** 数据库的名称 */
	public static final String DB_NAME = "databases.db";
	/** 数据库版本 */
	public static final int DB_VERSION = 61;

	protected Context context = null;

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param dbName
	 * @param version
	 */
	public SQLiteHelper(Context context, String dbName, int version) {
		// A null cursor factory makes queries return the platform's default cursor type.
		super(context, dbName, null, version);
		this.context = context;
	}

	// 表建立了，字段就必须有了
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs for a fresh file and is also called by onUpgrade for files at version 57 or below.
		// IF NOT EXISTS keeps each raw CREATE from failing if its table is still present.
		Log.d(TAG, "onCreate SQLiteDatabase db");
		// 电话本数据表 Calling
		db.execSQL("CREATE TABLE IF NOT EXISTS calling(id INTEGER PRIMARY KEY AUTOINCREMENT, nickName VARCHAR(20), telePhone VARCHAR(20), url VARCHAR)");
		// 消息通知表
		/*
		 * objectID， integer 车主ID illegal_boot integer 违法启动 high_temperature
		 * integer 高温启动 accelerate_decelerate integer 急 加 急 减 速
		 * speed_matching integer 转速不匹配报警 under_voltage integer 根据参数判断 vibration
		 * integer 震动 isopen_window integer 根据参数判断 isopen_door integer 开门
		 * isopen_trunk integer 开后备箱 stipulated_time integer 超时停车 violate
		 * integer 违章 maintenance integer 保养
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS notices(id INTEGER PRIMARY KEY AUTOINCREMENT, objectID INTEGER, illegal_boot INTEGER, high_temperature INTEGER, accelerate_decelerate INTEGER, speed_matching INTEGER, under_voltage INTEGER, vibration INTEGER,isopen_door INTEGER ,isopen_trunk INTEGER ,isopen_window INTEGER,stipulated_time INTEGER,violate INTEGER ,maintenance INTEGER  ,startTime  VARCHAR(50),endTime  VARCHAR(50))");

		/* 存储行驶证照片数据表 */
		/*
		 * States 1：已存储 0：表示未存储
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS proof(id INTEGER PRIMARY KEY AUTOINCREMENT, objectId  INTEGER,states  INTEGER)");
		/*
		 * objectId 车主ID vehicleNum 车辆的名称
		 */
		/*
		 * vehicleNum varchar 车牌号码 vin varchar vin号 engine varchar 发动机号 carInfo
		 * varrchar 车俩描述信息 terminalNo integer 终端号 brandId int 车辆的品牌 id brand
		 * varchar 车辆品牌
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS vehicle(id INTEGER PRIMARY KEY AUTOINCREMENT, objectId  INTEGER,vehicleNum  VARCHAR(50),vin  VARCHAR(50) ,engine  VARCHAR(50),carInfo  VARCHAR(50) , terminalNo  VARCHAR(50),brandId  INTEGER,brand VARCHAR(10))");
		/*
		 * typeId varchar 故障类型ID typeName varchar(20) 故障类型名称 num integer int
		 * 扫描得到和数据库已有的故障总数
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS fault_scanningInfo(id INTEGER PRIMARY KEY AUTOINCREMENT, typeId  VARCHAR(10),typeName  VARCHAR(20),num INTEGER )");
		/*
		 * typeId varchar 故障类型ID errorCode varchar 故障码 errorinfo varchar 故障描述
		 * 扫描到的故障信息存放到此表
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS fault_scan_errorInfo(id INTEGER PRIMARY KEY AUTOINCREMENT, typeId  VARCHAR(10),errorCode  VARCHAR(20),errorinfo  VARCHAR(50),RcvTime  VARCHAR(20))");
		/*
		 * typeId varchar 故障类型ID errorCode varchar 故障码 errorinfo varchar 故障描述
		 * 历史故障此表
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS history_fault_errorInfo(id INTEGER PRIMARY KEY AUTOINCREMENT, typeId  VARCHAR(10),errorCode  VARCHAR(20),errorinfo  VARCHAR(50),RcvTime  VARCHAR(20))");
		/*
		 * id integer 消息ID Title varchar 消息标题 Content varchar 消息内容 datetime 创建日期
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS news(id INTEGER PRIMARY KEY AUTOINCREMENT, newId  INTEGER,title  VARCHAR,content VARCHAR,datetime VARCHAR,url VARCHAR,isRead  INTEGER)");

		// 报警信息表
		// 报警ID 车主账号ID AlarmTime 测位时间 AlarmContent 报警内容 Speed 报警发生时速度
		db.execSQL("CREATE TABLE IF NOT EXISTS alarm(_id INTEGER PRIMARY KEY AUTOINCREMENT, AlarmType INTEGER, AlarmID INTEGER, ObjectId INTEGER, AlarmTime TEXT, AlarmContent TEXT, Speed REAL, VehicleNum TEXT,userName TEXT);");

		// 报警类型表
		db.execSQL("CREATE TABLE IF NOT EXISTS alarm_type(id INTEGER PRIMARY KEY, name TEXT);");

		// Seeds alarm type ids 1 to 59 with display names. These plain INSERTs would fail on a
		// duplicate primary key, and onUpgrade drops alarm_type before it calls onCreate, so they
		// always go into an empty table.
		db.execSQL("insert into alarm_type (id,name) values(1,'进范围报警');");
		db.execSQL("insert into alarm_type (id,name) values(2,'出范围报警');");
		db.execSQL("insert into alarm_type (id,name) values(3,'超速报警');");
		db.execSQL("insert into alarm_type (id,name) values(4,'剪线报警');");
		db.execSQL("insert into alarm_type (id,name) values(5,'劫警');");
		db.execSQL("insert into alarm_type (id,name) values(6,'盗警');");
		db.execSQL("insert into alarm_type (id,name) values(7,'超出线路报警');");
		db.execSQL("insert into alarm_type (id,name) values(8,'LCD故障报警');");
		db.execSQL("insert into alarm_type (id,name) values(9,'GPS天线');");
		db.execSQL("insert into alarm_type (id,name) values(10,'车门开');");
		db.execSQL("insert into alarm_type (id,name) values(11,'车辆设防');");
		db.execSQL("insert into alarm_type (id,name) values(12,'备用口开关');");
		db.execSQL("insert into alarm_type (id,name) values(13,'空重车');");
		db.execSQL("insert into alarm_type (id,name) values(14,'ACC开关');");
		db.execSQL("insert into alarm_type (id,name) values(15,'争议');");
		db.execSQL("insert into alarm_type (id,name) values(16,'密码输入错误');");
		db.execSQL("insert into alarm_type (id,name) values(17,'录音满报警');");
		db.execSQL("insert into alarm_type (id,name) values(18,'报警器断电');");
		db.execSQL("insert into alarm_type (id,name) values(19,'私密状态');");
		db.execSQL("insert into alarm_type (id,name) values(20,'关总闸');");
		db.execSQL("insert into alarm_type (id,name) values(21,'低电压报警');");
		db.execSQL("insert into alarm_type (id,name) values(22,'ACC线故障');");
		db.execSQL("insert into alarm_type (id,name) values(23,'碰撞报警');");
		db.execSQL("insert into alarm_type (id,name) values(24,'进站');");
		db.execSQL("insert into alarm_type (id,name) values(25,'出站');");
		db.execSQL("insert into alarm_type (id,name) values(26,'总线故障');");
		db.execSQL("insert into alarm_type (id,name) values(27,'锁车状态');");
		db.execSQL("insert into alarm_type (id,name) values(28,'锁车电路故障');");
		db.execSQL("insert into alarm_type (id,name) values(29,'手柄故障');");
		db.execSQL("insert into alarm_type (id,name) values(30,'通讯模块故障');");
		db.execSQL("insert into alarm_type (id,name) values(31,'超时未缴费');");
		db.execSQL("insert into alarm_type (id,name) values(32,'非法行驶');");
		db.execSQL("insert into alarm_type (id,name) values(33,'疲劳驾驶');");
		db.execSQL("insert into alarm_type (id,name) values(34,'越站');");
		db.execSQL("insert into alarm_type (id,name) values(35,'非法开车门');");
		db.execSQL("insert into alarm_type (id,name) values(36,'超时未检测');");
		db.execSQL("insert into alarm_type (id,name) values(37,'车门开');");
		db.execSQL("insert into alarm_type (id,name) values(38,'天线短路');");
		db.execSQL("insert into alarm_type (id,name) values(39,'天线断路');");
		db.execSQL("insert into alarm_type (id,name) values(40,'天线未知状态');");
		db.execSQL("insert into alarm_type (id,name) values(41,'低油量报警');");
		db.execSQL("insert into alarm_type (id,name) values(42,'断油电');");
		db.execSQL("insert into alarm_type (id,name) values(43,'非法点火报警');");
		db.execSQL("insert into alarm_type (id,name) values(44,'油量上升异常报警');");
		db.execSQL("insert into alarm_type (id,name) values(45,'电瓶拆除报警');");
		db.execSQL("insert into alarm_type (id,name) values(46,'油量下降异常报警');");
		db.execSQL("insert into alarm_type (id,name) values(47,'未插卡');");
		db.execSQL("insert into alarm_type (id,name) values(48,'停车报警');");
		db.execSQL("insert into alarm_type (id,name) values(49,'TTS模块故障');");
		db.execSQL("insert into alarm_type (id,name) values(50,'摄像头故障');");
		db.execSQL("insert into alarm_type (id,name) values(51,'当天累计驾驶超时');");
		db.execSQL("insert into alarm_type (id,name) values(52,'超时停车');");
		db.execSQL("insert into alarm_type (id,name) values(53,'水温过高报警');");
		db.execSQL("insert into alarm_type (id,name) values(54,'急变速报警');");
		db.execSQL("insert into alarm_type (id,name) values(55,'转速不匹配报警');");
		db.execSQL("insert into alarm_type (id,name) values(56,'非法开启后备箱');");
		db.execSQL("insert into alarm_type (id,name) values(57,'非法开启车窗');");
		db.execSQL("insert into alarm_type (id,name) values(58,'违章提醒');");
		db.execSQL("insert into alarm_type (id,name) values(59,'保养到期提醒');");

		// 汽车品牌表
		db.execSQL("CREATE TABLE IF NOT EXISTS brand(_id INTEGER PRIMARY KEY, name TEXT)");

		// Brand ids are not consecutive (2, 4, 5). The same primary-key rule applies, and
		// onUpgrade drops brand before it reruns onCreate.
		db.execSQL("insert into brand (_id,name) values(2,'丰田');");
		db.execSQL("insert into brand (_id,name) values(4,'本田');");
		db.execSQL("insert into brand (_id,name) values(5,'大众');");

		// SQLiteTable.create takes a bean class instead of SQL, so the layout of these tables is
		// not written out in this file.
		SQLiteTable.create(db, LoginInfo.class);
		SQLiteTable.create(db, UserInfo.class);
		SQLiteTable.create(db, CarInfo.class);
		SQLiteTable.create(db, Call2Bean.class);
		SQLiteTable.create(db, HomePointInfo.class);
		SQLiteTable.create(db, CompanyPointInfo.class);
		SQLiteTable.create(db, QuickPointInfo.class);
		SQLiteTable.create(db, NaviHistoryInfo.class);
		SQLiteTable.create(db, SearchKeyWdInfo.class);

		// Creates the three video tables and inserts one default VideoSetInfo row, so a fresh file
		// starts with recording settings already in place.
		addVideoRecord(db);
		
		creatTablePushSeqNo(db);
	}

	/**
	 * Only delegates to SQLiteOpenHelper and adds no work when the file is opened.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade()->oldVersion:" + oldVersion + ",newVersion:" + newVersion);
		// Files at version 57 or below are rebuilt from scratch, and the rows in every dropped
		// table are lost. accounts and memory_cache are dropped here but are not recreated by
		// onCreate.
		if (oldVersion <= 57) {
			// 电话本数据表 Calling
			db.execSQL("DROP TABLE IF EXISTS calling");
			// 消息通知表
			db.execSQL("DROP TABLE IF EXISTS notices");
			// 行驶证照片
			/* 存储行驶证照片数据表 */
			db.execSQL("DROP TABLE IF EXISTS proof");
			// 报警信息表 报警ID 车主账号ID AlarmTime 测位时间 AlarmContent 报警内容 Speed 报警发生时速度
			db.execSQL("DROP TABLE IF EXISTS alarm");
			// 存储车辆信息的
			db.execSQL("DROP TABLE IF EXISTS vehicle");
			/*
			 * typeId varchar 故障类型ID typeName varchar(20) 故障类型名称 num integer
			 * int 扫描得到和数据库已有的故障总数
			 */
			db.execSQL("DROP TABLE IF EXISTS fault_scanningInfo");
			/*
			 * id integer 消息ID Title varchar 消息标题 Content varchar 消息内容 datetime
			 * 创建日期
			 */
			db.execSQL("DROP TABLE IF EXISTS news");
			// 保存报警类型
			db.execSQL("DROP TABLE IF EXISTS alarm_type");
			// 账号的
			db.execSQL("DROP TABLE IF EXISTS accounts");

			db.execSQL("DROP TABLE IF EXISTS fault_scan_errorInfo");

			// 车辆数据
			db.execSQL("DROP TABLE IF EXISTS memory_cache");

			// 汽车品牌
			db.execSQL("DROP TABLE IF EXISTS brand");

			// Besides the raw tables, onCreate also creates the bean-mapped, video and push
			// tables, so for these files the later steps in this method run on tables that already
			// exist.
			onCreate(db);
		}

		// For files below 58, this drops alarm and recreates it with the same columns that
		// onCreate uses, which leaves it empty.
		if (oldVersion < 58) {
			SQLiteTable.drop(db, "alarm");
			db.execSQL("CREATE TABLE IF NOT EXISTS alarm(_id INTEGER PRIMARY KEY AUTOINCREMENT, AlarmType INTEGER, AlarmID INTEGER, ObjectId INTEGER, AlarmTime TEXT, AlarmContent TEXT, Speed REAL, VehicleNum TEXT,userName TEXT);");
		}

		// Only a file at version 58 lacks the video tables here; 57 and below already got them
		// and the default settings row from onCreate above.
		if (oldVersion > 57 && oldVersion < 59) {
			addVideoRecord(db);
		}
		
		// This runs on every upgrade that targets 60 or later.
		if(newVersion >= 60){
			// For a file at 57 or below, this follows the onCreate call above, which has already
			// run it once.
			creatTablePushSeqNo(db);
		}
	}

	/**
	 * Called from onCreate for new files and from onUpgrade only for version 58 files, so each
	 * path reaches it once per create or upgrade.
	 */
	private void addVideoRecord(SQLiteDatabase db) {
		SQLiteTable.create(db, VideoSetInfo.class);
		SQLiteTable.create(db, VideoRecordInfo.class);
		SQLiteTable.create(db, VideoRecordLocationInfo.class);

		// 准备默认配置
		VideoSetInfo info = new VideoSetInfo();
		info.setRecordAudio(true);
		info.setStopRecordForLowBattery(true);
		info.setTempeatureHighStop(true);
		info.setSpaceLowStop(true);
		info.setDurableStatusBar(false);
		info.setRecordNavigationing(false);
		info.setRecordTimeIndex(0);
		// CamcorderProfile.hasProfile exists only from API 11, so older systems get profile 1, the
		// CamcorderProfile.QUALITY_HIGH value, without any probing.
		if (Build.VERSION.SDK_INT < 11) {// 低于Android3.0
			info.setProfile(1);
		} else {
			int profile = getProfile();
			info.setProfile(profile);
		}
		// The settings row goes into the VideoSetInfo table created at the top of this method, so
		// the create calls must run before this insert.
		SQLiteTable.insert(db, info);
	}
	
	/**
	 * Kept apart from onCreate so that onUpgrade can add the same table to existing files.
	 */
	private void creatTablePushSeqNo(SQLiteDatabase db){
		SQLiteTable.create(db, PushSeqNo.class);
	}

	// 通过反射调用 CamcorderProfile.hasProfile，按优先顺序选出设备支持的录像质量
	private int getProfile() {
		String classPath = "android.media.CamcorderProfile";
		String methodName = "hasProfile";
		// 5 is the 720P value. It is returned when the reflective lookup yields nothing, and also
		// when none of the probed qualities is reported as supported.
		int profile = 5;
		// Looks up the static method by name with a single int parameter. A null result skips all
		// probing and leaves the default.
		Method method = ReflectTool.getMethod(classPath, methodName, int.class);
		if (method != null) {
			// Local copies of the CamcorderProfile QUALITY_ constant values, passed as the
			// argument to hasProfile.
			int QUALITY_1080P = 6;
			int QUALITY_720P = 5;
			int QUALITY_480P = 4;
			int QUALITY_CIF = 3;
			int QUALITY_QVGA = 7;
			int QUALITY_QCIF = 2;
			// Object2Boolean turns each reflective result into a boolean. The probe order is 720P,
			// 480P, 1080P, CIF, QVGA, QCIF, and the first supported quality wins. For example, a
			// device without 720P but with 480P and 1080P fails the first probe, passes the
			// second, and gets 4.
			boolean hasProfile = StringUtil.Object2Boolean(ReflectTool.invokeStaticMethod(method, QUALITY_720P));
			if (hasProfile) {// 720P
				profile = QUALITY_720P;
			} else {
				hasProfile = StringUtil.Object2Boolean(ReflectTool.invokeStaticMethod(method, QUALITY_480P));
				if (hasProfile) {// 480P
					profile = QUALITY_480P;
				} else {
					hasProfile = StringUtil.Object2Boolean(ReflectTool.invokeStaticMethod(method, QUALITY_1080P));
					if (hasProfile) {// 1080P
						profile = QUALITY_1080P;
					} else {
						hasProfile = StringUtil.Object2Boolean(ReflectTool.invokeStaticMethod(method, QUALITY_CIF));
						if (hasProfile) {// CIF
							profile = QUALITY_CIF;
						} else {
							hasProfile = StringUtil.Object2Boolean(ReflectTool.invokeStaticMethod(method, QUALITY_QVGA));
							if (hasProfile) {// QVGA
								profile = QUALITY_QVGA;
							} else {
								// This is the last probe. If QCIF is also unsupported, profile
								// keeps its starting value of 5.
								hasProfile = StringUtil.Object2Boolean(ReflectTool.invokeStaticMethod(method, QUALITY_QCIF));
								if (hasProfile) {// QCIF
									profile = QUALITY_QCIF;
								}
							}
						}
					}
				}
			}
		}
		return profile;
	}
}
