/*
 * Holds a vehicle disclosure report as public fields grouped under usage, registration, odometer,
 * repair, basic, structure and other headings. Most items are Integer, while the explanations, the
 * state, the link, the odometer reading and a few usage items are String; no field is primitive,
 * so any item left unset stays null.
 */
package com.quarara.android.beans.xml;

public class DisclosureReportXml {

	/**
	 * Unboxing any of these Integer fields into an int while it is null throws
	 * NullPointerException, so check for null first.
	 */
	public Integer Usage_Police_Cruiser;

	public Integer Usage_Daily_Rental;

	public Integer Usage_Taxi_Limo;

	public Integer Usage_Emergency_Vehicle;

	public Integer Usage_Fire_Damaged;

	public Integer Usage_Immersed_in_Water;

	/**
	 * This item and the air bag, pollution control and fuel conversion items are String, not
	 * Integer like the other usage answers, so they hold text.
	 */
	public String Usage_ABS_Inoperable;

	public String Usage_Air_Bags_Missing_Innoperable;

	public Integer Usage_Panels_Painted_Replaced;

	public Integer Usage_Suffer_From_Excessive_Rust;


	public String Usage_Polution_Control_Inoperable;

	public Integer Usage_Two_or_More_Adjacent_Body;

	public String Usage_Alternate_Fuel_Type_Conversion;

	public String Usage_Explain;

	
	//REGISTRATION
	
	public String Registration_State;

	public String Registration_CarProof_Link;

	public Integer Registration_Out_of_Province;

	public Integer Registration_U_S_Vhehicle;

	public Integer Registration_Manufactured_Not_North_American_standards;

	
	//ODOMETER 
	
	public Integer Odometer_Been_Rolled_Back;

	public Integer Odometer_TKU;

	public Integer Odometer_Unreadable;

	public Integer Odometer_BeenReplaced;

	public Integer Odometer_5Digit_Over100k;

	/**
	 * Kilometres and the date are kept as text, so any numeric or date comparison needs parsing
	 * first.
	 */
	public String Odometer_Km;

	public String Odometer_As_Date;

	public Integer Odometer_Brocken_Faulty;
	
	//REPAIR 
	
	public Integer Repair_Excess_750_Engine;

	public Integer Repair_Excess_750_Transmission;

	public Integer Repair_Excess_750_Supension;

	public Integer Repair_Excess_750_Subframe;

	public Integer Repair_Excess_750_Fuel_System;

	public Integer Repair_Excess_750_Electrical_System;

	public Integer Repair_Excess_750_Power_Train;

	public Integer Repair_Excess_750_Computer_Equipement;

	public Integer Repair_Excess_750_Emmisions_System;

	public Integer Repair_Excess_750_Air_Conditioning_System;

	public String Repair_Explain;
	
	//BASIC 
	
	public Integer Basic_Vin_Check;

	public Integer Basic_Original_MFR_Vin_Plate;

	public Integer Basic_Badges_Logos_Emblems_Decals_Changed;

	public Integer Basic_Total_Loss_by_An_issurer;

	public Integer Basic_Manufacturer_Waranty_Canceled;

	public Integer Basic_Title_Branded;

	public Integer Basic_Registered_Lien;

	public Integer Basic_Theft_Recovery;

	public Integer Basic_Previous_Damage_Exceeding_3000;

	public Integer Basic_Original_Production_Specifications_Altered;

	//STRUCTURE 
	
	public Integer Structural_Parts_Altered;

	//OTHER 
	public String Other_Disclosures;
}
