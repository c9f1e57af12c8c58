/*
 * Holds one key entry's type, quantity and manuals, all as text.
 */
package com.quarara.android.beans.xml;

public class KeyXml {

	public String Type;

	public String Qty;

	public String Manuals;
}
