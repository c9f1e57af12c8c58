/*
 * Drives the add-inventory form end to end under Robolectric: each test opens the form from the
 * home tab, fills its fields and section screens, saves, and checks the record the test server
 * stores. Android does not launch section screens here. open and openDisclosure read the Intent
 * the parent started, build the screen from a parcelled copy and record that Intent in requests.
 * done later removes it and passes the section's result back through receiveResult. So every
 * opened section has to be closed with done against the screen that opened it before that parent
 * can act on its answers.
 */
package com.quarara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Adding an inventory through NewInventoryActivity and its section screens, its checks, editing it, leaving it. */
public class NewInventoryTest extends AppTestBase {

	/**
	 * A VIN the test server decodes. After it is typed, the form's year turns to 2020 and the make
	 * spinner shows the decoded make, which addFullVehicle and
	 * saveRefusesEmptyRequiredFieldAndWrongYear wait for or assert.
	 */
	private static final String DECODED_VIN = "1HGCV1F39LA000123";
	/**
	 * The exact ConditionReportXml expected after fillConditionReport and the equipment and
	 * condition answers in addFullVehicle. It is compared as one string, so tag order matters
	 * here, unlike the disclosure XML, which is checked fragment by fragment.
	 */
	private static final String CONDITION_XML = "<Data><Seller_Disclosure_PriorPaint>1</Seller_Disclosure_PriorPaint>"
			+ "<Seller_Disclosure_ExtCon>1</Seller_Disclosure_ExtCon><Seller_Disclosure_IntCon>0</Seller_Disclosure_IntCon>"
			+ "<Seller_Disclosure_Odor>2</Seller_Disclosure_Odor><Seller_Disclosure_TiresMatch>1</Seller_Disclosure_TiresMatch>"
			+ "<Seller_Disclosure_LeftFront>1</Seller_Disclosure_LeftFront><Seller_Disclosure_RightFront>2</Seller_Disclosure_RightFront>"
			+ "<Seller_Disclosure_LeftRear>2</Seller_Disclosure_LeftRear><Seller_Disclosure_RightRear>3</Seller_Disclosure_RightRear>"
			+ "<Seller_Disclosure_Spare>4</Seller_Disclosure_Spare><PriorPaints><PriorPaint><Description>2</Description>"
			+ "<Condition>2</Condition></PriorPaint></PriorPaints><Keys><Key><Type>2</Type><Qty>2</Qty><Manuals>3</Manuals></Key></Keys>"
			+ "<optional_veh_equ_GPS>1</optional_veh_equ_GPS><optional_veh_equ_HeatedSeats>1</optional_veh_equ_HeatedSeats>"
			+ "<Vehicle_Details_FrameDamage>0</Vehicle_Details_FrameDamage><Vehicle_Details_SoldAsIs>1</Vehicle_Details_SoldAsIs>"
			+ "<Vehicle_Details_Salvage/></Data>";

	/** The Intent each open section screen was started from, to hand its result back. */
	private final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();

