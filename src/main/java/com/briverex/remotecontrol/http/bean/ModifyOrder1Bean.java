package com.briverex.remotecontrol.http.bean;

/**
 * Sets the state of the order that addPayDetail numbered.
 */
public class ModifyOrder1Bean {

	private String FunType;
	private String OrderID;
	private int OrderState;

	public void setFunType(String funType) {
		FunType = funType;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public void setOrderState(int orderState) {
		OrderState = orderState;
	}
}
