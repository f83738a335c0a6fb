package com.briverex.remotecontrol.http.bean;

/**
 * The answer to PushAlarmList: the alarm types and their push switches.
 */
public class PushAlarm2Bean {

	private int Result;
	private String ResultMsg;
	private PushItem[] PageData;

	public int getResult() {
		return Result;
	}

	public void setResult(int result) {
		Result = result;
	}

	public String getResultMsg() {
		return ResultMsg;
	}

	public void setResultMsg(String resultMsg) {
		ResultMsg = resultMsg;
	}

	public PushItem[] getPageData() {
		return PageData;
	}

	public void setPageData(PushItem[] pageData) {
		PageData = pageData;
	}

	/**
	 * An alarm type and whether its push is switched on.
	 */
	public static class PushItem {

		private int ItemID;
		private String ItemName;
		private boolean IsOpen;

		public int getItemID() {
			return ItemID;
		}

		public void setItemID(int itemID) {
			ItemID = itemID;
		}

		public String getItemName() {
			return ItemName;
		}

		public void setItemName(String itemName) {
			ItemName = itemName;
		}

		public boolean isIsOpen() {
			return IsOpen;
		}

		public void setIsOpen(boolean isOpen) {
			IsOpen = isOpen;
		}
	}
}
