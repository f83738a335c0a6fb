/*
 * Carries an int Result and RowsCount, a ResultMsg string and a PageData object. The accessors
 * assign and return each field without checks, so the ints read 0 and the objects null until they
 * are set.
 */
package com.briverex.remotecontrol.http.bean;

public class RegisterCode2Bean {

	private int Result;
	private int RowsCount;
	private String  ResultMsg;
	private PageData data;
	
	
	/**
	 * PageData declares no members, and as a non-static inner class it can only be created through
	 * an enclosing RegisterCode2Bean instance.
	 */
	public class PageData{
		
	}


	public int getResult() {
		return Result;
	}


	public void setResult(int result) {
		this.Result = result;
	}


	public int getRowsCount() {
		return RowsCount;
	}


	public void setRowsCount(int rowsCount) {
		this.RowsCount = rowsCount;
	}


	public String getResultMsg() {
		return ResultMsg;
	}


	public void setResultMsg(String resultMsg) {
		this.ResultMsg = resultMsg;
	}


	public PageData getData() {
		return data;
	}


	public void setData(PageData data) {
		this.data = data;
	}
	
	

}
