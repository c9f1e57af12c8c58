/*
 * Declares an empty public class; it has no fields, constructors or methods.
 */
package com.quarara.android.tools;

public class AsyncImageLoader {
}
