/*
 * Decodes a vehicle status string into boolean flags. The constructor stores the string, and init
 * replaces it with "00000000" when it is null, empty or shorter than 8 characters after trimming.
 * Every getter can therefore index positions 0 to 5, and with the default every flag is false.
 * Each getter takes one character, turns it into a small number with take, and tests one bit of it
 * with isBit. For example, "31000000" gives 3 at position 0, so bits 0 and 1 are set (seat belt
 * fastened, trunk open), and 1 at position 1, so the left front door is open.
 */
package com.briverex.remotecontrol.operate;

import com.tools.util.Log;

import java.math.BigInteger;

public class ObdStatusInfo {
	
	private static final String TAG = ObdStatusInfo.class.getSimpleName();
	
	/**
	 * Eight '0' characters, so take returns 0 at every position.
	 */
	private static final String defaultValue = "00000000"; 
	
	private String obdStatus = null;
	
	protected static boolean isEmptyString(String src) {
		return (src == null || src.length() <= 0);
	}
	
	public ObdStatusInfo(String obdStatus) {
		super();
		this.obdStatus = obdStatus;
		init();
	}

	private void init() {
		// 参数判断
		if (isEmptyString(obdStatus)) {
			obdStatus = defaultValue;
			Log.e(TAG, "obdStatus不符合规范(为空)");
		}
		else{
			obdStatus = obdStatus.trim();
			// Only strings that are too short are replaced; longer ones are kept whole and only
			// their leading characters are read.
			if (obdStatus.length() < 8) {
				obdStatus = defaultValue;
				Log.e(TAG, "obdStatus不符合规范(长度不为8)");
			}
		}
	}
	
	public String getObdStatus() {
		return obdStatus;
	}
	/**
	 * Reads the byte at a position and subtracts '0' (0x30), so the digit '5' yields 5; getBytes
	 * uses the platform default charset, so byte positions match character positions only for
	 * single-byte characters such as digits.
	 */
	protected byte take(String status, int position) {
		byte[] buf = status.getBytes();
		byte val = buf[position];
		
		return (byte) (val - (byte)0x30);
	}
	
	/**
	 * Tests one bit of the value's binary form; e.g. 5 (binary 101) has bits 0 and 2 set and bit 1
	 * clear.
	 */
	protected boolean isBit(int value, int position){
		BigInteger bi = new BigInteger(String.valueOf(value));
		return bi.testBit(position);
	}
	
	/********************************************************************/
	// 第一个字节位位标志位
	/**
	 * 驾驶室安全带  <br/>
	 * 	True-代表系好安全带   False-代表未系安全带
	 */
	public boolean isDriverSeatBelt(){
		byte val = take(obdStatus, 0);
		return isBit(val, 0);
	}
	
	/**
	 * 后备箱  <br/>
	 * True-代表打开            False-代表关闭
	 */
	public boolean isTailBox(){
		byte val = take(obdStatus, 0);
		return isBit(val, 1);
	}
	
	/**
	 * 制动<br/>
	 * <br/>True-代表制动
	 * <br/>False-代表非制动
	 */
	public boolean isBraking(){
		byte val = take(obdStatus, 0);
		return isBit(val, 2);
	}
	/********************************************************************/
	
	/********************************************************************/
	// 第二个字节位位标志位
	/**
	 * 设防，在第一个字节的第3位 <br/>
	 * True-代表设防     
	 * False-代表未设防
	 */
	public boolean isFortify(){
		// Reads position 0, bit 3, next to the seat belt, trunk and brake flags, not position 1.
		byte val = take(obdStatus, 0);
		return isBit(val, 3);
	}
	
	/**
	 * 左前门 <br/>
	 * True-代表开   False-代表关
	 */
	public boolean isLeftFrontDoor(){
		byte val = take(obdStatus, 1);
		return isBit(val, 0);
	}
	/**
	 * 右前门 <br/>
	 * True-代表开   False-代表关
	 */
	public boolean isRightFrontDoor(){
		byte val = take(obdStatus, 1);
		return isBit(val, 1);
	}
	
	/**
	 * 左后门 <br/>
	 * True-代表开   False-代表关
	 */
	public boolean isLeftBackDoor(){
		byte val = take(obdStatus, 1);
		return isBit(val, 2);
	}
	
	/**
	 * 右后门 <br/>
	 * True-代表开   False-代表关
	 */
	public boolean isRightBackDoor(){
		byte val = take(obdStatus, 1);
		return isBit(val, 3);
	}
	/********************************************************************/

	
	/********************************************************************/
	// 第三个字节位位标志位
	/**
	 * 左前窗<br/>
	 * True-代表开   False-代表关
	 */
	public boolean isLeftFrontWindow(){
		byte val = take(obdStatus, 2);
		return isBit(val, 0);
	}
	
	/**
	 * 右前窗<br/>
	 * True-代表开   False-代表关
	 */
	public boolean isRightFrontWindow(){
		byte val = take(obdStatus, 2);
		return isBit(val, 1);
	}
	
	/**
	 * 左后窗<br/>
	 * True-代表开   False-代表关
	 */
	public boolean isLeftBackWindow(){
		byte val = take(obdStatus, 2);
		return isBit(val, 2);
	}
	/**
	 * 右后窗<br/>
	 * True-代表开   False-代表关
	 */
	public boolean isRightBackWindow(){
		byte val = take(obdStatus, 2);
		return isBit(val, 3);
	}
	/********************************************************************/

	
	/********************************************************************/
	// 第五个字节位位标志位
	/**
	 * 非法启动<br/>
	 * True-代表非法启动
	 */
	public boolean isIllegalStart(){
		// Position 4 carries flags in bits 0 to 5; bits 4 and 5 can only be set by values of 16 or
		// more, which come from characters beyond '9'.
		byte val = take(obdStatus, 4);
		return isBit(val, 0);
	}
	/**
	 * 水温高 <br/>
	 * True-代表水温高
	 */
	public boolean isWaterTemperatureHigh(){
		byte val = take(obdStatus, 4);
		return isBit(val, 1);
	}
	
	/**
	 * 急加速<br/>
	 * True-代表急加速
	 */
	public boolean isQuickSpeed(){
		byte val = take(obdStatus, 4);
		return isBit(val, 2);
	}
	
	/**
	 * 车速转速不匹配<br/>
	 * True-代表异常
	 */
	public boolean isSpeedAndRotateSpeedNotMatch(){
		byte val = take(obdStatus, 4);
		return isBit(val, 3);
	}
	
	/**
	 * 低电压<br/>
	 * True-代表低电压
	 */
	public boolean isLowVoltage(){
		byte val = take(obdStatus, 4);
		return isBit(val, 4);
	}
	
	/**
	 * 震动检测
	 */
	public boolean isVibration(){
		byte val = take(obdStatus, 4);
		return isBit(val, 5);
	}
	/********************************************************************/

	
	/********************************************************************/
	// 第六个字节位位标志位
	/**
	 * 非法开车门
	 */
	public boolean isIllegalOpenDoor(){
		byte val = take(obdStatus, 5);
		return isBit(val, 0);
	}
	
	/**
	 * 非法开后备箱
	 */
	public boolean isIllegalOpenTrunk(){
		byte val = take(obdStatus, 5);
		return isBit(val, 1);
	}
	
	/**
	 * 非法开车窗
	 */
	public boolean isIllegalOpenWindowTrunk(){
		byte val = take(obdStatus, 5);
		return isBit(val, 2);
	}
	
	/********************************************************************/
}
