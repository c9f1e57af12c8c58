/*
 * Edits a VehicleDetails model that comes from the launch argument or a saved bundle, and hands it
 * back to the caller. onCreate loads three lookup lists: colours, yes/no values and running
 * conditions. initUI then builds one spinner over each list, using the colour list for two of
 * them, and each spinner's callback writes the chosen id into the model. onPostCreate pushes the
 * model's current values into the widgets. The Done button copies the two text fields into the
 * model and returns it, while Cancel returns no data.
 */
package com.quarara.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelnobex.android.utils.ResultResponse;
import com.quarara.android.beans.LookupsObj;
import com.quarara.android.beans.VehicleDetails;
import com.quarara.android.tools.AHelper;

import java.util.List;

public class VehicleDetailsActivity extends BaseSectionActivity<VehicleDetails> {

    private Spinner spinnerKeyPresent, spinnerRunningCondition, spinnerExterior, spinnerInterior;
    private EditText editInternalVehicle, editKeyLocation;
    /**
     * Spinner positions index into these lists, so populateModel must resolve stored ids against
     * the same list each spinner was built from.
     */
    private List<LookupsObj> colors;
    private List<LookupsObj> runningConditions;
    private List<LookupsObj> yesNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_details);
        prepareModelFromArgumentOrBundle(savedInstanceState, VehicleDetails.class);

        // The lists are loaded before initUI because the spinner adapters are built from them;
        // calling initUI first would pass null lists to adapterHelper.
        colors = AHelper.getLookupsWithDefaultValue(this, "Color", "1.ColorID", "2.Color");
        yesNo = AHelper.getLookupsWithDefaultValue(this, "YesNoValidation", "1.ID", "2.Type");
        runningConditions = AHelper.getLookupsWithDefaultValue(this, "RunsDrives", "1.RunsDrivesID", "2.RunsDrives");

        initUI();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after onCreate has created the views and lookups, which populateModel
        // dereferences.
        populateModel();
    }

    private void initUI() {
        editInternalVehicle = (EditText) findViewById(R.id.editInternalVehicleId);
        editKeyLocation = (EditText) findViewById(R.id.editKeyLocation);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        Button btn_done = (Button) findViewById(R.id.btn_done);
        btn_cancel.setOnClickListener(clickListener);
        btn_done.setOnClickListener(clickListener);

        spinnerExterior = (Spinner) findViewById(R.id.spinnerExteriorColor);
        spinnerInterior = (Spinner) findViewById(R.id.spinnerInteriorColor);
        spinnerRunningCondition = (Spinner) findViewById(R.id.spinnerRunningCondition);
        spinnerKeyPresent = (Spinner) findViewById(R.id.spinnerKeyPresent);

        // Each callback receives the id of the chosen lookup entry and stores it straight into the
        // model, so spinner values never wait for Done.
        AHelper.adapterHelper(this, colors, spinnerExterior, new ResultResponse<String>() {
            @Override
            public boolean onResultRecive(String id) {

                model.setExteriorColorId(id);
                return false;
            }
        });
        AHelper.adapterHelper(this, colors, spinnerInterior, new ResultResponse<String>() {
            @Override
            public boolean onResultRecive(String id) {

                model.setInteriorColorId(id);
                return false;
            }
        });

        AHelper.adapterHelper(this, runningConditions, spinnerRunningCondition, new ResultResponse<String>() {
            @Override
            public boolean onResultRecive(String id) {

                model.setRunningConditionId(id);
                return false;
            }
        });

        AHelper.adapterHelper(this, yesNo, spinnerKeyPresent, new ResultResponse<String>() {
            @Override
            public boolean onResultRecive(String id) {

                model.setKeyPresentId(id);
                return false;
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_done:
                    // The text fields reach the model only here, trimmed. The model is returned
                    // under the VehicleDetails class name as the extra key, so the caller must
                    // read it with that same key.
                    model.setKeyLocation(editKeyLocation.getText().toString().trim());
                    model.setInternalVehicleId(editInternalVehicle.getText().toString().trim());
                    Intent data = new Intent();
                    data.putExtra(VehicleDetails.class.getName(), model);
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                case R.id.btn_cancel:
                    // Cancel sets a result with no intent data attached.
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
            }
        }
    };

    /**
     * Left empty because spinners update the model through callbacks and the text fields are read
     * on Done.
     */
    @Override
    public void saveModel() {

    }

    @Override
    public void populateModel() {
        // getIndexById turns each stored id into its position in the matching lookup list.
        spinnerExterior.setSelection(AHelper.getIndexById(colors, model.getExteriorColorId()));
        spinnerInterior.setSelection(AHelper.getIndexById(colors, model.getInteriorColorId()));
        spinnerRunningCondition.setSelection(AHelper.getIndexById(runningConditions, model.getRunningConditionId()));
        spinnerKeyPresent.setSelection(AHelper.getIndexById(yesNo, model.getKeyPresentId()));
        editInternalVehicle.setText(model.getInternalVehicleId());
        editKeyLocation.setText(model.getKeyLocation());
    }
}
