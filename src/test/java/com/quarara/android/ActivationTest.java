/*
 * Robolectric tests that drive the inventory list's activation flow against the test server from
 * AppTestBase: checking rows, filling ActivationDialog's type, dates and times, reading the
 * invoices dialog and paying in PaymentActivity. The helpers chain: inventoryList logs in and
 * waits for rows, openDialog checks two rows and presses Activate, fill and the pick helpers set
 * fields through the dialog's own pickers, and activate submits and waits for the invoices dialog.
 * Dates come from day(), relative to the current day, so expected dates are computed at run time.
 */
package com.quarara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.MenuItemImpl;
import com.quarara.android.views.ActivationDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Activating inventories from the inventory list: ActivationDialog, its invoices, and PaymentActivity. */
public class ActivationTest extends AppTestBase {

	@Test
	public void activateTwoInventoriesShowsTheirInvoices() {
		InventoryListActivity list = inventoryList();
		// Pressing Activate with no row checked only shows this toast.
		list.findViewById(R.id.activate).performClick();
		assertEquals("Select Items", ShadowToast.getTextOfLatestToast());

		AlertDialog invoices = activate(list);
		// text() joins every TextView in the dialog with newlines, so each invoice line below is
		// checked as a substring.
		String shown = text(shadowOf(invoices).getView());
		assertTrue(shown, shown.contains("7001, 1025, Listing fee: 2009 Toyota RAV4, Listing fee due 25.0 USD"));
		assertTrue(shown, shown.contains("7002, 1024, Listing fee: 2019 Toyota Camry, Listing fee due 25.0 USD"));
		assertEquals("Payment", invoices.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertTrue(invoices.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
	}

	@Test
	public void activationRefusesMissingFieldEndBeforeStartAndEndInThePast() {
		AlertDialog dialog = openDialog(inventoryList());
		// In order: auction type position 0 with valid dates, start a day after end, and both
		// dates in the past. Each refusal leaves the dialog open, so fill runs again over the same
		// dialog.
		refused(dialog, 0, 0, 1, "All Fields must be selected");
		refused(dialog, 1, 1, 0, "The start date and time must come before the end date and time");
		refused(dialog, 1, -2, -1, "The start date and the end date must be after or equal to today date and time");
	}

	@Test
	public void paymentDeclinedThenAcceptedActivatesBothInventories() {
		InventoryListActivity list = inventoryList();
		activate(list).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PaymentActivity pay = next(list, PaymentActivity.class);
		// 50.0 is the two 25.0 listing fees together.
		assertEquals("$ 50.0 USD", text(pay, R.id.textCurrencySign) + " " + text(pay, R.id.amount) + " " + text(pay, R.id.textCurrencyCode));
		Spinner cards = pay.findViewById(R.id.spinnerAllCreditCard);
		// The saved cards load in the background; two entries are awaited before the form is used.
		waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2);

		type(pay, R.id.fName, "Nora", R.id.lName, "Quill", R.id.creditCardNumber, "4111111111111111", R.id.address, "400 High St",
				R.id.city, "Columbus", R.id.zip, "43215");
		pay.findViewById(R.id.buttonSubmit).performClick();
		// Every field but CVV is filled, so this submit stops at the CVV check.
		assertEquals("CVV is required", ShadowToast.getTextOfLatestToast());

		type(pay, R.id.cvv, "123");
		pay.findViewById(R.id.buttonSubmit).performClick();
		assertEquals("The payment was declined by the card issuer", shadowOf(waitForAlert(null)).getMessage().toString());
		// After the decline the server still reports StatusID "7" for 1025, so it was not
		// activated.
		assertEquals("7", server.inventory(1025).get("StatusID"));

		cards.setSelection(1);
		// Choosing the second entry, a saved card, hides the toHide section of the form.
		waitFor(() -> pay.findViewById(R.id.toHide).getVisibility() == View.GONE);
		assertEquals("Visa ************1111", text(cards.getSelectedView()));
		// From here the test server accepts payments, so the same submit now succeeds.
		server.setPaymentsAccepted(true);
		pay.findViewById(R.id.buttonSubmit).performClick();
		waitFor(pay::isFinishing);
		for (int id : new int[] { 1025, 1024 }) {
			assertEquals("1", server.inventory(id).get("StatusID"));
			// Expected end is day(1) as yyyy-MM-dd plus "T12:30:00", matching the 12 and 30 picked
			// in activate.
			assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day(1).getTime()) + "T12:30:00", server.inventory(id).get("EndAuctionDate"));
		}
	}

	@Test
	public void noPaymentWhileAnEarlierInvoiceIsIncomplete() {
		InventoryListActivity list = inventoryList();
		// the server could not invoice the first inventory; the last one is due as usual
		ActivationDialog.showResDialog(list, "{\"InvoiceTable\": ["
				+ "{\"InvoiceID\": 0, \"InventoryID\": 1025, \"Item\": \"\", \"IsNotPrepaid\": 2, \"ErrorMsg\": \"Inventory not found\", \"TotalDue\": 0.0},"
				+ "{\"InvoiceID\": 7002, \"InventoryID\": 1024, \"Item\": \"Listing fee\", \"IsNotPrepaid\": 1, \"ErrorMsg\": \"Listing fee due\", \"TotalDue\": 25.0}]}",
				new JSONObject());
		AlertDialog invoices = waitForAlert(null);
		assertTrue(text(shadowOf(invoices).getView()).contains("Inventory not found"));
		// With an earlier incomplete invoice the Payment button is GONE, even though the last line
		// is due.
		assertEquals(View.GONE, invoices.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
	}

	private InventoryListActivity inventoryList() {
		TabsActivity tabs = loginNora();
		// Tab index 1 holds the inventory list.
		tabs.switchTab(1);
		InventoryListActivity list = currentTab(tabs, InventoryListActivity.class);
		ListView rows = list.findViewById(R.id.listview_inventory);
		waitFor(() -> rows.getAdapter().getCount() > 0);
		return list;
	}

	/** Checks the first two rows of the list and presses Activate. */
	private AlertDialog openDialog(InventoryListActivity list) {
		ListView rows = list.findViewById(R.id.listview_inventory);
		// Lays the rows out so getChildAt returns their views.
		shadowOf(rows).populateItems();
		rows.getChildAt(0).findViewById(R.id.checkBoxToActivate).performClick();
		rows.getChildAt(1).findViewById(R.id.checkBoxToActivate).performClick();
		list.findViewById(R.id.activate).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Activates the two first rows by an auction ending tomorrow at 12:30 and returns the invoices dialog. */
	private AlertDialog activate(InventoryListActivity list) {
		AlertDialog dialog = openDialog(list);
		// Auction type position 1, start today, end tomorrow.
		fill(dialog, 1, 0, 1);
		pickTime(dialog, R.id.spinnerEndTimeH, "12");
		pickTime(dialog, R.id.spinnerEndTimeM, "30");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Passing the Activate dialog makes waitForAlert wait for a different, newer dialog.
		return waitForAlert(dialog);
	}

	private static void refused(AlertDialog dialog, int type, int startDay, int endDay, String message) {
		fill(dialog, type, startDay, endDay);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
	}

	/** Chooses the auction type (its position) and the start and end dates (days from today) through the dialog's own views. */
	private static void fill(AlertDialog dialog, int type, int startDay, int endDay) {
		((Spinner) dialog.findViewById(R.id.spinnerAuctionType)).setSelection(type);
		pickDate(dialog, R.id.editStartDate, startDay);
		pickDate(dialog, R.id.editEndDate, endDay);
	}

	private static void pickDate(AlertDialog dialog, int field, int days) {
		dialog.findViewById(field).performClick();
		// Clicking a date field opens a DatePickerDialog, which becomes the latest dialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = day(days);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the picker to close so the next field's click finds a new picker as the latest
		// dialog.
		waitFor(() -> !picker.isShowing());
	}

	private static void pickTime(AlertDialog dialog, int field, String value) {
		dialog.findViewById(field).performClick();
		Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
		for (int i = 0; i < menu.size(); i++) {
			// Every item titled with the value is invoked; no match leaves the field unchanged.
			if (menu.getItem(i).getTitle().toString().equals(value)) {
				((MenuItemImpl) menu.getItem(i)).invoke();
			}
		}
	}

	private static Calendar day(int fromToday) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over months and years, so day(1) on a month's last day gives the 1st
		// of the next month.
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return c;
	}

	/** The next alert dialog (not a progress dialog) shown after the given one. */
	private static AlertDialog waitForAlert(AlertDialog after) {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog extends AlertDialog, so it is excluded, or the wait would end on the
			// loading dialog.
			return d != null && d != after && d.isShowing() && !(d instanceof ProgressDialog);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types pairs of field id and text into the activity. */
	private static void type(Activity activity, Object... idsAndTexts) {
		// Arguments alternate id and text; an odd count throws on the last i + 1.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder s = new StringBuilder();
		// Recurses through children, one line per TextView; a view that is neither a TextView nor
		// a ViewGroup adds an empty string.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s.append(text(((ViewGroup) view).getChildAt(i))).append('\n');
		}
		return s.toString();
	}
}
