/*
 * Serializable holder for a vehicle's color, key-present and running-condition lookup ids, its key
 * location and its internal id, with a getter and setter per field. The four lookup ids start as
 * AHelper.DEFAULT_VALUE, the id of the placeholder entry, so a spinner preselected by id shows
 * that placeholder until a real choice is saved.
 */
package com.quarara.android.beans;

import com.quarara.android.tools.AHelper;

import java.io.Serializable;

public class VehicleDetails implements Serializable {
	public String exteriorColorId = AHelper.DEFAULT_VALUE;
	public String interiorColorId = AHelper.DEFAULT_VALUE;
	public String keyPresentId = AHelper.DEFAULT_VALUE;
	public String runningConditionId = AHelper.DEFAULT_VALUE;
	/**
	 * keyLocation and internalVehicleId have no default and stay null until set.
	 */
	public String keyLocation;
	public String internalVehicleId;

	public String getExteriorColorId() {
		return exteriorColorId;
	}

	public void setExteriorColorId(String exteriorColorId) {
		this.exteriorColorId = exteriorColorId;
	}

	public String getInteriorColorId() {
		return interiorColorId;
	}

	public void setInteriorColorId(String interiorColorId) {
		this.interiorColorId = interiorColorId;
	}

	public String getKeyPresentId() {
		return keyPresentId;
	}

	public void setKeyPresentId(String keyPresentId) {
		this.keyPresentId = keyPresentId;
	}

	public String getRunningConditionId() {
		return runningConditionId;
	}

	public void setRunningConditionId(String runningConditionId) {
		this.runningConditionId = runningConditionId;
	}

	public String getKeyLocation() {
		return keyLocation;
	}

	public void setKeyLocation(String keyLocation) {
		this.keyLocation = keyLocation;
	}

	public String getInternalVehicleId() {
		return internalVehicleId;
	}

	public void setInternalVehicleId(String internalVehicleId) {
		this.internalVehicleId = internalVehicleId;
	}
}