	/**
	 * Adds a full vehicle and leaves through the success dialog, then adds a second, short vehicle
	 * whose VIN the server already holds.
	 */
	@Test
	public void addsTwoVehiclesWithEverySection() {
		NewInventoryActivity form = addFullVehicle();
		// The success dialog's negative button finishes the form; editsAnAddedVehicle presses the
		// positive one instead and lands on the inventory list.
		press(dialogTitled("Success"), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(form.isFinishing());

		// The first inventory added in a test is given ID 3003, as the success message in
		// addFullVehicle asserts, so the record is read back by that ID.
		Map<String, String> saved = server.inventory(3003);
		// Pairs of field name and expected value. Spinner and checkbox choices are compared as the
		// IDs or flags the server stores, while Mileage, prices, ACV and the texts come straight
		// from what was typed.
		assertHolds(saved, "VIN", DECODED_VIN, "Year", "2020", "MakeID", "4", "VehicleTypeID", "2", "StatusID", "7",
				"Model", "Accord", "Trim", "EX-L", "Engine", "1.5L I4", "TransmissionID", "3", "Fuel", "Gasoline", "Drive", "FWD",
				"LocationID", "11", "SaleCategoryID", "4", "BuyerTypeValue", "5", "RunsDrivesID", "1", "Mileage", "42000",
				"MileageType", "1", "MileageStatusID", "1", "TitleState", "OH", "TitleTypeID", "3", "ExteriorColorID", "4",
				"InteriorColorID", "1", "IsKeyPresent", "true", "KeyLocation", "Front desk", "Lot", "LOT-77", "StartingBid", "5000",
				"BuyNow", "9000", "ReservePrice", "7000", "IsReservePrice", "true", "LossTypeID", "1", "PrimaryDamageID", "2",
				"SecondaryDamageID", "5", "ACV", "12000", "RepairCost", "3500", "Comments", "Clean car, one owner",
				"ItemTitle", "Low miles", "ItemSubTitle", "One owner", "IsShowCustomerConditionalReport", "true",
				"ConditionReportXml", CONDITION_XML);
		// The disclosure XML is checked with contains on fragments. Tags between fragments may
		// change without failing, but the tags joined inside one fragment must stay adjacent and
		// in that order.
		String disclosure = saved.get("DisclosureReportXml");
		for (String part : new String[] { "<Data><Basic_Vin_Check>1</Basic_Vin_Check><Basic_Original_MFR_Vin_Plate/>",
				"<Basic_Total_Loss_by_An_issurer>0</Basic_Total_Loss_by_An_issurer>",
				"<Odometer_Brocken_Faulty>1</Odometer_Brocken_Faulty>", "<Odometer_Km>67592</Odometer_Km>",
				"<Odometer_As_Date>03/15/2024</Odometer_As_Date>",
				"<Registration_Out_of_Province>1</Registration_Out_of_Province><Registration_State>TX</Registration_State>",
				"<Registration_CarProof_Link>https://carproof.example/1</Registration_CarProof_Link>",
				"<Usage_Daily_Rental>1</Usage_Daily_Rental><Usage_ABS_Inoperable>0</Usage_ABS_Inoperable>",
				"<Usage_Air_Bags_Missing_Innoperable>NA</Usage_Air_Bags_Missing_Innoperable>", "<Usage_Explain>Fleet car</Usage_Explain>",
				"<Repair_Excess_750_Engine>1</Repair_Excess_750_Engine>", "<Repair_Explain>Timing belt</Repair_Explain>",
				"<Other_Disclosures>Minor hail dents</Other_Disclosures></Data>" }) {
			// The message carries both the fragment and the whole XML, so a failure shows what is
			// missing and what was stored instead.
			assertTrue(part + " in " + disclosure, disclosure.contains(part));
		}

		// a VIN already on file: "Create" fills the form from it, and a short second vehicle is added
		form = openForm();
		type(form, R.id.input_vin, "1N4D9PCF6JP083248");
		// The checks below follow the press with no waitFor, so the copied model, year and make
		// must already be in the form once press has idled the main looper.
		press(dialogTitled("Inventory is available"), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Altima", text(form, R.id.input_model));
		assertEquals("2018", text(form, R.id.input_year));
		assertEquals("Nissan", ((Spinner) form.findViewById(R.id.spin_make)).getSelectedItem());
		// fillMain overwrites the copied model, and the saved record below shows that the typed
		// model is saved while the copied year and make stay.
		fillMain(form, "Altima SR");
		save(form);
		// The second inventory of the test gets 3004; only the ID is looked for in the message.
		assertTrue(shadowOf(dialogTitled("Success")).getMessage().toString().contains("3004"));
		assertHolds(server.inventory(3004), "VIN", "1N4D9PCF6JP083248", "Year", "2018", "MakeID", "7", "Model", "Altima SR");
	}

	/**
	 * Save must refuse an empty model and then a year of 1800, mark only the failing field each
	 * time, and store nothing.
	 */
	@Test
	public void saveRefusesEmptyRequiredFieldAndWrongYear() {
		NewInventoryActivity form = openForm();
		type(form, R.id.input_vin, DECODED_VIN);
		// Waiting for the decoded year means that, at save, the only empty required field is the
		// model that fillMain leaves empty below.
		waitFor(() -> text(form, R.id.input_year).equals("2020"));
		fillMain(form, "");
		save(form);
		AlertDialog refused = dialogTitled("Required fields");
		assertEquals("Please fill in all required fields", shadowOf(refused).getMessage().toString());
		// The failing field is marked on its parent view, not on the EditText itself.
		assertTrue(((View) form.findViewById(R.id.input_model).getParent()).isSelected());
		assertFalse(((View) form.findViewById(R.id.input_vin).getParent()).isSelected());
		press(refused, DialogInterface.BUTTON_POSITIVE);

		// With the model filled, the year of 1800 is the only check left to fail.
		type(form, R.id.input_model, "Accord");
		type(form, R.id.input_year, "1800");
		save(form);
		assertTrue(shadowOf(dialogTitled("Wrong year")).getMessage().toString().startsWith("The year must not be later than"));
		assertTrue(((View) form.findViewById(R.id.input_year).getParent()).isSelected());
		// The model's mark is gone once it is filled, so marks follow only the current failure.
		assertFalse(((View) form.findViewById(R.id.input_model).getParent()).isSelected());
		// A null here means neither refused save created inventory 3003.
		assertNull(server.inventory(3003));
	}

	/**
	 * Edits the vehicle just added, reached through the list and details screens. It checks that
	 * fields and sections reload from the record, changes only the model, and expects the rest of
	 * the record unchanged.
	 */
	@Test
	public void editsAnAddedVehicle() {
		NewInventoryActivity added = addFullVehicle();
		// Kept from before the edit, so the final comparison can show that a save changing one
		// field leaves every other stored value as it was.
		Map<String, String> saved = server.inventory(3003);
		press(dialogTitled("Success"), DialogInterface.BUTTON_POSITIVE);
		InventoryListActivity list = next(added, InventoryListActivity.class);
		ListView rows = list.findViewById(R.id.listview_inventory);
		// The list fills in asynchronously, so the first row is clicked only once the adapter
		// holds at least one item.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		// The row view is built from the adapter, so the click does not depend on the ListView
		// having laid out children yet.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		InventoryDetailsActivity details = next(list, InventoryDetailsActivity.class);
		details.findViewById(R.id.btn_edit_inventory).performClick();
		NewInventoryActivity form = next(details, NewInventoryActivity.class);

		// The title reads Edit Inventory when the form is opened from the details screen rather
		// than from the home tab.
		assertEquals("Edit Inventory", text(form, R.id.inventory));
		assertEquals("Accord", text(form, R.id.input_model));
		assertEquals("Honda", ((Spinner) form.findViewById(R.id.spin_make)).getSelectedItem());
		assertEquals("Dealer, Exporter", text(form, R.id.buyerTypesString));
		AdditionalDisclosuresActivity disclosures = open(form, R.id.values_additional_disclosures, AdditionalDisclosuresActivity.class);
		// Position 4 is the usage and system damage section, the same position fillDisclosures
		// filled, so its NA and No answers must come back from the saved XML.
		UsersAndSystemDamageActivity usage = openDisclosure(disclosures, 4, UsersAndSystemDamageActivity.class);
		assertTrue(checked(usage, R.id.airBagsMissingOrInnoperable, R.id.checkNA));
		assertTrue(checked(usage, R.id.anliLockBrakesInoperable, R.id.checkNo));
		ConditionReoprtsActivity report = open(form, R.id.conditionReport, ConditionReoprtsActivity.class);
		// The damage block is opened first, as fillConditionReport does before answering it, and
		// only then are its answers read.
		report.findViewById(R.id.damage).performClick();
		assertTrue(checked(report, R.id.extDamage, R.id.checkYes));
		assertEquals("Smoke", ((Spinner) report.findViewById(R.id.ondor)).getSelectedItem());

		type(form, R.id.input_model, "Accord Sport");
		save(form);
		// On edit, the success message names the existing ID.
		assertEquals("Inventory 3003 updated", shadowOf(dialogTitled("Success")).getMessage().toString());
		Map<String, String> edited = server.inventory(3003);
		assertEquals("Accord Sport", edited.get("Model"));
		// Apart from the new model, the edited record must equal the one saved on add, so a reload
		// that drops or alters any section value fails here.
		saved.put("Model", "Accord Sport");
		assertEquals(saved, edited);
	}

	/**
	 * Other disclosures text containing an ampersand, angle brackets and quotes must come back
	 * unchanged after a save and reopen, since disclosures are stored as XML.
	 */
	@Test
	public void disclosureTextWithMarkupCharactersComesBackOnEdit() {
		// Inventory 1001 is one the server already holds, opened through the details screen.
		InventoryDetailsActivity details = DetailsTest.openFromInventoryList(1001);
		details.findViewById(R.id.btn_edit_inventory).performClick();
		NewInventoryActivity form = next(details, NewInventoryActivity.class);
		AdditionalDisclosuresActivity disclosures = open(form, R.id.values_additional_disclosures, AdditionalDisclosuresActivity.class);
		OtherDisclrosuresActivity other = openDisclosure(disclosures, 5, OtherDisclrosuresActivity.class);
		type(other, R.id.other, "Dents & rust <2 in> on \"driver's\" door");
		// The section's result goes to the disclosures list first and the list's result to the
		// form; in the other order the form would receive the list before it holds the new text.
		done(disclosures, other, R.id.btn_done);
		done(form, disclosures, R.id.onDone);
		save(form);
		// Only the success dialog is awaited; the details screen stays open and its edit button is
		// used again below.
		dialogTitled("Success");

		details.findViewById(R.id.btn_edit_inventory).performClick();
		form = next(details, NewInventoryActivity.class);
		disclosures = open(form, R.id.values_additional_disclosures, AdditionalDisclosuresActivity.class);
		other = openDisclosure(disclosures, 5, OtherDisclrosuresActivity.class);
		// Compared exactly, so any escaping that is kept when storing and not undone when loading
		// shows up as a mismatch.
		assertEquals("Dents & rust <2 in> on \"driver's\" door", text(other, R.id.other));
	}

	/**
	 * A running condition picked in vehicle details must show in the main form's spinner and be
	 * selected again when the section reopens.
	 */
	@Test
	public void runningConditionIsPickedInVehicleDetailsAndKept() {
		NewInventoryActivity form = openForm();
		VehicleDetailsActivity vehicle = open(form, R.id.vehicle_details, VehicleDetailsActivity.class);
		pick(vehicle, R.id.spinnerRunningCondition, "Starts Only");
		done(form, vehicle, R.id.btn_done);
		assertEquals("Starts Only", ((Spinner) form.findViewById(R.id.spinnerRunningCondition)).getSelectedItem());
		vehicle = open(form, R.id.vehicle_details, VehicleDetailsActivity.class);
		assertEquals("Starts Only", ((Spinner) vehicle.findViewById(R.id.spinnerRunningCondition)).getSelectedItem());
	}

	/**
	 * Emptying Buy It Now and confirming must leave it empty on reopen rather than restore the
	 * earlier 9000, while the starting bid keeps 5000.
	 */
	@Test
	public void clearedBuyItNowPriceStaysCleared() {
		NewInventoryActivity form = openForm();
		PricingDetailsActivity pricing = open(form, R.id.pricing_details, PricingDetailsActivity.class);
		type(pricing, R.id.editStartingBid, "5000", R.id.editBuyItNowPrice, "9000");
		done(form, pricing, R.id.btn_done);
		pricing = open(form, R.id.pricing_details, PricingDetailsActivity.class);
		// The empty text is the case under test.
		type(pricing, R.id.editBuyItNowPrice, "");
		done(form, pricing, R.id.btn_done);
		pricing = open(form, R.id.pricing_details, PricingDetailsActivity.class);
		assertEquals("5000", text(pricing, R.id.editStartingBid));
		assertEquals("", text(pricing, R.id.editBuyItNowPrice));
	}

	/**
	 * Leaving a form that has typed data shows a Warning dialog: its positive button keeps the
	 * form open and its negative button closes it.
	 */
	@Test
	public void leavingHalfFilledFormAsksFirst() {
		NewInventoryActivity form = openForm();
		type(form, R.id.input_model, "Accord");
		form.findViewById(R.id.btn_close_new_inv).performClick();
		press(dialogTitled("Warning"), DialogInterface.BUTTON_POSITIVE);
		assertFalse(form.isFinishing());
		form.findViewById(R.id.btn_close_new_inv).performClick();
		press(dialogTitled("Warning"), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(form.isFinishing());
	}

	// ---- the form and its sections, as a seller fills them

	private static NewInventoryActivity openForm() {
		// Each call logs in again and starts a new form from the home tab's add button.
		HomeActivity home = currentTab(loginNora(), HomeActivity.class);
		home.findViewById(R.id.btn_add_your_vehicle).performClick();
		return next(home, NewInventoryActivity.class);
	}

	/** Adds the decoded VIN's vehicle with every section filled, up to the success message. */
	private NewInventoryActivity addFullVehicle() {
		NewInventoryActivity form = openForm();
		type(form, R.id.input_vin, DECODED_VIN);
		// The year shows only once the VIN is decoded, and the make assertion right after relies
		// on the same decode.
		waitFor(() -> text(form, R.id.input_year).equals("2020"));
		assertEquals("Honda", ((Spinner) form.findViewById(R.id.spin_make)).getSelectedItem());
		fillMain(form, "Accord");
		form.findViewById(R.id.additional).performClick();

		VehicleDetailsActivity vehicle = open(form, R.id.vehicle_details, VehicleDetailsActivity.class);
		pick(vehicle, R.id.spinnerExteriorColor, "Red");
		pick(vehicle, R.id.spinnerInteriorColor, "Black");
		pick(vehicle, R.id.spinnerKeyPresent, "Yes");
		type(vehicle, R.id.editKeyLocation, "Front desk", R.id.editInternalVehicleId, "LOT-77");
		done(form, vehicle, R.id.btn_done);

		PricingDetailsActivity pricing = open(form, R.id.pricing_details, PricingDetailsActivity.class);
		// The reserve checkbox is ticked before the prices are typed; the saved IsReservePrice of
		// true comes from it.
		pricing.findViewById(R.id.checkBoxReservePrice).performClick();
		type(pricing, R.id.editStartingBid, "5000", R.id.editBuyItNowPrice, "9000", R.id.editReservePrice, "7000");
		done(form, pricing, R.id.btn_done);
		// Reopens pricing to check that the confirmed values came back, then changes the starting
		// bid and leaves with Cancel. The saved StartingBid of 5000 shows that Cancel discards the
		// change.
		pricing = open(form, R.id.pricing_details, PricingDetailsActivity.class);
		assertEquals("5000", text(pricing, R.id.editStartingBid));
		type(pricing, R.id.editStartingBid, "1");
		done(form, pricing, R.id.btn_cancel);

		MilesAndDocumentationInfoActivity miles = open(form, R.id.miles_doc, MilesAndDocumentationInfoActivity.class);
		// The title state picked on the main form by fillMain is already selected here, so the
		// section opens with the form's value.
		assertEquals("Ohio", ((Spinner) miles.findViewById(R.id.spinnerTitleState)).getSelectedItem());
		// Replaces the Clean title type that fillMain chose on the main form.
		pick(miles, R.id.spinnerTitileType, "Rebuilt");
		done(form, miles, R.id.btn_done);

		ValuesAndRepairsActivity values = open(form, R.id.values_repairs, ValuesAndRepairsActivity.class);
		pick(values, R.id.spinnerLossType, "Collision");
		pick(values, R.id.spinnerPrimaryDamage, "Front End");
		pick(values, R.id.spinnerSecondaryDamage, "Hail");
		type(values, R.id.editValue, "12000", R.id.editRepairCost, "3500");
		done(form, values, R.id.btn_done);

		fillDisclosures(form);
		fillConditionReport(form);

		// The equipment boxes sit as CheckBox children of bodyContent, so they are found by their
		// labels. Only GPS and Heated Seats are ticked, giving the two optional_veh_equ tags in
		// CONDITION_XML.
		VehicleEquipmentActivity equipment = open(form, R.id.vehicleEquipment, VehicleEquipmentActivity.class);
		LinearLayout boxes = equipment.findViewById(R.id.bodyContent);
		for (int i = 0; i < boxes.getChildCount(); i++) {
			View box = boxes.getChildAt(i);
			if (box instanceof CheckBox && List.of("GPS", "Heated Seats").contains(((CheckBox) box).getText().toString())) {
				box.performClick();
			}
		}
		done(form, equipment, R.id.btn_done);

		VehicleConditionActivity conditions = open(form, R.id.vehicleConditions, VehicleConditionActivity.class);
		// No on frameDamage and Yes on soldAsIs come out as 0 and 1 in the Vehicle_Details tags of
		// CONDITION_XML.
		answer(conditions, R.id.checkNo, R.id.frameDamage);
		answer(conditions, R.id.checkYes, R.id.soldAsIs);
		done(form, conditions, R.id.btn_done);

		SellerCommentsActivity comment = open(form, R.id.sellerComment, SellerCommentsActivity.class);
		type(comment, R.id.editText, "Clean car, one owner");
		done(form, comment, R.id.onDone);

		PromoHeaderActivity promo = open(form, R.id.promoHeader, PromoHeaderActivity.class);
		type(promo, R.id.promoHeader1, "Low miles", R.id.promoHeader2, "One owner");
		done(form, promo, R.id.btn_done);

		save(form);
		// In a fresh test, the message must start with the new ID, 3003.
		assertTrue(shadowOf(dialogTitled("Success")).getMessage().toString().startsWith("New inventory added with ID 3003"));
		return form;
	}

	/** The six disclosure sections, each opened from the disclosures list and handed back to it. */
	private void fillDisclosures(NewInventoryActivity form) {
		// Positions 0 to 5 in the list must match the classes passed to openDisclosure, because
		// start asserts the class of each screen it opens.
		AdditionalDisclosuresActivity disclosures = open(form, R.id.values_additional_disclosures, AdditionalDisclosuresActivity.class);
		BasicInfoActivity basic = openDisclosure(disclosures, 0, BasicInfoActivity.class);
		answer(basic, R.id.checkYes, R.id.vinChecked);
		answer(basic, R.id.checkNo, R.id.totalLoss);
		done(disclosures, basic, R.id.btn_done);

		OdometerSpecificActivity odometer = openDisclosure(disclosures, 1, OdometerSpecificActivity.class);
		answer(odometer, R.id.checkYes, R.id.broken);
		type(odometer, R.id.editKm, "67592");
		// The date field opens a picker rather than taking typed text. updateDate counts months
		// from zero, so index 2 is written as 03 in the saved XML.
		odometer.findViewById(R.id.editAsOf).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2024, 2, 15);
		press(date, DialogInterface.BUTTON_POSITIVE);
		done(disclosures, odometer, R.id.btn_done);

		RegistrationSpecificActivity registration = openDisclosure(disclosures, 2, RegistrationSpecificActivity.class);
		answer(registration, R.id.checkYes, R.id.outOfProvince);
		pick(registration, R.id.spinnerState, "Texas");
		type(registration, R.id.editLink, "https://carproof.example/1");
		done(disclosures, registration, R.id.btn_done);

		RepairsActivity repairs = openDisclosure(disclosures, 3, RepairsActivity.class);
		answer(repairs, R.id.checkYes, R.id.engine);
		type(repairs, R.id.other, "Timing belt");
		done(disclosures, repairs, R.id.btn_done);

		UsersAndSystemDamageActivity usage = openDisclosure(disclosures, 4, UsersAndSystemDamageActivity.class);
		answer(usage, R.id.checkYes, R.id.dailyRental);
		// NA is stored as the text NA, while Yes and No are stored as 1 and 0, as the disclosure
		// fragments show.
		answer(usage, R.id.checkNA, R.id.airBagsMissingOrInnoperable);
		answer(usage, R.id.checkNo, R.id.anliLockBrakesInoperable);
		type(usage, R.id.other, "Fleet car");
		// This section confirms with onDone, not btn_done.
		done(disclosures, usage, R.id.onDone);

		OtherDisclrosuresActivity other = openDisclosure(disclosures, 5, OtherDisclrosuresActivity.class);
		type(other, R.id.other, "Minor hail dents");
		done(disclosures, other, R.id.btn_done);
		// The list is handed back only after all six sections, so the form receives their answers
		// together.
		done(form, disclosures, R.id.onDone);
	}

	/** The condition report's four blocks, each filled and confirmed, then the report itself. */
	private void fillConditionReport(NewInventoryActivity form) {
		// Each block is opened by its header, answered, and confirmed with onDone.
		ConditionReoprtsActivity report = open(form, R.id.conditionReport, ConditionReoprtsActivity.class);
		report.findViewById(R.id.bodyPaint).performClick();
		answer(report, R.id.checkYes, R.id.priorPaint);
		pick(report, R.id.paitDesctiption, "Panel Repaint");
		pick(report, R.id.paitConditions, "Good");
		report.findViewById(R.id.onDone).performClick();
		report.findViewById(R.id.damage).performClick();
		answer(report, R.id.checkYes, R.id.extDamage);
		answer(report, R.id.checkNo, R.id.intDamage);
		pick(report, R.id.ondor, "Smoke");
		report.findViewById(R.id.onDone).performClick();
		report.findViewById(R.id.keys).performClick();
		pick(report, R.id.spinnerType, "Smart Key");
		pick(report, R.id.spinnerQuantity, "2");
		pick(report, R.id.spinnerManuals, "Keys and Manuals");
		report.findViewById(R.id.onDone).performClick();
		report.findViewById(R.id.tireCondition).performClick();
		answer(report, R.id.checkYes, R.id.tireMatch);
		// Labels and wheel views are paired by index. New, Good, Good, Worn and Replace are saved
		// as 1, 2, 2, 3 and 4 in LeftFront through Spare of CONDITION_XML.
		String[] tires = { "New", "Good", "Good", "Worn", "Replace" };
		int[] ids = { R.id.leftFront, R.id.rigthFront, R.id.leftRear, R.id.rigthRear, R.id.spare };
		for (int i = 0; i < ids.length; i++) {
			pick(report, ids[i], tires[i]);
		}
		report.findViewById(R.id.onDone).performClick();
		// The same onDone id that confirmed each block now finishes the report. The test relies on
		// it finishing only when no block is open, so this press must come after the tire block is
		// confirmed.
		done(form, report, R.id.onDone);
	}

	/** The main form's fields and spinners other than VIN, year and make. */
	private static void fillMain(NewInventoryActivity form, String model) {
		// Ids and texts alternate. An empty model leaves that required field blank, which
		// saveRefusesEmptyRequiredFieldAndWrongYear relies on.
		type(form, R.id.input_model, model, R.id.input_trim, "EX-L", R.id.editOdometer, "42000", R.id.input_engine, "1.5L I4",
				R.id.input_drive, "FWD", R.id.input_fueltype, "Gasoline");
		// pick chooses by label and fails the test when a label is not offered, so a renamed
		// option shows up here.
		pick(form, R.id.spin_type, "SUV");
		pick(form, R.id.spinnerRunningCondition, "Runs and Drives");
		pick(form, R.id.spinnerType, "Miles");
		pick(form, R.id.spinnerStatus, "Actual");
		pick(form, R.id.spin_facility, "Northgate East Yard");
		pick(form, R.id.spin_transm, "CVT");
		pick(form, R.id.spinnerTitleState, "Ohio");
		pick(form, R.id.spinnerTitileType, "Clean");
		pick(form, R.id.spinnerSaleCategory, "Fleet");
		// Buyer types come from a multi-choice dialog. Ticking items 0 and 2 and confirming with
		// positive puts Dealer, Exporter into the form.
		form.findViewById(R.id.buyerTypesString).performClick();
		AlertDialog buyers = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(buyers).clickOnItem(0);
		shadowOf(buyers).clickOnItem(2);
		press(buyers, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Dealer, Exporter", text(form, R.id.buyerTypesString));
	}

	private static void save(NewInventoryActivity form) {
		// Runs main-looper tasks posted with a delay of up to four seconds before Save is pressed,
		// so earlier input has settled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		form.findViewById(R.id.btn_save_new_inv).performClick();
	}

	/** Clicks the section's entry and starts the screen it asks for, from the Intent as Android would carry it. */
	private <T extends Activity> T open(Activity from, int entry, Class<T> type) {
		// Under Robolectric the click only records the started Intent; start builds the section
		// from it.
		from.findViewById(entry).performClick();
		return start(from, type);
	}

	private <T extends Activity> T openDisclosure(AdditionalDisclosuresActivity list, int position, Class<T> type) {
		ListView sections = list.findViewById(android.R.id.list);
		// The position is passed as both the position and the row id.
		sections.performItemClick(sections.getAdapter().getView(position, null, sections), position, position);
		return start(list, type);
	}

	private <T extends Activity> T start(Activity from, Class<T> type) {
		// Takes the oldest Intent that the parent started and has not yet been consumed, and fails
		// unless it targets the expected class.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built from a parcelled copy, so extras reach the section as they would after a real
		// round trip, and set up through resume.
		T section = Robolectric.buildActivity(type, parcelled(intent)).setup().get();
		// Keyed by the section instance; done removes the entry, so requests holds only sections
		// that are still open.
		requests.put(section, intent);
		return section;
	}

	/** Presses the section's Done (or Cancel) and hands its result to the screen that started it. */
	private void done(Activity from, Activity section, int button) {
		section.findViewById(button).performClick();
		// A section that does not finish on the pressed button fails here, before any result is
		// passed.
		assertTrue(section.isFinishing());
		Intent result = shadowOf(section).getResultIntent();
		// Returns the very Intent the parent started, as a real result would. A null result
		// Intent, which Cancel may leave, is passed on as null rather than parcelled.
		shadowOf(from).receiveResult(requests.remove(section), shadowOf(section).getResultCode(),
				result == null ? null : parcelled(result));
	}

	private static Intent parcelled(Intent intent) {
		// Writing the Intent out and reading it back leaves only what survives parcelling.
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			// The read has to start at position 0, where writing began; otherwise createFromParcel
			// would start after the written data.
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			// The Parcel goes back to Android's pool even if reading throws.
			parcel.recycle();
		}
	}

	private static void type(Activity a, Object... idsAndTexts) {
		// Ids and texts alternate, so the argument count must be even; an odd count fails on the
		// missing text.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Chooses the value in the spinner and lets the screen hear of it. */
	private static void pick(Activity a, int id, String value) {
		Spinner spinner = a.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			// Items are compared by equals with the label, so the adapter must hold Strings.
			if (value.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				// Idling runs the selection listener that the Spinner posts after setSelection;
				// without it the screen would not yet know the choice.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached only when no item matches, and names the missing label.
		fail(value + " is not offered");
	}

	/** Ticks the box (checkYes, checkNo or checkNA) of the YesNoNALine rows. */
	private static void answer(Activity a, int box, int... lines) {
		for (int line : lines) {
			// Each line is a row holding the three boxes under shared ids, so the box is looked up
			// inside the row and one call can answer several rows alike.
			a.findViewById(line).findViewById(box).performClick();
		}
	}

	private static boolean checked(Activity a, int line, int box) {
		// Finds the box inside the row, as answer does.
		return ((CheckBox) a.findViewById(line).findViewById(box)).isChecked();
	}

	private static AlertDialog dialogTitled(String title) {
		// Waits until the latest alert dialog is showing with this title. An older dialog with
		// another title does not match, and neither does a dismissed dialog with this title.
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a missing title into the text null, which never equals a real
			// title.
			return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void assertHolds(Map<String, String> saved, String... namesAndValues) {
		for (int i = 0; i < namesAndValues.length; i += 2) {
			// The field name is also the assertion message, so a failure names the field.
			assertEquals(namesAndValues[i], namesAndValues[i + 1], saved.get(namesAndValues[i]));
		}
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idles after the click, so work the button posted has run before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
