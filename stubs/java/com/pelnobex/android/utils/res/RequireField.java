// Stand-in written for this project, replacing the com.pelnobex utility library.
package com.pelnobex.android.utils.res;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A model field whose view must not be empty; the value is the message shown. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RequireField {
	String value();
}
