package com.briverex.remotecontrol.http.bean;

/**
 * Sets the state of the order that addPayDetail numbered.
 */
public class ModifyOrder1Bean {

	private String FunType;
	private String OrderID;
	private int OrderState;

	public String getFunType() {
		return FunType;
	}

	public void setFunType(String funType) {
		FunType = funType;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public int getOrderState() {
		return OrderState;
	}

	public void setOrderState(int orderState) {
		OrderState = orderState;
	}
}
