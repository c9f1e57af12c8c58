/*
 * Lists the disclosure sections and opens the chosen one with the current model as the "model"
 * extra. The model a section returns replaces the held one, so the next section opens with the
 * earlier edits. On Done the base class returns whatever model is held at that moment.
 */
package com.quarara.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quarara.android.beans.AdditionalDisclosures;

/** The disclosure sections, in the order of R.array.additional_disclosures. */
public class AdditionalDisclosuresActivity extends BaseSectionActivity<AdditionalDisclosures> {

	/**
	 * Indexed by list position, so the order must match the string array shown in the list.
	 */
	private static final Class<?>[] SECTIONS = { BasicInfoActivity.class, OdometerSpecificActivity.class,
			RegistrationSpecificActivity.class, RepairsActivity.class, UsersAndSystemDamageActivity.class,
			OtherDisclrosuresActivity.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_additional_disclosures);
		prepareModelFromArgumentOrBundle(savedInstanceState, AdditionalDisclosures.class);

		ListView list = (ListView) findViewById(android.R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources()
				.getStringArray(R.array.additional_disclosures)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position serves as the request code; a result of any code is accepted the
				// same way.
				startActivityForResult(new Intent(AdditionalDisclosuresActivity.this, SECTIONS[position])
						.putExtra("model", model), position);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Cancelled sections leave the held model untouched.
			model = (AdditionalDisclosures) data.getSerializableExtra("model");
		}
	}

	@Override
	public void populateModel() {

	}

	@Override
	public void saveModel() {

	}
}
