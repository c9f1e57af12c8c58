/*
 * Maps null and the literal text "null" to an empty string and returns other strings unchanged.
 */
package com.quarara.android.tools;

public class TextUtils {
	
	public static String nullToEmpty(String str) { 
		if (str == null || str.equals("null")) return "";      
		return str;
	}

}
