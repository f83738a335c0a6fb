/*
 * Callback interface whose single method an implementer uses to fetch list data.
 */
package com.briverex.remotecontrol.listener;

public interface IListViewListener {
	
	/**获取数据 */
	void updateListData();

}
