// Stand-in written for this project, replacing the com.pelnobex utility library.
package com.pelnobex.android.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Func {

	@SafeVarargs
	public static <T> void forAll(ResultResponse<T> func, T... items) {
		forAll(func, Arrays.asList(items));
	}

	public static <T> void forAll(ResultResponse<T> func, List<T> items) {
		for (T item : items) {
			func.onResultRecive(item);
		}
	}

	/** The items for which func answers true. */
	public static <T> List<T> filter(ResultResponse<T> func, List<T> items) {
		List<T> res = new ArrayList<T>();
		for (T item : items) {
			if (func.onResultRecive(item)) {
				res.add(item);
			}
		}
		return res;
	}

	/** The first item for which func answers true, or null. */
	public static <T> T find(ResultResponse<T> func, List<T> items) {
		for (T item : items) {
			if (func.onResultRecive(item)) {
				return item;
			}
		}
		return null;
	}
}
