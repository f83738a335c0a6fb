package com.briverex.remotecontrol.ram;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Demo accounts (account to password). The visitor login uses the first entry, so the map keeps
 * its order.
 */
public class AccountDemoRam
{
	private static final Map<String, String> accountDemoList = new LinkedHashMap<String, String>();

	static
	{
		accountDemoList.put("demo", "123456");
	}

	public static Map<String, String> getAccountDemoList()
	{
		return accountDemoList;
	}
}
