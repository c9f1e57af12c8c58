// Stand-in written for this project, replacing the com.pelnobex utility library.
package com.pelnobex.android.utils;

public interface ResultResponse<T> {
	boolean onResultRecive(T result);
}
