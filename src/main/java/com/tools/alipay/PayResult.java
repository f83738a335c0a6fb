/*
 * Parses a raw payment result of the form key={value};key={value} into its resultStatus, result
 * and memo values; a null input or a missing key leaves that value null.
 */
package com.tools.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付结果：resultStatus={..};result={..};memo={..}
 */
public class PayResult {

	/**
	 * A value ends only at a } followed by ";key={" or the end of input. For example,
	 * memo={a}b};result={} gives memo "a}b" and an empty result.
	 */
	private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher matcher = ITEM.matcher(rawResult);
		while (matcher.find()) {
			String key = matcher.group(1);
			if (key.equals("resultStatus")) {
				resultStatus = matcher.group(2);
			} else if (key.equals("result")) {
				result = matcher.group(2);
			} else if (key.equals("memo")) {
				memo = matcher.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
