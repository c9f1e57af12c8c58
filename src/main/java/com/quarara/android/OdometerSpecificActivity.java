/*
 * An activity that edits the odometer-specific answers of an AdditionalDisclosures model. onCreate
 * binds six yes/no/NA lines and two text fields, then loads the model from the launch argument or
 * the saved bundle. onPostCreate copies the model into the widgets. onDone copies the widgets back
 * into the model and returns it, while onCancel returns without saving. The as-of field opens a
 * date dialog that writes both the field and the model directly.
 */
package com.quarara.android;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.pelnobex.android.utils.LOG;
import com.quarara.android.beans.AdditionalDisclosures;
import com.quarara.android.tools.DateFormatUtils;
import com.quarara.android.views.OnStateChangedListener;
import com.quarara.android.views.ViewHelper;
import com.quarara.android.views.YesNoNALine;

import java.util.Calendar;
import java.util.Date;

public class OdometerSpecificActivity extends BaseSectionActivity<AdditionalDisclosures> {

	/**
	 * Each line holds one answer; their values map one-to-one onto the odometerSpecific getters
	 * and setters.
	 */
	private YesNoNALine broken, replaced, rolled, unreadable, digits, kmUnknown;
	private EditText km, asOf;
	private View bottom;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_odometer_specific);

		bottom = findViewById(R.id.bottomView);
		
		broken = (YesNoNALine) findViewById(R.id.broken);
		replaced = (YesNoNALine) findViewById(R.id.replaced);
		rolled = (YesNoNALine) findViewById(R.id.rolledBack);
		unreadable = (YesNoNALine) findViewById(R.id.unreadable);
		digits = (YesNoNALine) findViewById(R.id.digits);
		kmUnknown = (YesNoNALine) findViewById(R.id.trueKm);
		// Changing the true-km-unknown answer drives the visibility of the bottom view.
		kmUnknown.setOnStateChangedListener(new OnStateChangedListener() {
			
			@Override
			public void onStateChanged(YesNoNALine view, Boolean state) {			
				
				// The chosen state and View.GONE are handed to the helper to show or hide the
				// bottom view.
				ViewHelper.setViewVisibility(bottom, state, View.GONE);
			}
		});

		km = (EditText) findViewById(R.id.editKm);
		asOf= (EditText) findViewById(R.id.editAsOf);		
		
		asOf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDateDialog();

			}
		});

		// This runs after every view is bound, so the model exists before populateModel reads it
		// in onPostCreate.
		prepareModelFromArgumentOrBundle(savedInstanceState, AdditionalDisclosures.class);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after onCreate has returned, so the model prepared there is ready to
		// copy into the widgets.
		populateModel();
	}
	
	@Override
	public void populateModel() {
		LOG.d("broken", model.odometerSpecific.getBroken());
		broken.setValue(model.odometerSpecific.getBroken());
		replaced.setValue(model.odometerSpecific.getReplaced());
		rolled.setValue(model.odometerSpecific.getRolled());
		unreadable.setValue(model.odometerSpecific.getUnreadable());
		digits.setValue(model.odometerSpecific.getDigits());
		kmUnknown.setValue(model.odometerSpecific.getTrueKmUnknown());
		// km and as-of are stored as plain strings, so they go straight into the text fields.
		km.setText(model.odometerSpecific.getKm());
		asOf.setText(model.odometerSpecific.getAsOf());		
	}

	public void onCancel(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void saveModel() {
		model.odometerSpecific.setBroken(broken.getValue());
		model.odometerSpecific.setReplaced(replaced.getValue());
		model.odometerSpecific.setRolled(rolled.getValue());
		model.odometerSpecific.setUnreadable(unreadable.getValue());
		model.odometerSpecific.setDigits(digits.getValue());
		model.odometerSpecific.setTrueKmUnknown(kmUnknown.getValue());
		// Text is saved exactly as typed, so a blank field becomes an empty string.
		model.odometerSpecific.setKm(km.getText().toString());
		model.odometerSpecific.setAsOf(asOf.getText().toString());

	}

	public void onDone(View view) {
		saveModel();
		// The updated model travels back under the "model" extra; onCancel skips saveModel and
		// sends no extra.
		setResult(RESULT_OK, new Intent().putExtra("model", model));
		finish();
	}
	
	private void showDateDialog() {
		
		// The dialog always opens on today's date, not on the current as-of value.
		Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
       
        // The date is taken from the picker when the OK button is pressed
        DatePickerDialog dialog = new DatePickerDialog(this,
        new DatePickerDialog.OnDateSetListener() {
            boolean firstTime = true;

            @Override
            public void onDateSet(DatePicker view,
            		int year, int monthOfYear, int dayOfMonth) {
            }
        }, year, month, day);
        // Hiding the calendar view leaves only the spinner pickers.
        dialog.getDatePicker().setCalendarViewShown(false);
        dialog.setTitle("Select Date");

        dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
        new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, getString(R.string.clear),
        new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clear empties both the field and the model at once, before Done is pressed.
                asOf.setText("");
                model.odometerSpecific.setAsOf("");
                
            }
        });

        dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.ok),
        new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface,
            		int which) {

				// The Date constructor counts years from 1900 and takes a 0-based month, where 0
				// is January. The picker's month is already 0-based, so only the year is offset.
				Date date = new Date(dialog.getDatePicker().getYear() - 1900,
						dialog.getDatePicker().getMonth(), dialog
								.getDatePicker().getDayOfMonth());

                // The same formatted string goes to the field and to the model, so they stay in
                // step.
                asOf.setText(DateFormatUtils.getStringDate(
                        date, DateFormatUtils.AMERICAN_DATE_FORMAT_SHORT));
                model.odometerSpecific.setAsOf(DateFormatUtils.getStringDate(
						date, DateFormatUtils.AMERICAN_DATE_FORMAT_SHORT));

            }
        });
        dialog.show();
    }


}
