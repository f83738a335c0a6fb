/*
 * Holds one snapshot of whole-vehicle status as plain fields, each with a getter and setter, and
 * does no parsing, checking or derivation itself. Whatever fills it calls the setters one field at
 * a time, so a field never set keeps the Java default: null for String, 0 for int, 0.0 for float.
 * Several readings are kept as String rather than numbers, among them OBD status, gear, GPS time,
 * PM25 and CH20, so callers must parse them before any numeric comparison.
 */
package com.briverex.remotecontrol.bean;

/**
 * 整车状态查询返回数据
 */
public class CarStatusScanResponseBean {

    /**
     * Key string offered to callers; nothing in this class reads it, and FaultScanResponseBean
     * declares the same value.
     */
    public static final String KEY = "PageData";

    /**
     * Held as a String, so the codes listed here arrive as text such as "3"; compare with equals,
     * not ==, and allow for null when it was never set.
     */
    private String ObdStatus;   //ObdStatus: obd状态 0: 断电， 1：异常，2：识别不到 3：正常
    /**
     * Kept as raw text; this class applies no time format to it.
     */
    private String GPSTime;
    /**
     * Stored as a String, so the gear numbers listed here, 15 included, must be parsed before any
     * numeric check.
     */
    private String GearPos;     //档位[0-5]。0：空档；1,档... 5档；15：倒档
    /**
     * An int, while ObdSpeed below is a float; the two speeds are stored separately and never
     * reconciled here.
     */
    private int TurnSpeed;      //车速公里/小时
    private float OilNum;          //剩余油量公升
    private float Mileage;         //剩余里程公里
    private int WaterT;         //冷却液温度 电机工作的是温度
    private float ObdSpeed;        //OBD车速
    private float Voltage;         //电池电压
    private int AmbientT;       //环境温度，度
    private int TempOil;        //润滑油温度
    private int WheelAngle;     //方向盘转动角度

    /**
     * An int flag rather than a boolean, so its getter is getIsOnline.
     */
    private int isOnline;  //是否在线
    private String PM25;  //空气质量
    private String CH20;  //甲醛值

    private int LoadValue;//发动机负荷
    private int ThrottlePos;//节气门位置
    private int OxygenPos;//氧传感器位置
    private int ShortOilRevise;//短时燃油修正
    private int InTakeKpa;//进气支管压力
    private int CylinderAngle;//气门开闭角度
    private int LangOilRevise;//长时燃油修正
    private int AirFlow;//空气流量
    private int InTakeT;//进气温度

    /**
     * The four window fields are plain ints with no range checked by this class.
     */
    private int FrontWin1;//前风挡玻璃
    private int FrontWin2;//第二风挡玻璃
    private int BackWin1;//后车窗
    private int BackWin2;

    /**
     * Returns the String field AmbientTT, which is independent of the int AmbientT; setting one
     * never changes the other.
     */
    public String getAmbientTT() {
        return AmbientTT;
    }

    public void setAmbientTT(String ambientTT) {
        AmbientTT = ambientTT;
    }

    private String AmbientTT;


    public String getPM25() {
        return PM25;
    }

    public void setPM25(String PM25) {
        this.PM25 = PM25;
    }

    public String getCH20() {
        return CH20;
    }

    public void setCH20(String CH20) {
        this.CH20 = CH20;
    }

    public int getGPSFlag() {
        return GPSFlag;
    }

    public void setGPSFlag(int GPSFlag) {
        this.GPSFlag = GPSFlag;
    }

    /**
     * Nothing here checks GPSTime against this flag, so a non-null time says nothing about
     * validity.
     */
    private int GPSFlag;//GPS是否有效

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getInTakeT() {
        return InTakeT;
    }

    public void setInTakeT(int inTakeT) {
        InTakeT = inTakeT;
    }

    public int getAirFlow() {
        return AirFlow;
    }

    public void setAirFlow(int airFlow) {
        AirFlow = airFlow;
    }

    public int getLangOilRevise() {
        return LangOilRevise;
    }

    public void setLangOilRevise(int langOilRevise) {
        LangOilRevise = langOilRevise;
    }

    public int getCylinderAngle() {
        return CylinderAngle;
    }

    public void setCylinderAngle(int cylinderAngle) {
        CylinderAngle = cylinderAngle;
    }

    public int getInTakeKpa() {
        return InTakeKpa;
    }

    public void setInTakeKpa(int inTakeKpa) {
        InTakeKpa = inTakeKpa;
    }

    public int getShortOilRevise() {
        return ShortOilRevise;
    }

    public void setShortOilRevise(int shortOilRevise) {
        ShortOilRevise = shortOilRevise;
    }

    public int getOxygenPos() {
        return OxygenPos;
    }

    public void setOxygenPos(int oxygenPos) {
        OxygenPos = oxygenPos;
    }

    public int getThrottlePos() {
        return ThrottlePos;
    }

    public void setThrottlePos(int throttlePos) {
        ThrottlePos = throttlePos;
    }

    public int getLoadValue() {
        return LoadValue;
    }

    public void setLoadValue(int loadValue) {
        LoadValue = loadValue;
    }

    public int getFrontWin1() {
        return FrontWin1;
    }

    public void setFrontWin1(int frontWin1) {
        FrontWin1 = frontWin1;
    }

    public int getFrontWin2() {
        return FrontWin2;
    }

    public void setFrontWin2(int frontWin2) {
        FrontWin2 = frontWin2;
    }

    public int getBackWin1() {
        return BackWin1;
    }

    public void setBackWin1(int backWin1) {
        BackWin1 = backWin1;
    }

    public int getBackWin2() {
        return BackWin2;
    }

    public void setBackWin2(int backWin2) {
        BackWin2 = backWin2;
    }

    public String getObdStatus() {
        return ObdStatus;
    }

    public void setObdStatus(String obdStatus) {
        ObdStatus = obdStatus;
    }

    public String getGPSTime() {
        return GPSTime;
    }

    public void setGPSTime(String GPSTime) {
        this.GPSTime = GPSTime;
    }

    public String getGearPos() {
        return GearPos;
    }

    public void setGearPos(String gearPos) {
        GearPos = gearPos;
    }

    public int getTurnSpeed() {
        return TurnSpeed;
    }

    public void setTurnSpeed(int turnSpeed) {
        TurnSpeed = turnSpeed;
    }

    /**
     * Float values are stored as given; no rounding or unit conversion happens on set or get.
     */
    public float getOilNum() {
        return OilNum;
    }

    public void setOilNum(float oilNum) {
        OilNum = oilNum;
    }

    public float getMileage() {
        return Mileage;
    }

    public void setMileage(float mileage) {
        Mileage = mileage;
    }

    public int getWaterT() {
        return WaterT;
    }

    public void setWaterT(int waterT) {
        WaterT = waterT;
    }

    public float getObdSpeed() {
        return ObdSpeed;
    }

    public void setObdSpeed(float obdSpeed) {
        ObdSpeed = obdSpeed;
    }

    public float getVoltage() {
        return Voltage;
    }

    public void setVoltage(float voltage) {
        Voltage = voltage;
    }

    public int getAmbientT() {
        return AmbientT;
    }

    public void setAmbientT(int ambientT) {
        AmbientT = ambientT;
    }

    public int getTempOil() {
        return TempOil;
    }

    public void setTempOil(int tempOil) {
        TempOil = tempOil;
    }

    /**
     * Plain int with no range check; this class sets no sign convention for the angle.
     */
    public int getWheelAngle() {
        return WheelAngle;
    }

    public void setWheelAngle(int wheelAngle) {
        WheelAngle = wheelAngle;
    }
}
