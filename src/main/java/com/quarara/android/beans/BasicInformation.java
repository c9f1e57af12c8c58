package com.quarara.android.beans;

import java.io.Serializable;

/**
 * Answers for the basic disclosure section. AdditionalDisclosures.parse writes these public fields
 * directly, while toXML reads them through the getters, so both paths must stay in step.
 */
public class BasicInformation implements Serializable {
	/**
	 * Boxed Booleans stay null until set or parsed, and the getters pass that null through to
	 * toXML unchanged.
	 */
	public Boolean vinChecked;
	public Boolean originalMFR;
	public Boolean registrationLien;
	public Boolean titleBranded;
	public Boolean totalLoss;
	public Boolean theftRecovery;
	/**
	 * Accessed as get/setManufacturersWarranty. The field spelling differs and is referenced by
	 * that name in AdditionalDisclosures.parse.
	 */
	public Boolean manufacturersWaranty;
	/**
	 * Accessed as get/setPreviousDamage. parse writes to this field name directly.
	 */
	public Boolean previusDamage;
	/**
	 * Accessed as get/setManufacturersBadges. parse writes to this field name directly.
	 */
	public Boolean manufacturersBadhes;
	public Boolean originalProduction;
	public Boolean structuralPartsDamaged;

	

	/**
	 * @return the vinChecked
	 */
	public Boolean getVinChecked() {
		return vinChecked;
	}

	/**
	 * @param vinChecked
	 *            the vinChecked to set
	 */
	public void setVinChecked(Boolean vinChecked) {
		this.vinChecked = vinChecked;
	}

	/**
	 * @return the originalMFR
	 */
	public Boolean getOriginalMFR() {
		return originalMFR;
	}

	/**
	 * @param originalMFR
	 *            the originalMFR to set
	 */
	public void setOriginalMFR(Boolean originalMFR) {
		this.originalMFR = originalMFR;
	}

	/**
	 * @return the registrationLien
	 */
	public Boolean getRegistrationLien() {
		return registrationLien;
	}

	/**
	 * @param registrationLien
	 *            the registrationLien to set
	 */
	public void setRegistrationLien(Boolean registrationLien) {
		this.registrationLien = registrationLien;
	}

	/**
	 * @return the titleBranded
	 */
	public Boolean getTitleBranded() {
		return titleBranded;
	}

	/**
	 * @param titleBranded
	 *            the titleBranded to set
	 */
	public void setTitleBranded(Boolean titleBranded) {
		this.titleBranded = titleBranded;
	}

	/**
	 * @return the totalLoss
	 */
	public Boolean getTotalLoss() {
		return totalLoss;
	}

	/**
	 * @param totalLoss
	 *            the totalLoss to set
	 */
	public void setTotalLoss(Boolean totalLoss) {
		this.totalLoss = totalLoss;
	}

	/**
	 * @return the theftRecovery
	 */
	public Boolean getTheftRecovery() {
		return theftRecovery;
	}

	/**
	 * @param theftRecovery
	 *            the theftRecovery to set
	 */
	public void setTheftRecovery(Boolean theftRecovery) {
		this.theftRecovery = theftRecovery;
	}

	/**
	 * @return the manufacturersWaranty
	 */
	public Boolean getManufacturersWarranty() {
		return manufacturersWaranty;
	}

	/**
	 * @param manufacturersWaranty
	 *            the manufacturersWaranty to set
	 */
	public void setManufacturersWarranty(Boolean manufacturersWaranty) {
		this.manufacturersWaranty = manufacturersWaranty;
	}

	/**
	 * @return the previusDamage
	 */
	public Boolean getPreviousDamage() {
		return previusDamage;
	}

	/**
	 * @param previusDamage
	 *            the previusDamage to set
	 */
	public void setPreviousDamage(Boolean previusDamage) {
		this.previusDamage = previusDamage;
	}

	/**
	 * @return the manufacturersBadhes
	 */
	public Boolean getManufacturersBadges() {
		return manufacturersBadhes;
	}

	/**
	 * @param manufacturersBadhes
	 *            the manufacturersBadhes to set
	 */
	public void setManufacturersBadges(Boolean manufacturersBadhes) {
		this.manufacturersBadhes = manufacturersBadhes;
	}

	/**
	 * @return the originalProduction
	 */
	public Boolean getOriginalProduction() {
		return originalProduction;
	}

	/**
	 * @param originalProduction
	 *            the originalProduction to set
	 */
	public void setOriginalProduction(Boolean originalProduction) {
		this.originalProduction = originalProduction;
	}

	/**
	 * @return the structuralPartsDamaged
	 */
	public Boolean getStructuralPartsDamaged() {
		return structuralPartsDamaged;
	}

	/**
	 * @param structuralPartsDamaged
	 *            the structuralPartsDamaged to set
	 */
	public void setStructuralPartsDamaged(Boolean structuralPartsDamaged) {
		this.structuralPartsDamaged = structuralPartsDamaged;
	}

}
