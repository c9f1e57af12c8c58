/*
 * Shows one checkbox per equipment key of a VehicleEquipment model, plus a "Check all" box, and
 * returns the edited model. Each item checkbox is tagged with its key's xml name, and every later
 * read or write finds the box by that tag. The item listeners and allListener keep "Check all" in
 * step with the items. The model itself is only updated by saveModel when Done is pressed. The
 * nested VehicleEquipment class holds a fixed list of keys and converts the checked ones to and
 * from a string of tags.
 */
package com.quarara.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnobex.android.utils.ModelActivity;
import com.quarara.android.tools.AHelper;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class VehicleEquipmentActivity extends ModelActivity<VehicleEquipmentActivity.VehicleEquipment> {
    private LinearLayout bodyContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareModelFromArgumentOrBundle(savedInstanceState, VehicleEquipment.class);
        setContentView(R.layout.activity_vehicle_equipment);

        ((TextView) findViewById(R.id.actionTitle)).setText("Vehicle Equipment");

        bodyContent = (LinearLayout) findViewById(R.id.bodyContent);

        // The "Check all" box is added first so it heads the list.
        final CheckBox all = new CheckBox(this);
        all.setText("Check all");
        all.setTextColor(Color.BLACK);
        bodyContent.addView(all);

        // The empty TextView adds a blank row between "Check all" and the items.
        bodyContent.addView(new TextView(this));

        final int size = model.keys.size();
        for (VehicleKey k : model.keys) {
            CheckBox checkBox = new CheckBox(this);

            checkBox.setText(k.name);
            // The xml string is the tag used by getCheckedCount, allListener and saveModel through
            // findViewWithTag. Keys must therefore have distinct xml strings, or every lookup
            // reaches the first matching box.
            checkBox.setTag(k.xml);
            checkBox.setTextColor(Color.BLACK);
            // Initial state comes from the model, for example after parse has filled it.
            checkBox.setChecked(k.checked);
            bodyContent.addView(checkBox);


            checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Detach the listener so updating "Check all" does not toggle every item
                    all.setOnCheckedChangeListener(null);
                    // "Check all" mirrors the items: with 21 keys and 20 ticked, 21 == 20 is
                    // false, so it is cleared.
                    all.setChecked(size == getCheckedCount());
                    all.setOnCheckedChangeListener(allListener);
                }
            });
        }

        // The listener is attached before the initial sync. If every key is already checked,
        // setChecked(true) fires allListener, which rechecks boxes that are already checked.
        all.setOnCheckedChangeListener(allListener);
        all.setChecked(size == getCheckedCount());

    }

    /**
     * Reads the live checkboxes rather than model.keys, because the checked flags are only written
     * in saveModel.
     */
    private int getCheckedCount() {
        int res = 0;
        for (VehicleKey k : model.keys) {
            boolean checked = ((CheckBox) bodyContent.findViewWithTag(k.xml)).isChecked();
            if (checked) {
                res++;
            }
        }
        return res;
    }

    OnCheckedChangeListener allListener = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each item change fires that item's listener, which re-syncs "Check all" with this
            // listener detached, so the loop does not re-enter itself.
            for (VehicleKey k : model.keys) {
                ((CheckBox) bodyContent.findViewWithTag(k.xml)).setChecked(isChecked);
            }
        }
    };

    public void onCancel(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * saveModel must run first so that the returned model carries the current checkbox states. The
     * model is returned under the "model" extra key.
     */
    public void onDone(View view) {
        saveModel();
        setResult(RESULT_OK, new Intent().putExtra("model", model));
        finish();
    }

    @Override
    public void saveModel() {

        for (VehicleKey k : model.keys) {
            k.checked = ((CheckBox) bodyContent.findViewWithTag(k.xml)).isChecked();

        }

    }

    @Override
    public void populateModel() {

    }

    /**
     * Holds a display label, an xml tag name and a checked flag; it is Serializable so the whole
     * model can travel in intent extras.
     */
    public static class VehicleKey implements Serializable {

        public VehicleKey(String name, String xml) {
            this.name = name;
            this.xml = xml;
        }

        String name;
        String xml;
        boolean checked;
    }

    public static class VehicleEquipment implements Serializable {

        public VehicleEquipment() {
            keys.add(new VehicleKey("Premium Audio" , "optional_veh_equ_PremiumAudio"));
            keys.add(new VehicleKey("Cruise Control" , "optional_veh_equ_CruiseControl"));
            keys.add(new VehicleKey("Child Seat" , "optional_veh_equ_ChildSeat"));
            keys.add(new VehicleKey("Child Seat Anchors" , "optional_veh_equ_ChildSeatAnchors"));
            keys.add(new VehicleKey("Power Door Locks" , "optional_veh_equ_PowerDoorLocks"));
            keys.add(new VehicleKey("Power Mirrors" , "optional_veh_equ_PowerMirrors"));
            keys.add(new VehicleKey("GPS" , "optional_veh_equ_GPS"));
            keys.add(new VehicleKey("Dual Climate Control" , "optional_veh_equ_DualClimateControl"));
            keys.add(new VehicleKey("Heated Seats" , "optional_veh_equ_HeatedSeats"));
            keys.add(new VehicleKey("Power Windows" , "optional_veh_equ_PowerWindows"));
            keys.add(new VehicleKey("Rear Window Defroster" , "optional_veh_equ_Defroster"));
            keys.add(new VehicleKey("Airbags" , "optional_veh_equ_Airbags"));
            keys.add(new VehicleKey("Tilt/Telescope Wheel" , "optional_veh_equ_Wheel"));
            keys.add(new VehicleKey("Tinted Glass" , "optional_veh_equ_TintedGlass"));
            keys.add(new VehicleKey("Alloy Wheels" , "optional_veh_equ_AlloyWheels"));
            keys.add(new VehicleKey("Power Brakes" , "optional_veh_equ_PowerBrakes"));
            keys.add(new VehicleKey("Power Seats" , "optional_veh_equ_PowerSeats"));
            keys.add(new VehicleKey("Power Steering" , "optional_veh_equ_PowerSteering"));
            keys.add(new VehicleKey("DVD" , "optional_veh_equ_DVD"));
            keys.add(new VehicleKey("Air Bag - Side Curtain" , "optional_veh_equ_AirBagSide"));
            keys.add(new VehicleKey("Antilock Brakes" , "optional_veh_equ_AntilockBrakes"));
        }

        /**
         * This initializer runs before the constructor body even though it is declared below it,
         * so the add calls see a list.
         */
        List<VehicleKey> keys = new LinkedList<VehicleEquipmentActivity.VehicleKey>();

        /**
         * Concatenates tags for checked keys only, in list order.
         */
        public String toXML() {
            StringBuilder res = new StringBuilder();
            for (VehicleKey k : keys) {
                if (k.checked) {
                    res.append(AHelper.xmlTag(k.xml));
                }
            }
            return res.toString();
        }

        /**
         * Parse is the inverse of toXML: a key is checked exactly when its tag occurs anywhere in
         * the string and cleared otherwise, and a null string throws from contains.
         */
        public void parse(String xml) {
            for (VehicleKey k : keys) {
                k.checked = xml.contains(AHelper.xmlTag(k.xml));
            }
        }

        /**
         * Returns true whenever the list has entries, and the constructor adds 21.
         */
        public boolean isReadyForSave() {
            return !keys.isEmpty();
        }
    }
}
