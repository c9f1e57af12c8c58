/*
 * Edits a ValuesAndRepairs record: a loss type and primary and secondary damage types picked from
 * lookup lists, plus free-text value and repair cost. onCreate loads the model and both lookup
 * lists before initUI wires the spinners, so the adapters have data when they are built;
 * onPostCreate then pushes the model into the widgets. Spinner choices go into the model at once
 * through callbacks, while the two text fields are read only when Done is pressed. Done returns
 * the model under the "model" extra; Cancel returns no data.
 */
package com.quarara.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelnobex.android.utils.ResultResponse;
import com.quarara.android.beans.LookupsObj;
import com.quarara.android.beans.ValuesAndRepairs;
import com.quarara.android.tools.AHelper;

import java.io.Serializable;
import java.util.List;

public class ValuesAndRepairsActivity extends BaseSectionActivity<ValuesAndRepairs> {

    private Spinner spinnerLossType, spinnerPrimaryDamage, spinnerSecondaryDamage;
    /**
     * Shared by both damage spinners, so primary and secondary damage offer the same choices and
     * their ids are mapped back to positions against this same list.
     */
    private List<LookupsObj> damages;
    private List<LookupsObj> lossTypes;
    private EditText editValue, editRepair;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_values_and_repairs);
        // Must run before populateModel and before any spinner callback writes into model; the
        // model comes from the launching argument or the saved bundle.
        prepareModelFromArgumentOrBundle(savedInstanceState, ValuesAndRepairs.class);

        // Both lists are loaded with a default entry before initUI runs, because the spinner
        // adapters are built from them.
        damages = AHelper.getLookupsWithDefaultValue(this, "DamageType", "1.DamageTypeID", "2.DamageTypeDescription");
        lossTypes = AHelper.getLookupsWithDefaultValue(this, "LossType", "1.LossTypeID", "2.LossTypeDescription");


        initUI();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has built the views and lookups, so selections and text can be
        // filled from the model here.
        populateModel();
    }

    private void initUI() {
        View btn_cancel = findViewById(R.id.btn_cancel);
        View btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(clickListener);
        btn_cancel.setOnClickListener(clickListener);

        editValue = (EditText) findViewById(R.id.editValue);
        editRepair = (EditText) findViewById(R.id.editRepairCost);

        spinnerLossType = (Spinner) findViewById(R.id.spinnerLossType);
        spinnerPrimaryDamage = (Spinner) findViewById(R.id.spinnerPrimaryDamage);
        spinnerSecondaryDamage = (Spinner) findViewById(R.id.spinnerSecondaryDamage);

        // Each callback receives the id of the chosen item and stores it straight into the model;
        // these three setters are the only path from the spinners to the model.
        AHelper.adapterHelper(this, lossTypes, spinnerLossType, new ResultResponse<String>() {
            @Override
            public boolean onResultRecive(String id) {
                model.setLossTypeId(id);
                return false;
            }
        });
        AHelper.adapterHelper(this, damages, spinnerPrimaryDamage, new ResultResponse<String>() {
            @Override
            public boolean onResultRecive(String id) {
                model.setPrimaryDamageId(id);
                return false;
            }
        });
        AHelper.adapterHelper(this, damages, spinnerSecondaryDamage, new ResultResponse<String>() {
            @Override
            public boolean onResultRecive(String id) {
                model.setSecondaryDamageId(id);
                return false;
            }
        });

    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_done:
                    // The text fields are copied into the model only here, so edits made before
                    // Cancel never reach it; values are trimmed but not otherwise checked.
                    model.setRepairCost(editRepair.getText().toString().trim());
                    model.setValue(editValue.getText().toString().trim());

                    Intent data = new Intent();
                    // The cast requires the model to be Serializable, and the caller reads it back
                    // from the "model" extra.
                    data.putExtra("model", (Serializable) model);
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                case R.id.btn_cancel:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
            }
        }
    };

    @Override
    public void saveModel() {

    }

    @Override
    public void populateModel() {
        // Each stored id is turned into a position in its lookup list before being selected.
        spinnerLossType.setSelection(AHelper.getIndexById(lossTypes, model.getLossTypeId()) );
        spinnerPrimaryDamage.setSelection(AHelper.getIndexById(damages, model.getPrimaryDamageId()) );
        spinnerSecondaryDamage.setSelection(AHelper.getIndexById(damages, model.getSecondaryDamageId()));
        editRepair.setText(model.getRepairCost());
        editValue.setText(model.getValue());
    }

}
