/*
 * Groups a condition report's public fields: lists of prior-paint and key entries, plus seller
 * disclosure and vehicle detail values.
 */
package com.quarara.android.beans.xml;

import java.util.List;

public class ConditionReportXml {

	public List<PriorPaintXml> PriorPaints;

	/**
	 * These int fields default to 0 and can't be null, so an unset value reads the same as zero,
	 * while the Integer fields below stay null.
	 */
	public int Seller_Disclosure_PriorPaint;

	public String Seller_Disclosure_LeftFront;

	public String Seller_Disclosure_LeftRear;

	public String Seller_Disclosure_RightFront;

	public String Seller_Disclosure_RightRear;

	public int Seller_Disclosure_ExtCon;

	public int Seller_Disclosure_IntCon;

	public String Seller_Disclosure_Spare;

	public int Seller_Disclosure_TiresMatch;

	public String Seller_Disclosure_Odor;

	public Integer Vehicle_Details_FrameDamage;

	public Integer Vehicle_Details_SoldAsIs;

	public Integer Vehicle_Details_Salvage;

	public List<KeyXml> Keys;
	
}
