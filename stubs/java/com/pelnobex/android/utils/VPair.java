// Stand-in written for this project, replacing the com.pelnobex utility library.
package com.pelnobex.android.utils;

import java.io.Serializable;

public class VPair<F, S> implements Serializable {
	public F first;
	public S second;

	public VPair(F first, S second) {
		this.first = first;
		this.second = second;
	}
}
