/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package com.briverex.remotecontrol.http.bean;

public class CouponsManage2Bean {

}
