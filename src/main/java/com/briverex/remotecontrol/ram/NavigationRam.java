package com.briverex.remotecontrol.ram;

public class NavigationRam
{
	/**
	 * Row cap of the navigation history and search keyword tables; the oldest row goes first.
	 */
	private static final int maxCountHistory = 10;

	public static int getMaxCountHistory()
	{
		return maxCountHistory;
	}
}
