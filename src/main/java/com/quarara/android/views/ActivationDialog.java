/*
 * Collects auction activation settings for a set of inventory IDs in a form dialog, sends them as
 * a JSON request and shows the per-invoice outcome. show() builds the form and fills one shared
 * Activation model through spinner, popup-menu and date-picker callbacks. Its Activate button
 * calls activate(), which validates the model, builds the request and starts AsyncLoader. The
 * result handler passes the response text and the original request to showResDialog, which lists
 * each returned row and can forward them to PaymentActivity.
 */
package com.quarara.android.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnobex.android.utils.LOG;
import com.pelnobex.android.utils.ResultResponse;
import com.pelnobex.android.utils.TxtUtils;
import com.google.gson.Gson;
import com.quarara.android.PaymentActivity;
import com.quarara.android.R;
import com.quarara.android.beans.ActivationResponse;
import com.quarara.android.beans.ActivationBean;
import com.quarara.android.beans.LookupsObj;
import com.quarara.android.beans.xml.InvoiceXML;
import com.quarara.android.constants.URLS;
import com.quarara.android.tools.AHelper;
import com.quarara.android.tools.AsyncLoader;
import com.quarara.android.tools.DateFormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivationDialog {

	/**
	 * Form state filled in piece by piece by the dialog callbacks; the times start at "00:00" so
	 * that a user who never touches the hour or minute menus still produces a parseable value.
	 */
	static class Activation {
		String auctionID;
		String startDate;
		String endDate;
		String startTime = "00:00";
		String endTime = "00:00";

		/**
		 * The times are not checked here because they always hold a default; an auctionID of "-1"
		 * is rejected in the same way as an empty one.
		 */
		public boolean isValid() {
			return !(TxtUtils.isEmpty(auctionID) || auctionID.equals("-1") || TxtUtils.isEmpty(startDate) || TxtUtils
					.isEmpty(endDate));
		}

	}

	private static final int BG_COLOR = Color.parseColor("#400000FF");

	/**
	 * Parses the server reply with Gson and adds one text line per InvoiceTable row, using the
	 * stored currency code, or "USD" if none is saved. If the reply has no rows, no dialog is
	 * shown at all.
	 */
	public static void showResDialog(final Activity activity, String result, JSONObject request) {
		SharedPreferences sp = activity.getSharedPreferences("profile", Context.MODE_MULTI_PROCESS);
		String code = sp.getString("CurrencyCode", "USD");
		String sign = sp.getString("CurrencySign", "$");

		ActivationResponse resObj = new Gson().fromJson(result, ActivationResponse.class);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);

		boolean incompleteTotal = false;

		final ArrayList<InvoiceXML> xml = new ArrayList<InvoiceXML>();
		for (ActivationBean tb : resObj.InvoiceTable) {

			String str = "  "+tb.InvoiceID + ", " + tb.InventoryID + ", " + tb.Item + ", " + tb.ErrorMsg + " "
					+ tb.TotalDue +" "+ code +"  ";

			TextView tv = new TextView(activity);
			tv.setText(str);
			layout.addView(tv);

			// Once any row has IsNotPrepaid outside {0, 1}, incompleteTotal becomes true and stays
			// true for the rest of the loop; for example, values 0, 2, 1 end with true.
			if (!incompleteTotal && (tb.IsNotPrepaid == 0 || tb.IsNotPrepaid == 1)) {
				incompleteTotal = false;
			} else {
				incompleteTotal = true;
			}		
				// Every row is collected, whatever its prepaid flag, so the emptiness check below
				// depends only on the row count.
				xml.add(new InvoiceXML(tb.InventoryID, tb.InvoiceID, tb.TotalDue));			
		}

		if (!xml.isEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Activation");
			builder.setView(layout);
			builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			// The Payment button is only offered when every row had IsNotPrepaid 0 or 1.
			if (!incompleteTotal) {
				builder.setPositiveButton("Payment", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity, PaymentActivity.class);
						// Passes the collected invoices and the original request text to
						// PaymentActivity; the caller's onActivityResult must expect request code
						// 103.
						intent.putExtra("EXTRA_ARGIMENT_1", xml);
						intent.putExtra("EXTRA_ARGIMENT_2", request.toString());

						activity.startActivityForResult(intent, 103);
					}
				});
			}
			builder.show();
		}

	}

	/**
	 * Copies the current window attributes and then forces wrap-content sizing; because it reads
	 * getWindow(), it is applied after the dialog has been shown.
	 */
	private void doKeepDialog(Dialog dialog) {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Turns a TextView into a drop-down: a tap tints it with BG_COLOR and lists each lookup ID in
	 * a PopupMenu. Choosing an item writes the ID into the view and passes the view's text to
	 * onSelect. Dismissing the menu clears the tint.
	 */
	public void menuBind(final Activity activity, final TextView textView, final List<LookupsObj> list, final ResultResponse<String> onSelect) {
		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				textView.setBackgroundColor(BG_COLOR);
				PopupMenu popupMenu = new PopupMenu(activity, textView);
				for (final LookupsObj id : list) {
					MenuItem item = popupMenu.getMenu().add(id.getLookupID());
					item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							textView.setText(id.getLookupID());
							onSelect.onResultRecive(textView.getText() + "");
							return false;
						}
					});
				}
				popupMenu.show();
				popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
					@Override
					public void onDismiss(PopupMenu menu) {
						textView.setBackgroundColor(Color.TRANSPARENT);
					}
				});
			}
		});
	}

	public AlertDialog show(final Activity activity, final Collection<String> ids) {
		List<LookupsObj> auctionTypes = AHelper.getLookupsWithDefaultValue(activity, "AuctionType",
				"1.AuctionTypeID", "2.AuctionType");

		final List<LookupsObj> list_spinner_time = AHelper.getTimesValue();

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
             
                final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_activation, null, false);

		final Activation model = new Activation();

		NumberPicker test_specialPicker = new NumberPicker(activity);
	
                final Spinner spinnerAuctionType = (Spinner) dialogView.findViewById(R.id.spinnerAuctionType);
		final TextView spinnerStartTimeH = (TextView) dialogView.findViewById(R.id.spinnerStartTimeH);
		final TextView spinnerStartTimeM = (TextView) dialogView.findViewById(R.id.spinnerStartTimeM);
		final TextView spinnerEndTimeH = (TextView) dialogView.findViewById(R.id.spinnerEndTimeH);
		final TextView spinnerEndTimeM = (TextView) dialogView.findViewById(R.id.spinnerEndTimeM);

		final EditText editStartDate = (EditText) dialogView.findViewById(R.id.editStartDate);
		final EditText editEndDate = (EditText) dialogView.findViewById(R.id.editEndDate);

		AHelper.adapterHelper(activity, auctionTypes, spinnerAuctionType, new ResultResponse<String>() {

			@Override
			public boolean onResultRecive(String result) {

				model.auctionID = result;

				return false;
			}
		});

		// Each of the four time callbacks rebuilds the whole "HH:mm" value from both the hour and
		// the minute view. Picking only the hour therefore pairs it with whatever the minute view
		// currently shows.
		menuBind(activity, spinnerStartTimeH, AHelper.getTimesValueHour(), new ResultResponse<String>() {

			@Override
			public boolean onResultRecive(String result) {

				model.startTime = spinnerStartTimeH.getText() + ":" + spinnerStartTimeM.getText();

				return false;
			}
		});

		menuBind(activity, spinnerStartTimeM, AHelper.getTimesValueMinutes(), new ResultResponse<String>() {

			@Override
			public boolean onResultRecive(String result) {

				model.startTime = spinnerStartTimeH.getText() + ":" + spinnerStartTimeM.getText();

				return false;
			}
		});

		menuBind(activity, spinnerEndTimeH, AHelper.getTimesValueHour(), new ResultResponse<String>() {

			@Override
			public boolean onResultRecive(String result) {

				model.endTime = spinnerEndTimeH.getText() + ":" + spinnerEndTimeM.getText();

				return false;
			}
		});

		menuBind(activity, spinnerEndTimeM, AHelper.getTimesValueMinutes(), new ResultResponse<String>() {

			@Override
			public boolean onResultRecive(String result) {

				model.endTime = spinnerEndTimeH.getText() + ":" + spinnerEndTimeM.getText();

				return false;
			}
		});

		// Both date pickers open on today's date and store "MM/dd/yyyy" in the model. DatePicker
		// months are zero-based, so monthOfYear 2 with day 5 becomes "03/05/".
		editStartDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				int cYear = c.get(Calendar.YEAR);
				int cMonth = c.get(Calendar.MONTH);
				int cDay = c.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog dpd = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						model.startDate = zeroPad(monthOfYear + 1) + "/" + zeroPad(dayOfMonth) + "/"
								+ zeroPad(year);
						editStartDate.setText(model.startDate);
					}
				}, cYear, cMonth, cDay);
				dpd.show();
			}
		});
		editEndDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				int cYear = c.get(Calendar.YEAR);
				int cMonth = c.get(Calendar.MONTH);
				int cDay = c.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog dpd = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						model.endDate = (zeroPad(monthOfYear + 1) + "/" + zeroPad(dayOfMonth) + "/" + zeroPad(year));
						editEndDate.setText(model.endDate);
					}
				}, cYear, cMonth, cDay);
				dpd.show();
			}
		});

		

		builder.setView(dialogView);
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// A no-op listener is registered here so that the button exists; its real behaviour is
		// attached after show().
		builder.setPositiveButton("Activate", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		final AlertDialog show = builder.show();

		// Replacing the button's own click listener keeps the dialog open when validation fails,
		// because only activate() dismisses it on success. getButton needs the dialog to be shown
		// first, which is why this follows builder.show().
		show.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activate(activity, ids, model, show);

			}
		});

		doKeepDialog(show);

		return show;
	}

	/**
	 * Validates the model, then checks that start is before end and that end is not in the past,
	 * showing a toast for each failure. On success it posts the request through AsyncLoader and
	 * closes the form. Parse and JSON exceptions are logged and reported with a generic toast.
	 */
	public static void activate(final Activity activity, Collection<String> ids, Activation model, final AlertDialog show) {
		ProgressDialog progressDialog = new ProgressDialog(activity);

		try {

			if (!model.isValid()) {
				Toast.makeText(activity, "All Fields must be selected", Toast.LENGTH_SHORT).show();
			} else {
				SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy/HH:mm");
				// Date and time are joined with "/" to match the pattern; for example,
				// "03/05/yyyy" plus "14:30" is parsed as "03/05/yyyy/14:30".
				final long startDateLong = DateFormatUtils.getDate(model.startDate + "/" + model.startTime, format).getTime();
				final long endDateLong = DateFormatUtils.getDate(model.endDate + "/" + model.endTime, format).getTime();
				
				if (startDateLong >= endDateLong) {
					Toast.makeText(activity, "The start date and time must come before the end date and time", Toast.LENGTH_SHORT).show();
				} else if (endDateLong < new Date().getTime()) {
					Toast.makeText(activity, "The start date and the end date must be after or equal to today date and time", Toast.LENGTH_SHORT).show();
				} else {

					JSONArray arr = new JSONArray();
					for (String id : ids) {
						arr.put(id);
					}

					final JSONObject req = new JSONObject();

					req.put("InventoryIDs", arr);
					req.put("AuctionTypeID", model.auctionID);
					// The server receives the dates as "MM/dd/yyyy HH:mm", with a space in place
					// of the slash used for parsing.
					req.put("StartAuctionDate", model.startDate + " " + model.startTime);
					req.put("EndAuctionDate", model.endDate + " " + model.endTime);

					// The Handler binds to the looper of the calling thread, which is the UI
					// thread here because activate runs from a button click. Messages with a null
					// obj are ignored.
					Handler resultHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
						    if (msg.obj != null) {
							LOG.d(msg.obj);							
							showResDialog(activity, msg.obj.toString(), req);
							}
						}
					};
					 

					 AsyncLoader atask = new AsyncLoader(activity, progressDialog, req, resultHandler);
					 atask.execute(URLS.INVENTORY_ACTIVATE.getValue());

					// The form is dismissed as soon as the request starts; the outcome appears
					// later in a separate dialog from showResDialog.
					show.dismiss();

				}
			}
		} catch (Exception e) {
			LOG.e(e);
			Toast.makeText(activity, "Exception", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Pads single digits with a leading zero: 5 becomes "05" and 12 stays "12". Years pass through
	 * unchanged because they exceed 9.
	 */
	public static String zeroPad(int n) {
		return (n <= 9) ? ("0" + n) : String.valueOf(n);
	}

}
