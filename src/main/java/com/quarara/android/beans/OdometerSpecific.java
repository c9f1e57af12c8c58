package com.quarara.android.beans;

import java.io.Serializable;

public class OdometerSpecific implements Serializable {
	public Boolean broken;
	public Boolean replaced;
	public Boolean rolled;
	public Boolean unreadable;
	public Boolean digits;
	public Boolean trueKmUnknown;
	public String km;
	public String asOf;

	

	/**
	 * @return the broken
	 */
	public Boolean getBroken() {
		return broken;
	}

	/**
	 * @param broken
	 *            the broken to set
	 */
	public void setBroken(Boolean broken) {
		this.broken = broken;
	}

	/**
	 * @return the replaced
	 */
	public Boolean getReplaced() {
		return replaced;
	}

	/**
	 * @param replaced
	 *            the replaced to set
	 */
	public void setReplaced(Boolean replaced) {
		this.replaced = replaced;
	}

	/**
	 * @return the rolled
	 */
	public Boolean getRolled() {
		return rolled;
	}

	/**
	 * @param rolled
	 *            the rolled to set
	 */
	public void setRolled(Boolean rolled) {
		this.rolled = rolled;
	}

	/**
	 * @return the unreadable
	 */
	public Boolean getUnreadable() {
		return unreadable;
	}

	/**
	 * @param unreadable
	 *            the unreadable to set
	 */
	public void setUnreadable(Boolean unreadable) {
		this.unreadable = unreadable;
	}

	/**
	 * @return the digits
	 */
	public Boolean getDigits() {
		return digits;
	}

	/**
	 * @param digits
	 *            the digits to set
	 */
	public void setDigits(Boolean digits) {
		this.digits = digits;
	}

	/**
	 * @return the trueKmUnknown
	 */
	public Boolean getTrueKmUnknown() {
		return trueKmUnknown;
	}

	/**
	 * @param trueKmUnknown
	 *            the trueKmUnknown to set
	 */
	public void setTrueKmUnknown(Boolean trueKmUnknown) {
		this.trueKmUnknown = trueKmUnknown;
	}

	/**
	 * @return the km
	 */
	public String getKm() {
		return km;
	}

	/**
	 * @param km
	 *            the km to set
	 */
	public void setKm(String km) {
		this.km = km;
	}

	/**
	 * @return the asOf
	 */
	public String getAsOf() {
		return asOf;
	}

	/**
	 * @param asOf
	 *            the asOf to set
	 */
	public void setAsOf(String asOf) {
		this.asOf = asOf;
	}
}
