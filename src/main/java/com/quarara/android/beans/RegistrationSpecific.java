package com.quarara.android.beans;

import java.io.Serializable;

public class RegistrationSpecific implements Serializable {
	public Boolean outOfProvince;
	public Boolean usVehicle;
	public Boolean registeredOutside;
	public String link;
	public String state;

	/**
	 * @return the outOfProvince
	 */
	public Boolean getOutOfProvince() {
		return outOfProvince;
	}

	/**
	 * @param outOfProvince
	 *            the outOfProvince to set
	 */
	public void setOutOfProvince(Boolean outOfProvince) {
		this.outOfProvince = outOfProvince;
	}

	/**
	 * @return the usVehicle
	 */
	public Boolean getUsVehicle() {
		return usVehicle;
	}

	/**
	 * @param usVehicle
	 *            the usVehicle to set
	 */
	public void setUsVehicle(Boolean usVehicle) {
		this.usVehicle = usVehicle;
	}

	/**
	 * @return the registeredOutside
	 */
	public Boolean getRegisteredOutside() {
		return registeredOutside;
	}

	/**
	 * @param registeredOutside
	 *            the registeredOutside to set
	 */
	public void setRegisteredOutside(Boolean registeredOutside) {
		this.registeredOutside = registeredOutside;
	}

	/**
	 * @return the link
	 */
	public String getLink() {
		return link;
	}

	/**
	 * @param link
	 *            the link to set
	 */
	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}
}
