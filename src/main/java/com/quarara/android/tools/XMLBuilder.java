/*
 * Accumulates an XML fragment in one StringBuilder, where each add call appends one element or raw
 * text in call order and toString returns everything appended so far. A null value, or NA.Nothing,
 * becomes a self-closing tag such as <Name/>.
 */
package com.quarara.android.tools;

import com.quarara.android.beans.NA;

public class XMLBuilder {
	
	StringBuilder builder = new StringBuilder( );

	public static boolean isNullOrFalse(Boolean value) { return (value==null || !value); }	
	
	
	public void add(String tag, Boolean value) {
		
		if (value==null) {
			builder.append(String.format("<%s/>", tag));
		} else {
			// Booleans are written as digits, so add("Sold", true) appends <Sold>1</Sold>.
			builder.append(String.format("<%s>%s</%s>", tag, (value.booleanValue() ? 1 : 0), tag));
		}
		
	}
	
	
	public void add(String tag, String value) {
		
		if (value==null) {
			builder.append(String.format("<%s/>", tag));
		} else {
			// & is replaced first so the entities produced by the later replacements are not
			// escaped again; "a<b" becomes a&lt;b.
			builder.append(String.format("<%s>%s</%s>", tag, value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
					.replace("\"", "&quot;").replace("'", "&apos;"), tag));
		}
		
	}
	
	
	public void add(String tag, NA na) {
		
		if (na == null || na == NA.Nothing) {
			builder.append(String.format("<%s/>", tag));
		} else {
			builder.append(String.format("<%s>%s</%s>", tag, na.getValue(), tag));
		}
		
	}
	
	
	/**
	 * Appends data verbatim, with no escaping.
	 */
	public void add(String data) {
		builder.append(data);
	}

	@Override
	public String toString() {
		return builder.toString();
	}
}
