// Stand-in written for this project, replacing the com.pelnobex utility library.
package com.pelnobex.android.utils.res;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The method (without parameters) that a click on the view with this id runs. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ResIdOnClick {
	int value();
}
