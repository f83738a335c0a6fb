package com.briverex.remotecontrol.listener;

/**
 * Implementers must handle all three title bar regions: left, center and right.
 */
@Deprecated //已过期
public interface ITitleListener {
	
	/**标题栏左 */
	void onLeft();
	
	/**标题栏中间*/
	void onCenter();
	
	/**标题栏右*/
	void onRight();

}
