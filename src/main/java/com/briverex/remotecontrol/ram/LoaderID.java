package com.briverex.remotecontrol.ram;

/**
 * Loader IDs. Callers pre-increment several of them (++LoaderID.X) to start a fresh loader, so
 * the fields are not final and each starts at its own base, 1000 apart, far from the literal IDs
 * (0, 1, 333333) that screens also use.
 */
public class LoaderID
{
	public static int Get_RomoteControlState_Loader_ID = 10000;

	public static int Send_RemoteControl_Loader_ID = 11000;

	public static int Get_Costs_Price_Loader_ID = 12000;

	public static int Get_Costs_Detail_Loader_ID = 13000;

	public static int Delete_Travelinfo_Loader_ID = 14000;

	public static int Send_Control_Msg_Loader_ID = 15000;

	public static int Get_GPS_Swtich_Loader_ID = 16000;

	public static int Get_Clear_Login_Loader_ID = 17000;

	public static int Get_Shake_State_Loader_ID = 18000;

	public static int Get_Push_Swtich_Loader_ID = 19000;

	public static int Get_Push_Info_Loader_ID = 20000;

	public static int Get_PhoneCheckCode_Loader_ID = 21000;

	public static int Check_InputCheckCode_Loader_ID = 22000;

	public static int Reset_Password_Loader_ID = 23000;

	public static int Register_Code_Loader_ID = 24000;

	public static int info_feedback_Loader_ID = 25000;

	public static int GET_LIST_BY_POITYPE_ID = 26000;
}
