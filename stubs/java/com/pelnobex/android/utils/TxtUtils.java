// Stand-in written for this project, replacing the com.pelnobex utility library.
package com.pelnobex.android.utils;

import java.util.List;

public class TxtUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	public static String nullToEmpty(Integer value) {
		return value == null ? "" : value.toString();
	}

	/** Like nullToEmpty, and the text "null" counts as empty too. */
	public static String nullNullToEmpty(String str) {
		return str == null || str.equals("null") ? "" : str;
	}

	public static String joinList(String separator, List<?> list) {
		StringBuilder res = new StringBuilder();
		for (Object item : list) {
			if (res.length() != 0) {
				res.append(separator);
			}
			res.append(item);
		}
		return res.toString();
	}
}
