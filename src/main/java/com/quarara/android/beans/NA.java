package com.quarara.android.beans;

/** A yes / no / not applicable answer, as the disclosure XML writes it. */
public enum NA {
	YES("1"), NO("0"), NA("NA"), Nothing(null);

	private final String value;

	NA(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
