/*
 * Static string checks: URL scheme tests that lowercase the input and compare a prefix, existence
 * checks for file paths, and regular-expression tests for email, phone, account and password text.
 * Most checks return false for null or empty input through isEmptyString before matching. Account
 * validation chains the mobile, email and fixed-line checks before a generic pattern. Password and
 * account rules reject Chinese characters via hasChinese before matching. isEmail3 and its helpers
 * are instance methods, so they need an object, unlike the rest.
 */
package com.tools.util;

import java.io.File;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyUtil { 
	private static final String TAG = VerifyUtil.class.getSimpleName(); 
	/**
	 * Shared mutable static field written by testString; every caller sees the last value written.
	 */
	public static String text = "aaa";
	/**
	 * Stores the argument in the shared field, blocks the calling thread for two seconds, then
	 * logs both the argument and the field; if another call ran during the sleep, the two logged
	 * values differ.
	 */
	public static void testString(String text_){
		Log.e(TAG, "text111:" + text_);
		text = text_;
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "text222:" + text_);
		Log.e(TAG, "text ___ end:" + text);
	}
	/** URI scheme: http */
    public static final String SCHEME_HTTP = "http://";
    /** URI scheme: https */
    public static final String SCHEME_HTTPS = "https://";
    
    /** URI scheme: mms */
    public static final String SCHEME_MMS = "mms://";

    /** URI scheme: rtsp */
    public static final String SCHEME_RTSP = "rtsp://";

    /** URI scheme: ftp */
    public static final String SCHEME_FTP = "ftp://";

    /** URI scheme: file */
    public static final String SCHEME_FILE = "file:";

    /** URI scheme: about */
    public static final String SCHEME_ABOUT = "about:";

    /** URI scheme: data */
    public static final String SCHEME_DATA = "data:";

    /** URI scheme: email (mailto) */
    public static final String SCHEME_EMAIL = "mailto:";

    /** URI scheme: javascript */
    public static final String SCHEME_JAVASCRIPT = "JavaScript:";

    /** URI scheme: resource */
    public static final String RESOURCE_BASE = "file:///android_res/";

    /** URI scheme: proxy */
    public static final String PROXY_BASE = "file:///cookieless_proxy/";

    /** URI scheme: content */
    public static final String SCHEME_CONTENT = "content:";

    /** URI scheme: asset */
    public static final String ASSET_BASE = "file:///android_asset/";
    
    /**
     * 判断字符串是否为空
     * @param src
     * @return
     */
    public static boolean isEmptyString(String src){
        // Null and zero length both count as empty; a whitespace-only string such as a single
        // space does not.
        if(null == src || src.length() <= 0) return true;
        return false;
    }
    
    /**
     * 字符串转为小写后是否以with开头
     * @param text
     * @param with
     * @return
     */
    private static boolean startWithLowerCase(String text, String with){
        // Only text is lowercased, so with must already be lowercase to match; null or empty text
        // gives false.
        if(isEmptyString(text)) return false;
        text = text.toLowerCase();
        if(text.startsWith(with)) return true;
        return false;
    }
    
    /** 是否为文件地址 */
    public static boolean isFileURL(URL url){
        if(null == url) return false;
        // Compares the URL's full external string form, so a URL built from file:/tmp/a gives
        // true.
        return isFileURL(url.toExternalForm());
    }
    
    /** 是否为文件地址 */
    public static boolean isFileURL(String url){
        return startWithLowerCase(url, SCHEME_FILE);
    }
    
    /** 是否为Http地址 */
    public static boolean isHttpURL(String url){
        return startWithLowerCase(url, SCHEME_HTTP);
    }
    
    /** 是否为Https地址 */
    public static boolean isHttpsURL(String url){
        return startWithLowerCase(url, SCHEME_HTTPS);
    }
    
    /** 是否为Mms地址 */
    public static boolean isMmsURL(String url){
        return startWithLowerCase(url, SCHEME_MMS);
    }
    
    /** 是否为Rtsp地址 */
    public static boolean isRtspURL(String url){
        return startWithLowerCase(url, SCHEME_RTSP);
    }
    
    /** 是否为Ftp地址 */
    public static boolean isFtpURL(String url){
        return startWithLowerCase(url, SCHEME_FTP);
    }
    
    /** 是否为Email地址 */
    public static boolean isEmailURL(String url){
        return startWithLowerCase(url, SCHEME_EMAIL);
    }
    
    /** 是否为JavaScript地址 */
    public static boolean isJavaScriptURL(String url){
        // The constant holds uppercase letters, so it is lowercased here; otherwise the lowercased
        // url could never start with it.
        return startWithLowerCase(url, SCHEME_JAVASCRIPT.toLowerCase());
    }
    
    /** 是否为Asset地址 */
    public static boolean isAssetURL(String url){
        // ASSET_BASE also starts with file:, so every asset URL passes isFileURL too.
        return startWithLowerCase(url, ASSET_BASE);
    }
    
    /** 是否为Resource地址 */
    public static boolean isResourceURL(String url){
        return startWithLowerCase(url, RESOURCE_BASE);
    }
    
    /** 是否为Cookieless地址 */
    public static boolean isCookielessProxyURL(String url){
        return startWithLowerCase(url, PROXY_BASE);
    }
    
    /** 是否为About地址 */
    public static boolean isAboutURL(String url){
        return startWithLowerCase(url, SCHEME_ABOUT);
    }
    
    /** 是否为Data地址 */
    public static boolean isDataURL(String url){
        return startWithLowerCase(url, SCHEME_DATA);
    }
    
    public static boolean isContentURL(String url){
        return startWithLowerCase(url, SCHEME_CONTENT);
    }
    
    /** 是否为网络地址 */
    public static boolean isNetworkURL(String url){
        if(isEmptyString(url)) return false;
        if(isFtpURL(url) || isHttpURL(url) || isHttpsURL(url) || isMmsURL(url) || isRtspURL(url)){
            return true;
        }
        return false;
    }

    public static boolean isValidURL(String url){
    	boolean ok = false;
        if(isEmptyString(url)) return ok;
        try {
			// Only the constructor's parse is used and no connection is opened; it throws for text
			// with no known protocol, such as abc, and the exception turns into false.
			new URL(url);
			ok = true;
		} 
        catch (Exception e) {
			ok = false;
			e.printStackTrace();
		}
        Log.i(TAG, "isValidURL:" + ok);
        return ok;
	}
	
	/** 是否存在 */
	public static boolean isValidFile(String path){
		boolean ok = false;
		if(!isEmptyString(path)){
			// Checks existence only, so a directory path also gives true.
			File file = new File(path);
			if(file.exists()) ok = true;
		}
		return ok;
	}
	
	/** 是否存在 */
	public static boolean isValidFile(File file){
		boolean ok = false;
		if(null != file){
			if(file.exists()) ok = true;
		}
		return ok;
	}
    
    /**
     * 字符串长度范围
     * @param minLen 最小长度
     * @param maxLen 最大长度
     * @return maxLen>=src.length()>=minLen
     */
    public static boolean isLengthRange(String src, int minLen, int maxLen){
    	boolean ok = false;
        // Negative bounds are passed to Log.exception and the method returns false instead of
        // throwing.
        if(minLen<0){
            Log.exception(TAG, new IllegalArgumentException("minLen < 0"));
            return ok;
        }
        if(maxLen<0){
            Log.exception(TAG, new IllegalArgumentException("maxLen < 0"));
            return ok;
        }
        int srcLen = 0;
        // Null or empty src counts as length 0, so it passes only when minLen is 0; for example,
        // null with bounds 0 and 5 gives true.
        if(isEmptyString(src)){
            return (srcLen>=minLen && srcLen<=maxLen);
        }
        else{
            srcLen = src.length();
        }
        // Both bounds are inclusive; if minLen exceeds maxLen, no length can pass.
        return (srcLen>=minLen && srcLen<=maxLen);
    }
  
    /**
     * 是否为Email地址
     * @param text
     * @return
     */
    public static boolean isEmail(String text){
    	boolean ok = false;
        if(isEmptyString(text)) return ok;
        // Text over 320 characters is rejected before the regex runs.
        if(text.length()>320) return ok;
        String format = "\\w{2,15}[@][a-z0-9]{2,}[.]\\p{Lower}{2,}";
        if(text.matches(format)){
            ok = true;
        }
        return ok;
    }
    
    /**
     * 是否为固定电话号码；格式：
     * 
     * 400/800开头的号码（可带"-"）
     * (0xxx)xxxxxxx
     * 0xxx-xxxxxxx
     * 纯数字
     * 
     * @param text
     * @return
     */
    public static boolean isPhoneNumber(String text){
    	boolean ok = false;
        if(isEmptyString(text)) return ok;
        // Text over 18 characters is rejected before matching.
        if(text.length()>18) return ok;
        // matches() needs the whole string to fit: 400-123-4567 fits the first branch, and
        // 0755-1234567 or (0755)1234567 fits the second, which also allows a word character plus
        // digits after seven or more digits, as in 1234567x89.
        String regex = "^((400|800)(\\-){0,1}\\d{3,4}(\\-){0,1}\\d{3,4})|(((0\\d{3}\\-)|(\\(0\\d{3}\\)))?\\d{7,}(\\w\\d{1,})?)?";
        if(text.matches(regex)){
            ok = true;
        }
        if(!ok){ 
        	//判断是否为纯数字
        	if(isNumber(text)){
        		ok = true;
        	}
        }
        return ok;
    }
    
    /**
     * 是否为移动电话号码；格式：<br>
     * 11位以1开头的号码，可带前缀 +86、0086 或 86
     * @param src
     * @return
     */
    public static boolean isMobilePhoneNumber(String src){
    	boolean ok = false;
        if(isEmptyString(src)) return ok;
        if(src.length()>17) return ok;
        // An optional +, 00 and 86 prefix, then 1 and ten more digits, so +8613812345678 and
        // 008613812345678 both pass.
        String format = "^((\\+{0,1}(00){0,1}(86)){0,1})1[0-9]{10}";
        if(src.matches(format)){
        	ok = true;
        }
        if(!ok){
        	//判断是否为纯数字
        	if(isNumber(src)){
        		ok = true;
        	}
        }
        return ok;
    }
    
    public static boolean isNumber(String text){
    	boolean ok = false;
    	if(!isEmptyString(text)){
    		// matches() tests the whole string, so one non-digit, as in 12a, fails; empty text
    		// never reaches this point, so at least one ASCII digit is required.
    		String reg = "^[0-9]*$";
    		if(text.matches(reg)){
    			ok = true;
    		}
    	}
    	return ok;
    }
    
    /**
     * 判断字符串是否为4位纯数字
     * @param text
     * @return
     */
    public static boolean is4Number(String text){
    	boolean ok = false;
    	if(!isEmptyString(text)){
    		// matches() requires exactly four digits: 0123 passes, while 123 and 12345 fail.
    		String reg = "[0-9]{4}";
    		if(text.matches(reg)){
    			ok = true;
    		}
    	}
    	return ok;
    }
    
    /**
     * 账号是否符合标准（要求：一行一次完整的注册信息）
     * @param text
     * @return
     */
    public static boolean isAccountStandard(String text){
    	boolean ok = false;
        if(null == text) return ok;
        // The 1 to 44 length limit applies before any format check.
        if(text.length()<1 || text.length()>44) return ok;
        // Checks run in the order mobile, email, fixed line; the first that passes decides, and
        // the final pattern is tried only when all three fail.
        if(isMobilePhoneNumber(text)){
            ok = true;
        }
        else if(isEmail(text)){
        	ok = true;
        }
        else if(isPhoneNumber(text)){
            ok = true;
        }
        else{
            // Possessive pattern of word characters with optional hyphen, @ and dot separators,
            // repeated up to 44 times; user.name passes.
            String format = "(-?+\\w*+-?@?\\.?+\\w*){1,44}+";
            if(text.matches(format)){
                ok = true;
            }
        }
        return ok;
    }
    
    /**
     * 密码是否符合标准（要求：一行一次完整的密码）
     * @param text
     * @return
     */
    public static boolean isPasswordStandard(String text){
    	boolean ok = false;
    	// Chinese characters are rejected first; the word-character class below covers only ASCII
    	// letters, digits and underscore.
    	if(hasChinese(text)){
    		return ok;
    	}
        // Six to sixteen letters, digits or underscores, so abc_123 passes and abc12 is too short.
        String format = "\\w{6,16}+";
        if(text.matches(format)){
            ok = true;
        }
        return ok;
    }
    
    /**
     * 是否为字母/数字组合字符串 <br><br>
     * 规则: 长度4-13位。
     */
    public static boolean isAccountStandard2(String text) {
    	boolean ok = false;
    	if(hasChinese(text)){
    		return ok;
    	}
        // Four to thirteen ASCII letters or digits; an underscore fails here, unlike in the
        // password rule.
        String regex = "[a-zA-Z0-9]{4,13}";
        if (text.matches(regex)) {
            ok = true;
        } 
        return ok;
	}
    
    public static boolean isEmail2(String email){ 
      String str="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
      Pattern p = Pattern.compile(str);
      Matcher m = p.matcher(email);
      return m.matches();
    }


    public boolean isEmail3(String emailStr){
    	boolean result = false;
    	// Requires exactly one @ and exactly one dot in the whole string, so addresses with a dot
    	// in the local part or a subdomain give false.
    	if ((emailStr != null) && !"".equals(emailStr) && containsOneWord('@', emailStr) && containsOneWord('.', emailStr)){//开始判断有没有一个@ 和一个. 
    		// A dot before the @ gives false, which also keeps the substring ranges below in
    		// order.
    		if (emailStr.indexOf(".") < emailStr.indexOf("@")) return result;
    		String prefixString = emailStr.substring(0, emailStr.indexOf("@"));
    		String middleString = emailStr.substring(emailStr.indexOf("@")+1,emailStr.indexOf("."));
    		String subfixString = emailStr.substring(emailStr.indexOf(".")+ 1);
    		// Prints the three parts to standard output on every call that reaches this point.
    		System.out.println("prefix=" + prefixString + "  " +"middle=" + middleString + "  " + "subfix=" + subfixString);
    		if (prefixString != null 
    					&& prefixString.length() <= 40 
    					&& prefixString.length() != 0
    					&& isAllWords(prefixString)
    				&& middleString != null 
    					&& middleString.length() <= 40 
    					&& middleString.length() != 0
    					&& isAllWordsAndNo(middleString)
    				&& subfixString != null
    					&& subfixString.length() <= 3
    					&& subfixString.length() >= 2
    					&& isAllWords(subfixString)) {
    		result = true;
    		}
    	
    	}
    		return result;
    	}
    
    private boolean containsOneWord(char word,String userName){
    	// Counts occurrences of word; the result is true only when the count is exactly one, so
    	// zero or two occurrences both give false.
    	boolean  result = true;
    		char[] userNameArray = userName.toCharArray();
    		int i =0;
    		for(Character currentCharacter : userNameArray){
    			// 判断每个字符是否为要判断的字符
    			if (word == currentCharacter.charValue()) {
    			i ++;
    			}
    		}
    		if (i != 1) {
    			result = false;
    		}
    	return result;
    }
    	private boolean isAllWords(String prefixString){
    		boolean result = false;
    	char[] array = prefixString.toCharArray();
    	for (Character character : array) {
    		// Rejects anything outside A to Z and a to z: the first two tests cut off below A and
    		// above z, and the third cuts off the six symbols between Z and a. An empty string
    		// returns true.
    		if (character.charValue() < 'A' || character.charValue() > 'z' ||(character.charValue() < 'a' &&  character.charValue() > 'Z') ) {
    			return result;
    		}
    	}
    	result = true;
    	return result;
    	}
    	private boolean isAllWordsAndNo(String mdStr){
    		boolean result = false;
    	char[] array = mdStr.toCharArray();
    	for (Character character : array) {
    		// Allows 0 to 9, A to Z and a to z; because && binds tighter than ||, the gap between
    		// 9 and A and the gap between Z and a are each tested as a pair.
    		if (character.charValue() < '0' || character.charValue() > 'z' 
    				|| character.charValue() > '9'
    				&& character.charValue() < 'A'
    				|| (character.charValue() > 'Z' && character.charValue() < 'a')) {
    			return result;
    		}
    	}
    	result = true;
    	return result;
    	}
    	
    	public static boolean hasChinese(String string){
    	 	// The group can match empty text at every position, so the loop keeps searching until
    	 	// it finds a non-empty run of ideographs in U+4E00 to U+9FA5; for ab中 it finds empty
    	 	// matches at 0 and 1, then 中 at 2.
    	 	String reg_charset = "([\\u4E00-\\u9FA5]*+)";
    			  Pattern p = Pattern.compile(reg_charset);
    			  Matcher m = p.matcher(string);
    			  boolean hasCn = false;
    			  while(m.find()){
    			   String chineseStr = m.group(1);
    			   if(chineseStr!=null&&!"".equals(chineseStr)){
    			    hasCn = true;
    			    break;
    			   }
    			  }
    			return hasCn;
    	}

}
