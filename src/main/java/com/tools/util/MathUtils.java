/*
 * Small numeric helpers: percentage formatting, digit extraction and random picks from a list.
 */
package com.tools.util;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MathUtils {
	// num1/num2的百分比
	public static String percent(double num1, double num2){
		// The percent format multiplies by 100 and shows two decimals, so 1/3 gives 33.33% in a
		// dot-decimal locale.
		double rate = (num1/num2);
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		String str = nf.format(rate);
		return str;
	}
	
	public static String getNumber(String strs){
		String s = "";
		// Each match is one ASCII digit, and the digits are joined in order, so a1b23 gives 123
		// and text with no digits gives an empty string.
		Pattern p = Pattern.compile("[0-9]");
		 Matcher m = p.matcher(strs);
		 while (m.find()) {
			 String str = m.group();
			 s += str;
		 }
		return s;
	}
	
	public static List getRandomList(List sList, int randomSize){
		List list = new ArrayList();
		int t = 0;
		for(int i=0; i<randomSize; i++){
			int r = getRandomInt(sList.size());
			// Redraws while the index equals the previous pick, so adjacent items differ when the
			// list has more than one element; picks are otherwise made with replacement.
			while(r == t && sList.size() > 1){
				r = getRandomInt(sList.size());
			}
			t=r;
			list.add(sList.get(r));
		}
		return list;
	}
	
	//0~max的整数
	public static int getRandomInt(int max){
		return (int) (Math.random() * max);
	}
}
