/*
 * Holds a vehicle disclosure report as five grouped sections plus one free-text field, and
 * converts it to and from XML. The constructor creates every section, so toXML and parse can reach
 * their fields without checking the sections for null. toXML passes one named answer at a time to
 * XMLBuilder inside a Data wrapper. parse reads a report back through DisclosureReportXml with
 * Simple XML, and YesNoNALine turns the text answers into the Boolean fields.
 */
package com.quarara.android.beans;

import com.quarara.android.beans.xml.DisclosureReportXml;
import com.quarara.android.tools.XMLBuilder;
import com.quarara.android.views.YesNoNALine;

import java.io.Serializable;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class AdditionalDisclosures implements Serializable {

	public BasicInformation basicInformation;

	public Repairs repairs;

	public UsersAndSystemDamage usersAndSystemDamage;

	public OdometerSpecific odometerSpecific;

	public RegistrationSpecific registrationSpecific;

	/**
	 * Creates all five sections up front. toXML and parse dereference each one without a null
	 * check, so setting a section to null later makes both methods throw NullPointerException.
	 */
	public AdditionalDisclosures() {
		super();
		basicInformation = new BasicInformation();
		odometerSpecific = new OdometerSpecific();
		registrationSpecific = new RegistrationSpecific();
		repairs = new Repairs();
		usersAndSystemDamage = new UsersAndSystemDamage();
	}

	/**
	 * Free text that toXML writes last as Other_Disclosures. Unlike the sections, it starts as
	 * null and is handed to the builder unchanged.
	 */
	public String otherDisclosures;

	/**
	 * Builds the report as one string: the Data wrapper, then the basic, odometer, registration,
	 * usage and repair answers in that fixed order, then the free text. Flags are passed as
	 * nullable Boolean values, so an unanswered question reaches the builder as null rather than
	 * false.
	 */
	public String toXML() {
		XMLBuilder xml = new XMLBuilder();
		xml.add("<Data>");
		// Each tag name here is spelled the same as the DisclosureReportXml field that parse reads
		// the answer back from.
		xml.add("Basic_Vin_Check", this.basicInformation.getVinChecked());
		xml.add("Basic_Original_MFR_Vin_Plate",
				this.basicInformation.getOriginalMFR());
		xml.add("Basic_Total_Loss_by_An_issurer",
				this.basicInformation.getTotalLoss());
		xml.add("Basic_Registered_Lien",
				this.basicInformation.getRegistrationLien());
		xml.add("Basic_Theft_Recovery",
				this.basicInformation.getTheftRecovery());
		xml.add("Basic_Title_Branded", this.basicInformation.getTitleBranded());
		xml.add("Basic_Manufacturer_Waranty_Canceled",
				this.basicInformation.getManufacturersWarranty());
		xml.add("Basic_Previous_Damage_Exceeding_3000",
				this.basicInformation.getPreviousDamage());
		xml.add("Basic_Badges_Logos_Emblems_Decals_Changed",
				this.basicInformation.getManufacturersBadges());
		xml.add("Basic_Original_Production_Specifications_Altered",
				this.basicInformation.getOriginalProduction());
		xml.add("Structural_Parts_Altered",
				this.basicInformation.getStructuralPartsDamaged());

		xml.add("Odometer_Brocken_Faulty", this.odometerSpecific.getBroken());
		xml.add("Odometer_5Digit_Over100k", this.odometerSpecific.getDigits());
		xml.add("Odometer_BeenReplaced", this.odometerSpecific.getReplaced());
		xml.add("Odometer_Been_Rolled_Back", this.odometerSpecific.getRolled());
		xml.add("Odometer_TKU",
				this.odometerSpecific.getTrueKmUnknown());
		xml.add("Odometer_Unreadable",
				this.odometerSpecific.getUnreadable());

		// The reading and its as-of value stay as strings and are written without any conversion.
		xml.add("Odometer_Km", this.odometerSpecific.getKm());
		xml.add("Odometer_As_Date", this.odometerSpecific.getAsOf());

		xml.add("Registration_Out_of_Province",
				this.registrationSpecific.getOutOfProvince());
		// A state that is null or the string "-1" is written as an explicit null entry. For
		// example, "-1" and an unset state give the same Registration_State output, while any
		// other string is written as it is.
		if (this.registrationSpecific.getState() != null
				&& !(this.registrationSpecific.getState().equals("-1")))
			xml.add("Registration_State", this.registrationSpecific.getState());
		else {
			// Declaring the null as a String fixes which overload of add receives it, because add
			// is also called with Boolean values.
			String nil = null;
			xml.add("Registration_State", nil);
		}
		xml.add("Registration_U_S_Vhehicle",
				this.registrationSpecific.getUsVehicle());
		xml.add("Registration_Manufactured_Not_North_American_standards",
				this.registrationSpecific.getRegisteredOutside());
		xml.add("Registration_CarProof_Link",
				this.registrationSpecific.getLink());

		// Usage and repair answers are read straight from public fields rather than through
		// getters, unlike the sections above.
		xml.add("Usage_Daily_Rental", this.usersAndSystemDamage.dailyRental);
		xml.add("Usage_ABS_Inoperable", this.usersAndSystemDamage.anliLockBrakesInoperable);
		xml.add("Usage_Fire_Damaged", this.usersAndSystemDamage.fireDamage);
		xml.add("Usage_Air_Bags_Missing_Innoperable", this.usersAndSystemDamage.airBagsMissingOrInnoperable);
		xml.add("Usage_Immersed_in_Water", this.usersAndSystemDamage.immersedInWater);
		xml.add("Usage_Polution_Control_Inoperable", this.usersAndSystemDamage.polutionControlInoperable);
		xml.add("Usage_Police_Cruiser", this.usersAndSystemDamage.policeCruiser);
		xml.add("Usage_Alternate_Fuel_Type_Conversion", this.usersAndSystemDamage.alternateFuelTypeConversion);
		xml.add("Usage_Emergency_Vehicle", this.usersAndSystemDamage.emergencyVehicle);
		xml.add("Usage_Taxi_Limo", this.usersAndSystemDamage.taxiOrLimo);
		// Usage_Explain and Repair_Explain carry the free-text other field of their section,
		// placed among the flags in this call order.
		xml.add("Usage_Explain", this.usersAndSystemDamage.other);
		xml.add("Usage_Suffer_From_Excessive_Rust", this.usersAndSystemDamage.sufferFromExcessiveRust);
		xml.add("Usage_Two_or_More_Adjacent_Body", this.usersAndSystemDamage.twoOrMoreAdjacentBody);
		xml.add("Usage_Panels_Painted_Replaced", this.usersAndSystemDamage.panelsPaintedReplaced);

		xml.add("Repair_Excess_750_Engine", this.repairs.engine);
		xml.add("Repair_Excess_750_Electrical_System",
				this.repairs.electricalSystem);
		xml.add("Repair_Excess_750_Supension", this.repairs.supension);
		xml.add("Repair_Excess_750_Air_Conditioning_System",
				this.repairs.airConditionSystem);
		xml.add("Repair_Excess_750_Subframe", this.repairs.subframe);
		xml.add("Repair_Excess_750_Transmission", this.repairs.transmission);
		xml.add("Repair_Explain", this.repairs.other);
		xml.add("Repair_Excess_750_Fuel_System", this.repairs.fuelSystem);
		xml.add("Repair_Excess_750_Power_Train", this.repairs.powerTrain);
		xml.add("Repair_Excess_750_Emmisions_System",
				this.repairs.emmisionsSystem);
		xml.add("Repair_Excess_750_Computer_Equipement",
				this.repairs.componentEquipment);

		xml.add("Other_Disclosures", this.otherDisclosures);
		// Closes the wrapper opened by the first add, so every answer sits inside Data.
		xml.add("</Data>");
		return xml.toString();

	}

	/**
	 * Fills this report from XML text in the Data layout, overwriting fields in the existing
	 * sections rather than replacing them. Every basic information, odometer and registration
	 * field is assigned here.
	 */
	public void parse(String result) {
		try {
			Serializer serializer = new Persister();
			// Non-strict reading lets the input contain elements that have no matching
			// DisclosureReportXml field without making the read fail.
			DisclosureReportXml r = serializer.read(DisclosureReportXml.class,
					result, false);

			// Yes/no answers arrive as text, and YesNoNALine.parseBoolean converts them into the
			// nullable Boolean fields that toXML later writes out.
			this.basicInformation.vinChecked = YesNoNALine.parseBoolean(r.Basic_Vin_Check);
			this.basicInformation.originalMFR = YesNoNALine.parseBoolean(r.Basic_Original_MFR_Vin_Plate);
			this.basicInformation.registrationLien = YesNoNALine.parseBoolean(r.Basic_Registered_Lien);
			this.basicInformation.titleBranded=YesNoNALine.parseBoolean(r.Basic_Title_Branded);
			this.basicInformation.totalLoss=YesNoNALine.parseBoolean(r.Basic_Total_Loss_by_An_issurer);
			this.basicInformation.theftRecovery=YesNoNALine.parseBoolean(r.Basic_Theft_Recovery);
			this.basicInformation.manufacturersWaranty=YesNoNALine.parseBoolean(r.Basic_Manufacturer_Waranty_Canceled);
			this.basicInformation.previusDamage=YesNoNALine.parseBoolean(r.Basic_Previous_Damage_Exceeding_3000);
			this.basicInformation.manufacturersBadhes=YesNoNALine.parseBoolean(r.Basic_Badges_Logos_Emblems_Decals_Changed);
			this.basicInformation.originalProduction=YesNoNALine.parseBoolean(r.Basic_Original_Production_Specifications_Altered);
			this.basicInformation.structuralPartsDamaged=YesNoNALine.parseBoolean(r.Structural_Parts_Altered);

			this.odometerSpecific.broken=YesNoNALine.parseBoolean(r.Odometer_Brocken_Faulty);
			this.odometerSpecific.digits=YesNoNALine.parseBoolean(r.Odometer_5Digit_Over100k);
			this.odometerSpecific.replaced=YesNoNALine.parseBoolean(r.Odometer_BeenReplaced);
			this.odometerSpecific.rolled=YesNoNALine.parseBoolean(r.Odometer_Been_Rolled_Back);
			this.odometerSpecific.unreadable=YesNoNALine.parseBoolean(r.Odometer_Unreadable);
			this.odometerSpecific.trueKmUnknown=YesNoNALine.parseBoolean(r.Odometer_TKU);

			// The odometer reading and its date text are copied unchanged, matching the way toXML
			// writes them.
			this.odometerSpecific.km = r.Odometer_Km;
			this.odometerSpecific.asOf = r.Odometer_As_Date;
			
			this.usersAndSystemDamage.dailyRental=YesNoNALine.parseBoolean(r.Usage_Daily_Rental);
			this.usersAndSystemDamage.fireDamage=YesNoNALine.parseBoolean(r.Usage_Fire_Damaged);
			this.usersAndSystemDamage.immersedInWater=YesNoNALine.parseBoolean(r.Usage_Immersed_in_Water);
			this.usersAndSystemDamage.policeCruiser=YesNoNALine.parseBoolean(r.Usage_Police_Cruiser);
			this.usersAndSystemDamage.emergencyVehicle=YesNoNALine.parseBoolean(r.Usage_Emergency_Vehicle);
			this.usersAndSystemDamage.taxiOrLimo=YesNoNALine.parseBoolean(r.Usage_Taxi_Limo);
			this.usersAndSystemDamage.sufferFromExcessiveRust=YesNoNALine.parseBoolean(r.Usage_Suffer_From_Excessive_Rust);
			this.usersAndSystemDamage.twoOrMoreAdjacentBody=YesNoNALine.parseBoolean(r.Usage_Two_or_More_Adjacent_Body);
			this.usersAndSystemDamage.panelsPaintedReplaced=YesNoNALine.parseBoolean(r.Usage_Panels_Painted_Replaced);

			// These four usage answers go through parseNa instead of parseBoolean, although toXML
			// writes them with the same add call as the other usage flags.
			this.usersAndSystemDamage.anliLockBrakesInoperable=YesNoNALine.parseNa(r.Usage_ABS_Inoperable);
			this.usersAndSystemDamage.airBagsMissingOrInnoperable=YesNoNALine.parseNa(r.Usage_Air_Bags_Missing_Innoperable);
			this.usersAndSystemDamage.polutionControlInoperable=YesNoNALine.parseNa(r.Usage_Polution_Control_Inoperable);
			this.usersAndSystemDamage.alternateFuelTypeConversion=YesNoNALine.parseNa(r.Usage_Alternate_Fuel_Type_Conversion);
			
			// The explanation text is copied as it is, with no conversion.
			this.usersAndSystemDamage.other=r.Usage_Explain;
			
			this.repairs.engine=YesNoNALine.parseBoolean(r.Repair_Excess_750_Engine);
			this.repairs.supension=YesNoNALine.parseBoolean(r.Repair_Excess_750_Supension);
			this.repairs.subframe=YesNoNALine.parseBoolean(r.Repair_Excess_750_Subframe);
			this.repairs.transmission=YesNoNALine.parseBoolean(r.Repair_Excess_750_Transmission);
			this.repairs.fuelSystem=YesNoNALine.parseBoolean(r.Repair_Excess_750_Fuel_System);
			this.repairs.powerTrain=YesNoNALine.parseBoolean(r.Repair_Excess_750_Power_Train);
			this.repairs.emmisionsSystem=YesNoNALine.parseBoolean(r.Repair_Excess_750_Emmisions_System);
			this.repairs.componentEquipment=YesNoNALine.parseBoolean(r.Repair_Excess_750_Computer_Equipement);
			this.repairs.electricalSystem=YesNoNALine.parseBoolean(r.Repair_Excess_750_Electrical_System);
			this.repairs.airConditionSystem=YesNoNALine.parseBoolean(r.Repair_Excess_750_Air_Conditioning_System);
			this.repairs.other=r.Repair_Explain;
		
			this.registrationSpecific.outOfProvince=YesNoNALine.parseBoolean(r.Registration_Out_of_Province);
			this.registrationSpecific.usVehicle=YesNoNALine.parseBoolean(r.Registration_U_S_Vhehicle);
			this.registrationSpecific.registeredOutside=YesNoNALine.parseBoolean(r.Registration_Manufactured_Not_North_American_standards);
			this.registrationSpecific.link = r.Registration_CarProof_Link;
			// The state is stored exactly as read, with no mapping back to "-1". toXML maps only
			// in the other direction.
			this.registrationSpecific.state = r.Registration_State;
			this.otherDisclosures = r.Other_Disclosures;

		} catch (Exception e) {
			// Any failure, from malformed XML to a conversion helper throwing, is rethrown
			// unchecked with its cause kept. Assignments made before the failure stay in place, so
			// the report can be left partly updated.
			throw new RuntimeException(e);
		}
	}
}
