/*
 * Serializable set of public Boolean flags plus a free-text other field; being boxed, each flag
 * can be null as well as true or false.
 */
package com.quarara.android.beans;

import java.io.Serializable;

public class Repairs implements Serializable {
	public Boolean engine;
	public Boolean electricalSystem;
	public Boolean supension;
	public Boolean airConditionSystem;
	public Boolean subframe;
	public Boolean transmission;
	public String other;
	public Boolean fuelSystem;
	public Boolean powerTrain;
	public Boolean emmisionsSystem;
	public Boolean componentEquipment;

}
