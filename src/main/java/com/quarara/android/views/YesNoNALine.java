/*
 * A compound row with a label and Yes/No checkboxes, plus an optional N/A box, that are driven as
 * a single choice. A shared listener resets the boxes on each change and reports the current value
 * to an optional OnStateChangedListener. Static helpers convert stored integers and strings into
 * the Boolean and NA forms accepted by the setters.
 */
package com.quarara.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnobex.android.utils.Func;
import com.pelnobex.android.utils.ResultResponse;
import com.pelnobex.android.utils.Views;
import com.quarara.android.R;
import com.quarara.android.beans.NA;

public class YesNoNALine extends LinearLayout {
	private final CheckBox checkYes;
	private final CheckBox checkNo;
	private final CheckBox checkNA;
	private String xmlName;
	private OnStateChangedListener onStateChangedListener;

	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// Clears all three boxes, then re-checks the one that changed if it was turned on,
			// before the value is reported.
			Func.forAll(new ResultResponse<CheckBox>() {

				@Override
				public boolean onResultRecive(CheckBox check) {

					check.setChecked(false);

					return false;
				}
			}, checkYes, checkNo, checkNA);
			if (isChecked) {
				buttonView.setChecked(true);
			}
			if (onStateChangedListener != null) {
				// Reports getValue(), so a checked N/A box is delivered as null, just as no
				// selection is.
				onStateChangedListener.onStateChanged(YesNoNALine.this, getValue());
			}
		}
	};

	public YesNoNALine(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.yes_no_line, this);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YesNoNALine);
		String text = typedArray.getString(R.styleable.YesNoNALine_text);

		TextView textView = (TextView) findViewById(R.id.text);
		textView.setText(text);

		// The N/A box is made visible only when isShowNA is true; the attributes are recycled once
		// text and isShowNA have been read.
		boolean isNA = typedArray.getBoolean(R.styleable.YesNoNALine_isShowNA, false);
		typedArray.recycle();
		if (isNA) {
			findViewById(R.id.checkNA).setVisibility(View.VISIBLE);
		}

		checkYes = (CheckBox) findViewById(R.id.checkYes);
		checkNo = (CheckBox) findViewById(R.id.checkNo);
		checkNA = (CheckBox) findViewById(R.id.checkNA);

		checkYes.setOnCheckedChangeListener(listener);
		checkNo.setOnCheckedChangeListener(listener);
		checkNA.setOnCheckedChangeListener(listener);
	}

	/**
	 * null stays null and 1 maps to true; every other value, such as 0 or 2, maps to false.
	 */
	public static Boolean parseBoolean(Integer value) {
		return value == null ? null : (value == 1);
	}

	/**
	 * "1" maps to YES, "0" to NO and "NA" to NA; null and any other string map to Nothing.
	 */
	public static NA parseNa(String value) {
		return value == null ? NA.Nothing : "1".equals(value) ? NA.YES : "0".equals(value) ? NA.NO : "NA"
				.equals(value) ? NA.NA : NA.Nothing;
	}

	/**
	 * A null argument leaves the boxes as they are, and the N/A box is never changed here.
	 */
	public void setValue(Boolean b) {
		if (b != null) {
			if (b) {
				checkYes.setChecked(true);
				checkNo.setChecked(false);
			} else {
				checkYes.setChecked(false);
				checkNo.setChecked(true);
			}
		}
	}
	
	/**
	 * All boxes are cleared first, so null or Nothing leaves every box unchecked.
	 */
	public void setValueNA(NA type) {
		Views.unchecked(checkYes, checkNo, checkNA);
		if (type == null) {
			NA na = NA.Nothing;
		} else if (type == NA.YES) {
			checkYes.setChecked(true);
		} else if (type == NA.NO) {
			checkNo.setChecked(true);
		} else if (type == NA.NA) {
			checkNA.setChecked(true);
		}
	}

	/**
	 * Checks the boxes in the order Yes, No, N/A, and the first checked box wins.
	 */
	public NA getValueNA() {
		return checkYes.isChecked() ? NA.YES : checkNo.isChecked() ? NA.NO : checkNA.isChecked() ? NA.NA : NA.Nothing;
	}

	public Boolean getValue() {
		return checkYes.isChecked() ? Boolean.TRUE : checkNo.isChecked() ? Boolean.FALSE : null;
	}

	public OnStateChangedListener getOnStateChangedListener() {
		return onStateChangedListener;
	}
	public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
		this.onStateChangedListener = onStateChangedListener;
	}
}
