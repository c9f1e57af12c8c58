/*
 * Holds one prior-paint entry, a description and a condition, both as text.
 */
package com.quarara.android.beans.xml;

public class PriorPaintXml {

	public String Description;

	public String Condition;

}
