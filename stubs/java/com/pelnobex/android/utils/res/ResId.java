// Stand-in written for this project, replacing the com.pelnobex utility library.
package com.pelnobex.android.utils.res;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The view with this id (or, without one, the id named like the field): injected into an activity field, or copied to and from a model field. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ResId {
	int value() default 0;
}
