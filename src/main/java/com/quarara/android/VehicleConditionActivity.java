/*
 * Shows three yes/no/N-A questions about a vehicle and hands the answers back to the caller. The
 * nested VehicleCondition model holds each answer as a nullable Boolean, can write them as XML
 * elements and can read them back from condition report XML. onCreate fills the three YesNoNALine
 * views from the model; onDone copies them back through saveModel and returns the model in the
 * "model" extra, while onCancel returns no data.
 */
package com.quarara.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnobex.android.utils.LOG;
import com.pelnobex.android.utils.ModelActivity;
import com.pelnobex.android.utils.TxtUtils;
import com.quarara.android.beans.xml.ConditionReportXml;
import com.quarara.android.tools.XMLBuilder;
import com.quarara.android.views.YesNoNALine;

import java.io.Serializable;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class VehicleConditionActivity extends ModelActivity<VehicleConditionActivity.VehicleCondition> {

    public static class VehicleCondition implements Serializable {

        /**
         * A null field counts as unanswered in isReadyForSave.
         */
        public Boolean frameDamage;
        public Boolean soldAsIs;
        public Boolean salvage;

        public String toXML() {
            XMLBuilder xml = new XMLBuilder();
            xml.add("Vehicle_Details_FrameDamage", frameDamage);
            xml.add("Vehicle_Details_SoldAsIs", soldAsIs);
            xml.add("Vehicle_Details_Salvage", salvage);
            return xml.toString();
        }

        public void parse(String xmlString) {
            // Empty input leaves the current field values untouched rather than clearing them.
            if (TxtUtils.isEmpty(xmlString)) {
                LOG.d("ConditionReportXml is empty");
                return;
            }

            try {
                Serializer s = new Persister();

                // The false argument turns off Simple XML's strict mode, so elements that
                // ConditionReportXml does not map are tolerated.
                ConditionReportXml xml = s.read(ConditionReportXml.class, xmlString, false);

                frameDamage = YesNoNALine.parseBoolean(xml.Vehicle_Details_FrameDamage);
                soldAsIs = YesNoNALine.parseBoolean(xml.Vehicle_Details_SoldAsIs);
                salvage = YesNoNALine.parseBoolean(xml.Vehicle_Details_Salvage);
            } catch (Exception e) {
                // Any read or parse failure is rethrown unchecked and reaches the caller of parse.
                throw new RuntimeException(e);
            }
        }

        public boolean isReadyForSave() {
            // True once at least one question has an answer; for example, only salvage set to
            // false still counts.
            return frameDamage != null || soldAsIs != null || salvage != null;
        }
    }

    private YesNoNALine frameDamage;
    private YesNoNALine soldAsIs;
    private YesNoNALine salvage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the model before the views below are filled from it.
        prepareModelFromArgumentOrBundle(savedInstanceState, VehicleCondition.class);
        setContentView(R.layout.activity_vehicle_conditions);
        ((TextView) findViewById(R.id.actionTitle)).setText("Vehicle Conditions");

        frameDamage = (YesNoNALine) findViewById(R.id.frameDamage);
        soldAsIs = (YesNoNALine) findViewById(R.id.soldAsIs);
        salvage = (YesNoNALine) findViewById(R.id.salvage);

        frameDamage.setValue(model.frameDamage);
        soldAsIs.setValue(model.soldAsIs);
        salvage.setValue(model.salvage);
    }

    @Override
    public void saveModel() {
        // Copies the three answers from the views into the model; onDone relies on this before
        // returning it.
        model.frameDamage = frameDamage.getValue();
        model.soldAsIs = soldAsIs.getValue();
        model.salvage = salvage.getValue();
    }

    @Override
    public void populateModel() {

    }


    public void onCancel(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onDone(View view) {
        saveModel();
        setResult(RESULT_OK, new Intent().putExtra("model", model));
        finish();
    }
}
