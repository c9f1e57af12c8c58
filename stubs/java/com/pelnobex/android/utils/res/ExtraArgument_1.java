// Stand-in written for this project, replacing the com.pelnobex utility library.
package com.pelnobex.android.utils.res;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Filled from the Intent extra EXTRA_ARGIMENT_1. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ExtraArgument_1 {
}
