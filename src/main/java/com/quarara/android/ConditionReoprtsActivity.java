/*
 * Lets a user fill in a vehicle condition report and returns the filled ConditionReports model to
 * the caller. The report has four sections (prior paint, damage, keys, tire condition), each
 * reached from a main menu. Each section swaps the whole content view, records itself in
 * activeBlock and reuses the shared close and done buttons wired by enableButtons, so onCancel and
 * onDone branch on activeBlock to decide what to do. On done, a section copies its widget values
 * into the model through its save method and joins model.validBlocks, which mainBlock turns into
 * yes or no icons. Done on the menu finishes with RESULT_OK only once all four sections are valid;
 * parse fills the model from XML and toXML writes it back.
 */
package com.quarara.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnobex.android.utils.LOG;
import com.pelnobex.android.utils.ModelActivity;
import com.pelnobex.android.utils.ResultResponse;
import com.pelnobex.android.utils.TxtUtils;
import com.pelnobex.android.utils.VPair;
import com.quarara.android.beans.LookupsObj;
import com.quarara.android.beans.NA;
import com.quarara.android.beans.xml.ConditionReportXml;
import com.quarara.android.beans.xml.KeyXml;
import com.quarara.android.beans.xml.PriorPaintXml;
import com.quarara.android.tools.AHelper;
import com.quarara.android.tools.XMLBuilder;
import com.quarara.android.views.OnStateChangedListener;
import com.quarara.android.views.YesNoNALine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * The ConditionReports instance sits in the inherited model field, and every block method reads
 * and writes it directly.
 */
public class ConditionReoprtsActivity extends ModelActivity<ConditionReoprtsActivity.ConditionReports> {

    /**
     * Tire-condition spinners, assigned in blockTire and read in saveTire; they point at views of
     * the block_tire layout only while that block is shown.
     */
    private Spinner spare;

    private Spinner rigthRear;

    private Spinner leftRear;

    private Spinner rigthFront;

    private Spinner leftFront;

    /**
     * Odor spinner of the damage block, filled from the DisclosureOdor lookups.
     */
    private Spinner ondor;

    /**
     * Yes/no/NA selectors of the damage and tire blocks; saveDamage and saveTire treat a null
     * value as unanswered.
     */
    private YesNoNALine intDamage;

    private YesNoNALine extDamage;

    private YesNoNALine tireMatch;

    /**
     * Option lists for the spinners, loaded once in onCreate; every block method builds its
     * adapters from them, so they must be filled before any block is opened.
     */
    private List<LookupsObj> SellerDisclosureCondition, PriorPaintDescription, KeyType, KeyManuals, KeyQuantity, TireCondition, CoveredMileage,
            DisclosureOdor;

    /**
     * Container of the repeatable rows; blockPaint and blockKeys each reassign it, so
     * showHideDelete and the validators work on the rows of whichever of those two blocks was
     * opened last.
     */
    private LinearLayout bloks;

    /**
     * Answer that decides whether the prior-paint rows are shown and saved.
     */
    private YesNoNALine priorPaint;

    /**
     * Main is the menu and never enters validBlocks, so only the other four values count toward
     * isReadyForSave.
     */
    enum Block {
        Main, BodyPaint, Damage, Keys, TireConditions
    }

    /**
     * Tells onCancel and onDone which screen is showing; every block method sets it before
     * replacing the content view.
     */
    private Block activeBlock = Block.Main;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before mainBlock, which reads model.validBlocks to pick the icons.
        prepareModelFromArgumentOrBundle(savedInstanceState, ConditionReports.class);

        SellerDisclosureCondition = AHelper.getLookups(this, "SellerDisclosureCondition", "Value", "SellerDisclosureCondition");
        PriorPaintDescription = AHelper.getLookups(this, "PriorPaintDescription", "Value", "PriorPaintDescription");
        KeyType = AHelper.getLookups(this, "KeyType", "Value", "KeyType");

        KeyManuals = AHelper.getLookups(this, "KeyManuals", "Value", "KeyManual");

        // Key quantities are a fixed list: a placeholder entry followed by 0 to 5, seven entries
        // in all, so a row whose quantity is still on the placeholder fails isValidKeyLine.
        KeyQuantity = new ArrayList<LookupsObj>();
        KeyQuantity.add(new LookupsObj(AHelper.DEFAULT_VALUE, "Not Specified"));
        KeyQuantity.add(new LookupsObj("0", "0"));
        KeyQuantity.add(new LookupsObj("1", "1"));
        KeyQuantity.add(new LookupsObj("2", "2"));
        KeyQuantity.add(new LookupsObj("3", "3"));
        KeyQuantity.add(new LookupsObj("4", "4"));
        KeyQuantity.add(new LookupsObj("5", "5"));

        TireCondition = AHelper.getLookups(this, "TireCondition", "Value", "TireCondition");
        CoveredMileage = AHelper.getLookups(this, "CoveredMileage", "Value", "CoveredMileage");
        DisclosureOdor = AHelper.getLookups(this, "DisclosureOdor", "Value", "DisclosureOdor");

        // Starts on the menu; a section is shown only after the user taps its entry.
        mainBlock();

    }

    /**
     * Shown whenever a section or the whole report fails validation; the OK button only dismisses
     * the dialog, leaving the current screen and its entries as they were.
     */
    public void validationDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This ENTIRE section is required if you would like to generate a condition report for this listing");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.show();
    }

    /**
     * Rebuilds the menu from scratch each time, because every block replaces the content view;
     * each entry's icon mirrors whether its block is in model.validBlocks at this moment.
     */
    public void mainBlock() {
        activeBlock = Block.Main;

        setContentView(R.layout.activity_condition_details);

        TextView bodyPaint = (TextView) findViewById(R.id.bodyPaint);
        bodyPaint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                blockPaint();
            }
        });
        if (model.validBlocks.contains(Block.BodyPaint)) {
            bodyPaint.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_yes), null, null, null);
        } else {
            bodyPaint.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_no), null, null, null);
        }

        TextView damage = (TextView) findViewById(R.id.damage);
        damage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                blockDamage();
            }
        });
        // Example: after a successful Done on the damage block, validBlocks holds Damage, so this
        // entry gets icon_yes while untouched sections keep icon_no.
        if (model.validBlocks.contains(Block.Damage)) {
            damage.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_yes), null, null, null);
        } else {
            damage.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_no), null, null, null);
        }

        TextView keys = (TextView) findViewById(R.id.keys);
        keys.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                blockKeys();
            }
        });
        if (model.validBlocks.contains(Block.Keys)) {
            keys.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_yes), null, null, null);
        } else {
            keys.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_no), null, null, null);
        }

        TextView tire = (TextView) findViewById(R.id.tireCondition);
        tire.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                blockTire();

            }
        });
        if (model.validBlocks.contains(Block.TireConditions)) {
            tire.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_yes), null, null, null);
        } else {
            tire.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_no), null, null, null);
        }

        // Must follow setContentView, since the new layout brings fresh close and done views with
        // no listeners.
        enableButtons("Condition Report");

    }

    /**
     * Both buttons delegate to onCancel and onDone, which decide by activeBlock whether to leave a
     * section or the whole activity.
     */
    public void enableButtons(String title) {
        TextView actionTitle = (TextView) findViewById(R.id.actionTitle);
        actionTitle.setText(title);

        findViewById(R.id.onClose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCancel();

            }
        });
        findViewById(R.id.onDone).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDone();
            }
        });

    }

    /**
     * Adds one row per saved pair, or a single placeholder row when none are saved, so the block
     * never opens with an empty list.
     */
    public void blockPaint() {
        activeBlock = Block.BodyPaint;
        setContentView(R.layout.block_paint);
        enableButtons("Prior Paint");
        bloks = (LinearLayout) findViewById(R.id.bloks);
        bloks.removeAllViews();

        if (model.sellerDisclosure.isEmpty()) {
            bloks.addView(addPaintLine(bloks, 0, new VPair<String, String>(AHelper.DEFAULT_VALUE, AHelper.DEFAULT_VALUE)));
        } else {
            for (int i = 0; i < model.sellerDisclosure.size(); i++) {
                VPair<String, String> item = model.sellerDisclosure.get(i);
                bloks.addView(addPaintLine(bloks, i, item));
            }

        }

        showHideDelete();

        // Each tap appends a placeholder row; rows reach the model only through saveBlockPaint on
        // Done.
        findViewById(R.id.addLine).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bloks.addView(addPaintLine(bloks, 0, new VPair<String, String>(AHelper.DEFAULT_VALUE, AHelper.DEFAULT_VALUE)));
                showHideDelete();
            }
        });

        priorPaint = (YesNoNALine) findViewById(R.id.priorPaint);
        priorPaint.setValue(model.priorPaint);

        // Hides the rows with GONE but the add button with INVISIBLE, so the button keeps its
        // space; a null or false answer hides both.
        priorPaint.setOnStateChangedListener(new OnStateChangedListener() {

            @Override
            public void onStateChanged(YesNoNALine view, Boolean state) {
                bloks.setVisibility(state != null && state ? View.VISIBLE : View.GONE);
                findViewById(R.id.addLine).setVisibility(state != null && state ? View.VISIBLE : View.INVISIBLE);

            }
        });

        // Initial visibility follows the restored answer, since the listener above reacts only to
        // later changes.
        bloks.setVisibility(priorPaint.getValueNA() == NA.YES ? View.VISIBLE : View.GONE);
        findViewById(R.id.addLine).setVisibility(priorPaint.getValueNA() == NA.YES ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Rules: unanswered is invalid; yes with no rows is invalid; yes with any row whose
     * description or condition is still on the placeholder is invalid; no is valid whatever the
     * hidden rows hold.
     */
    private boolean isValidBlockPaint() {
        if (priorPaint.getValue() == null) {
            return false;
        }
        if (bloks.getChildCount() == 0 && priorPaint.getValueNA() == NA.YES) {
            return false;
        }

        if (priorPaint.getValueNA() == NA.YES) {
            for (int i = 0; i < bloks.getChildCount(); i++) {
                View child = bloks.getChildAt(i);

                Spinner paitDesctiption = (Spinner) child.findViewById(R.id.paitDesctiption);
                Spinner paitConditions = (Spinner) child.findViewById(R.id.paitConditions);
                // The item id is turned into its decimal string so it can be compared with the
                // placeholder key in AHelper.DEFAULT_VALUE.
                String v1 = "" + paitDesctiption.getSelectedItemId();
                String v2 = "" + paitConditions.getSelectedItemId();

                if (v1.equals(AHelper.DEFAULT_VALUE) || v2.equals(AHelper.DEFAULT_VALUE)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Validation runs before the list is cleared, so a failed save leaves the previously saved
     * rows and answer untouched.
     */
    private boolean saveBlockPaint() {
        if (!isValidBlockPaint()) {
            return false;
        }
        model.sellerDisclosure.clear();

        // getValue is non-null here because isValidBlockPaint rejected null; with a no answer the
        // list stays empty and any hidden rows are dropped.
        if (priorPaint.getValue()) {
            for (int i = 0; i < bloks.getChildCount(); i++) {
                View child = bloks.getChildAt(i);

                Spinner paitDesctiption = (Spinner) child.findViewById(R.id.paitDesctiption);
                Spinner paitConditions = (Spinner) child.findViewById(R.id.paitConditions);
                String v1 = "" + paitDesctiption.getSelectedItemId();
                String v2 = "" + paitConditions.getSelectedItemId();

                model.sellerDisclosure.add(new VPair<String, String>(v1, v2));

            }

        }
        model.priorPaint = priorPaint.getValue();

        return true;
    }

    /**
     * Builds one row bound to the paint lookups, preselecting vPair.first as the description and
     * vPair.second as the condition; the selection callbacks do nothing, since values are read
     * back from the spinners at save time.
     */
    private View addPaintLine(final LinearLayout bloks, int pos, VPair<String, String> vPair) {
        final View child = LayoutInflater.from(this).inflate(R.layout.block_paint_line, bloks, false);

        Spinner paitDesctiption = (Spinner) child.findViewById(R.id.paitDesctiption);
        Spinner paitConditions = (Spinner) child.findViewById(R.id.paitConditions);

        AHelper.adapterHelper(this, PriorPaintDescription, paitDesctiption, new ResultResponse<String>() {
            @Override
            public boolean onResultRecive(String result) {
                return false;
            }
        }, vPair.first);
        AHelper.adapterHelper(this, SellerDisclosureCondition, paitConditions, new ResultResponse<String>() {
            @Override
            public boolean onResultRecive(String result) {
                return false;
            }
        }, vPair.second);

        // Removing a row can leave a single one, so the first row's delete button is re-evaluated.
        child.findViewById(R.id.deleteLine).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bloks.removeView(child);
                showHideDelete();

            }
        });

        return child;
    }

    /**
     * Restores the two yes/no answers and the odor choice from the model; the stored values stay
     * in the model until saveDamage overwrites them.
     */
    public void blockDamage() {
        activeBlock = Block.Damage;
        setContentView(R.layout.block_damage);
        enableButtons("Damage");

        extDamage = (YesNoNALine) findViewById(R.id.extDamage);
        extDamage.setValue(model.extDamage);
        intDamage = (YesNoNALine) findViewById(R.id.intDamage);
        intDamage.setValue(model.intDamage);

        ondor = (Spinner) findViewById(R.id.ondor);
        AHelper.adapterHelper(this, DisclosureOdor, ondor, new ResultResponse<String>() {
            @Override
            public boolean onResultRecive(String result) {
                return false;
            }
        }, model.ondor);
    }

    /**
     * All three checks run before any field is written, so a rejected save keeps the earlier model
     * values; example: both answers set but odor left on the placeholder returns false with the
     * model unchanged.
     */
    private boolean saveDamage() {
        if (extDamage.getValue() == null) {
            return false;
        }
        if (intDamage.getValue() == null) {
            return false;
        }

        if ((ondor.getSelectedItemId() + "").equals(AHelper.DEFAULT_VALUE)) {
            return false;
        }

        model.extDamage = extDamage.getValue();
        model.intDamage = intDamage.getValue();
        model.ondor = ondor.getSelectedItemId() + "";

        // Re-checks the same conditions on the fields just stored.
        return model.extDamage != null && model.intDamage != null && !model.ondor.equals(AHelper.DEFAULT_VALUE);
    }

    /**
     * Same row pattern as blockPaint: one row per saved key or a single Key.notSpecified row, plus
     * an add button that appends placeholder rows.
     */
    public void blockKeys() {
        activeBlock = Block.Keys;
        setContentView(R.layout.block_key);
        enableButtons("Keys");

        bloks = (LinearLayout) findViewById(R.id.bloks);
        bloks.removeAllViews();

        if (model.keys.isEmpty()) {
            bloks.addView(addKeysLine(bloks, 0, Key.notSpecified()));
        } else {
            for (int i = 0; i < model.keys.size(); i++) {
                Key item = model.keys.get(i);
                bloks.addView(addKeysLine(bloks, i, item));
            }

        }

        showHideDelete();

        findViewById(R.id.addLine).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bloks.addView(addKeysLine(bloks, 0, Key.notSpecified()));
                showHideDelete();
            }
        });
    }

    /**
     * Only the first row's delete button is toggled: hidden when it is the sole row, shown once
     * there are more; with no rows nothing happens.
     */
    public void showHideDelete() {
        if (bloks.getChildCount() == 1) {
            bloks.getChildAt(0).findViewById(R.id.deleteLine).setVisibility(View.GONE);
        } else if (bloks.getChildCount() > 1) {
            bloks.getChildAt(0).findViewById(R.id.deleteLine).setVisibility(View.VISIBLE);
        }
    }

    /**
     * At least one row is required, and every row must have type, quantity and manuals off the
     * placeholder; one incomplete row rejects the whole block.
     */
    private boolean isValidKeyLine() {
        if (bloks.getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < bloks.getChildCount(); i++) {
            View child = bloks.getChildAt(i);

            Spinner keyTypeSpinner = (Spinner) child.findViewById(R.id.spinnerType);
            Spinner keyQuantitySpinner = (Spinner) child.findViewById(R.id.spinnerQuantity);
            Spinner keyManualsSpinner = (Spinner) child.findViewById(R.id.spinnerManuals);
            String v1 = "" + keyTypeSpinner.getSelectedItemId();
            String v2 = "" + keyQuantitySpinner.getSelectedItemId();
            String v3 = "" + keyManualsSpinner.getSelectedItemId();

            if (v1.equals(AHelper.DEFAULT_VALUE) || v2.equals(AHelper.DEFAULT_VALUE) || v3.equals(AHelper.DEFAULT_VALUE)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Replaces the saved key list with the current rows in screen order, and only after validation
     * passes.
     */
    private boolean saveKeyLine() {
        if (!isValidKeyLine()) {
            return false;
        }
        model.keys.clear();

        for (int i = 0; i < bloks.getChildCount(); i++) {
            View child = bloks.getChildAt(i);
            Spinner keyTypeSpinner = (Spinner) child.findViewById(R.id.spinnerType);
            Spinner keyQuantitySpinner = (Spinner) child.findViewById(R.id.spinnerQuantity);
            Spinner keyManualsSpinner = (Spinner) child.findViewById(R.id.spinnerManuals);
            String v1 = "" + keyTypeSpinner.getSelectedItemId();
            String v2 = "" + keyQuantitySpinner.getSelectedItemId();
            String v3 = "" + keyManualsSpinner.getSelectedItemId();
            model.keys.add(new Key(v1, v2, v3));

        }

        return true;
    }

    /**
     * Row builder for the keys block; key.type, key.quantity and key.manual preselect the three
     * spinners, and the delete button removes this row from the given container.
     */
    private View addKeysLine(final LinearLayout bloks, int pos, final Key key) {
        final View child = LayoutInflater.from(this).inflate(R.layout.block_key_line, null, false);
        Spinner keyTypeSpinner = (Spinner) child.findViewById(R.id.spinnerType);
        Spinner keyQuantitySpinner = (Spinner) child.findViewById(R.id.spinnerQuantity);
        Spinner keyManualsSpinner = (Spinner) child.findViewById(R.id.spinnerManuals);

        AHelper.adapterHelper(this, KeyType, keyTypeSpinner, new ResultResponse<String>() {
            @Override
            public boolean onResultRecive(String result) {
                return false;
            }
        }, key.type);
        AHelper.adapterHelper(this, KeyQuantity, keyQuantitySpinner, new ResultResponse<String>() {
            @Override
            public boolean onResultRecive(String result) {
                return false;
            }
        }, key.quantity);
        AHelper.adapterHelper(this, KeyManuals, keyManualsSpinner, new ResultResponse<String>() {
            @Override
            public boolean onResultRecive(String result) {
                return false;
            }
        }, key.manual);

        child.findViewById(R.id.deleteLine).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bloks.removeView(child);

                showHideDelete();
            }
        });

        return child;
    }

    /**
     * All five tire spinners share the TireCondition lookups; each is preselected from its own
     * model field.
     */
    public void blockTire() {
        activeBlock = Block.TireConditions;
        setContentView(R.layout.block_tire);
        enableButtons("Tire Condition");

        tireMatch = (YesNoNALine) findViewById(R.id.tireMatch);
        tireMatch.setValue(model.tireMatch);

        leftFront = (Spinner) findViewById(R.id.leftFront);
        rigthFront = (Spinner) findViewById(R.id.rigthFront);
        leftRear = (Spinner) findViewById(R.id.leftRear);
        rigthRear = (Spinner) findViewById(R.id.rigthRear);
        spare = (Spinner) findViewById(R.id.spare);

        AHelper.adapterHelper(this, TireCondition, leftFront, new ResultResponse<String>() {
            @Override
            public boolean onResultRecive(String result) {
                return false;
            }
        }, model.leftFront);
        AHelper.adapterHelper(this, TireCondition, rigthFront, new ResultResponse<String>() {
            @Override
            public boolean onResultRecive(String result) {
                return false;
            }
        }, model.rigthFront);
        AHelper.adapterHelper(this, TireCondition, leftRear, new ResultResponse<String>() {
            @Override
            public boolean onResultRecive(String result) {
                return false;
            }
        }, model.leftRear);
        AHelper.adapterHelper(this, TireCondition, rigthRear, new ResultResponse<String>() {
            @Override
            public boolean onResultRecive(String result) {
                return false;
            }
        }, model.rigthRear);
        AHelper.adapterHelper(this, TireCondition, spare, new ResultResponse<String>() {
            @Override
            public boolean onResultRecive(String result) {
                return false;
            }
        }, model.spare);

    }

    /**
     * Every answer is checked before any is stored, so a single placeholder (the spare, for
     * example) rejects the block and keeps the previous tire values in the model.
     */
    private boolean saveTire() {
        if (tireMatch.getValue() == null) {
            return false;
        }

        if ((leftFront.getSelectedItemId() + "").equals(AHelper.DEFAULT_VALUE)) {
            return false;
        }
        if ((rigthFront.getSelectedItemId() + "").equals(AHelper.DEFAULT_VALUE)) {
            return false;
        }
        if ((leftRear.getSelectedItemId() + "").equals(AHelper.DEFAULT_VALUE)) {
            return false;
        }
        if ((rigthRear.getSelectedItemId() + "").equals(AHelper.DEFAULT_VALUE)) {
            return false;
        }
        if ((spare.getSelectedItemId() + "").equals(AHelper.DEFAULT_VALUE)) {
            return false;
        }

        model.tireMatch = tireMatch.getValue();
        model.leftFront = leftFront.getSelectedItemId() + "";
        model.rigthFront = rigthFront.getSelectedItemId() + "";
        model.leftRear = leftRear.getSelectedItemId() + "";
        model.rigthRear = rigthRear.getSelectedItemId() + "";
        model.spare = spare.getSelectedItemId() + "";

        return model.tireMatch != null && !model.leftFront.equals(AHelper.DEFAULT_VALUE) && !model.rigthFront.equals(AHelper.DEFAULT_VALUE)
                && !model.leftRear.equals(AHelper.DEFAULT_VALUE) && !model.rigthRear.equals(AHelper.DEFAULT_VALUE) && !model.spare.equals(AHelper.DEFAULT_VALUE);
    }

    /**
     * Cancel inside a section does not save the screen; it marks the block valid only when the
     * values already stored in the model are complete, then returns to the menu. Blocks are never
     * removed here, so a block made valid earlier stays valid.
     */
    public void onCancel() {
        if (activeBlock != Block.Main) {

            // A yes answer needs at least one stored pair; a no answer is enough on its own.
            if (activeBlock == Block.BodyPaint && model.priorPaint != null) {

                if (model.priorPaint == true && model.sellerDisclosure.size() >= 1) {
                    model.validBlocks.add(Block.BodyPaint);
                }
                if (model.priorPaint == false) {
                    model.validBlocks.add(Block.BodyPaint);
                }

            }

            // Here the odor only has to be non-empty text, not different from the placeholder as
            // in saveDamage.
            if (activeBlock == Block.Damage && model.extDamage != null && model.intDamage != null && TxtUtils.isNotEmpty(model.ondor)) {

                model.validBlocks.add(Block.Damage);
            }

            // One stored key row is enough here; the rows' contents were checked when they were
            // saved.
            if (activeBlock == Block.Keys && model.keys.size() >= 1) {

                model.validBlocks.add(Block.Keys);

            }

            if (activeBlock == Block.TireConditions && model.tireMatch != null) {

                // Each tire field only needs to be non-empty text here.
                if (TxtUtils.isNotEmpty(model.leftFront) && TxtUtils.isNotEmpty(model.rigthFront) && TxtUtils.isNotEmpty(model.leftRear)
                        && TxtUtils.isNotEmpty(model.rigthRear) && TxtUtils.isNotEmpty(model.spare)) {
                    model.validBlocks.add(Block.TireConditions);
                }

            }

            mainBlock();
        } else {
            // Leaving the menu by cancel returns no model to the caller.
            setResult(RESULT_CANCELED);
            finish();

        }
    }

    /**
     * Done in a section saves it and returns to the menu, or shows the validation dialog and stays
     * put. Either way a failed block ends up outside validBlocks: BodyPaint and Damage are removed
     * before saving, Keys and TireConditions after a failed save. Done on the menu returns the
     * model only when all four blocks are valid.
     */
    public void onDone() {
        if (activeBlock != Block.Main) {

            if (activeBlock == Block.BodyPaint) {
                model.validBlocks.remove(Block.BodyPaint);
                if (!saveBlockPaint()) {
                    validationDialog();
                    return;

                }
                model.validBlocks.add(Block.BodyPaint);
            }

            if (activeBlock == Block.Damage) {
                model.validBlocks.remove(Block.Damage);
                if (!saveDamage()) {
                    validationDialog();
                    return;
                }
                model.validBlocks.add(Block.Damage);
            }

            if (activeBlock == Block.Keys) {
                if (!saveKeyLine()) {
                    model.validBlocks.remove(Block.Keys);
                    validationDialog();
                    return;
                }
                model.validBlocks.add(Block.Keys);
            }

            if (activeBlock == Block.TireConditions) {
                if (!saveTire()) {
                    model.validBlocks.remove(Block.TireConditions);
                    validationDialog();
                    return;
                }
                model.validBlocks.add(Block.TireConditions);
            }

            mainBlock();

        } else {

            if (!model.isReadyForSave()) {
                validationDialog();
            } else {
                // The model travels back as a Serializable extra under the key model, with
                // validBlocks carried along as one of its fields.
                setResult(RESULT_OK, new Intent().putExtra("model", model));
                finish();
            }
        }
    }

    /**
     * Plain data holder for the report, kept Serializable so it can be passed in the result
     * intent; validBlocks records which sections passed their checks.
     */
    public static class ConditionReports implements Serializable {

        public Boolean priorPaint;
        public List<VPair<String, String>> sellerDisclosure = new LinkedList<VPair<String, String>>();
        public Boolean extDamage;

        public Boolean intDamage;
        public String ondor;
        public String leftFront;
        public String rigthFront;
        public String leftRear;
        public String rigthRear;
        public String spare;

        public Boolean tireMatch;
        public List<Key> keys = new LinkedList<Key>();

        /**
         * Private, yet the enclosing activity reads and writes it directly, which Java allows for
         * nested classes.
         */
        private Set<Block> validBlocks = new HashSet<Block>();

        /**
         * Writes the scalar answers first, then a PriorPaints and a Keys section only when their
         * lists hold entries; example: two saved keys add a Keys opener, two Key groups each with
         * Type, Qty and Manuals, and the closing Keys tag.
         */
        public String toXML() {
            XMLBuilder xml = new XMLBuilder();

            xml.add("Seller_Disclosure_PriorPaint", priorPaint);
            xml.add("Seller_Disclosure_ExtCon", extDamage);
            xml.add("Seller_Disclosure_IntCon", intDamage);
            xml.add("Seller_Disclosure_Odor", ondor);

            xml.add("Seller_Disclosure_TiresMatch", tireMatch);

            xml.add("Seller_Disclosure_LeftFront", leftFront);
            xml.add("Seller_Disclosure_RightFront", rigthFront);
            xml.add("Seller_Disclosure_LeftRear", leftRear);
            xml.add("Seller_Disclosure_RightRear", rigthRear);
            xml.add("Seller_Disclosure_Spare", spare);

            if (!sellerDisclosure.isEmpty()) {
                xml.add("<PriorPaints>");

                for (VPair<String, String> item : sellerDisclosure) {
                    xml.add("<PriorPaint>");
                    xml.add("Description", item.first);
                    xml.add("Condition", item.second);
                    xml.add("</PriorPaint>");
                }

                xml.add("</PriorPaints>");

            }

            if (!keys.isEmpty()) {
                xml.add("<Keys>");

                for (Key item : keys) {
                    xml.add("<Key>");
                    xml.add("Type", item.type);
                    xml.add("Qty", item.quantity);
                    xml.add("Manuals", item.manual);

                    xml.add("</Key>");
                }

                xml.add("</Keys>");

            }

            return xml.toString();
        }

        /**
         * Main is never added, so a size of 4 means each of BodyPaint, Damage, Keys and
         * TireConditions is present; example: three valid sections give 3, and Done on the menu
         * shows the dialog.
         */
        public boolean isReadyForSave() {
            return validBlocks != null && validBlocks.size() == 4;
        }

        /**
         * Empty input only logs and leaves every field as it was. Otherwise the XML is read
         * non-strictly, both lists are cleared before refilling so parsing replaces rather than
         * appends, and all four sections are marked valid; any read error is rethrown unchecked.
         */
        public void parse(String xml) {
            if (TxtUtils.isEmpty(xml)) {
                LOG.d("ConditionReportXml is empty");
                return;
            }
            try {
                Serializer serializer = new Persister();
                ConditionReportXml data = serializer.read(ConditionReportXml.class, xml, false);
                priorPaint = YesNoNALine.parseBoolean(data.Seller_Disclosure_PriorPaint);
                extDamage = YesNoNALine.parseBoolean(data.Seller_Disclosure_ExtCon);
                intDamage = YesNoNALine.parseBoolean(data.Seller_Disclosure_IntCon);

                ondor = data.Seller_Disclosure_Odor;

                tireMatch = YesNoNALine.parseBoolean(data.Seller_Disclosure_TiresMatch);

                leftFront = data.Seller_Disclosure_LeftFront;
                rigthFront = data.Seller_Disclosure_RightFront;
                leftRear = data.Seller_Disclosure_LeftRear;
                rigthRear = data.Seller_Disclosure_RightRear;
                spare = data.Seller_Disclosure_Spare;

                keys.clear();
                if (data.Keys != null) {
                    // Each KeyXml becomes a Key from Type, Qty and Manuals, in the order the Key
                    // constructor takes them.
                    for (KeyXml item : data.Keys) {
                        Key key = new Key(item.Type, item.Qty, item.Manuals);
                        keys.add(key);
                    }

                }

                sellerDisclosure.clear();
                if (data.PriorPaints != null) {
                    for (PriorPaintXml item : data.PriorPaints) {
                        VPair<String, String> pair = new VPair<String, String>(item.Description, item.Condition);
                        sellerDisclosure.add(pair);
                    }

                }

                // A parsed report counts as complete, so Done on the menu succeeds without opening
                // any section.
                validBlocks.clear();
                validBlocks.add(Block.BodyPaint);
                validBlocks.add(Block.Damage);
                validBlocks.add(Block.Keys);
                validBlocks.add(Block.TireConditions);

            } catch (Exception e) {
                throw new RuntimeException(e);

            }
        }

    }

    /**
     * One key row: type, quantity and manuals, held as the string keys chosen in the spinners.
     */
    static class Key implements Serializable {
        public String type;
        public String quantity;
        public String manual;

        public Key(String type, String quantity, String manual) {
            super();
            this.type = type;
            this.quantity = quantity;
            this.manual = manual;
        }

        /**
         * Placeholder used when no keys are saved or a row is added; it fails isValidKeyLine until
         * all three spinners are changed.
         */
        public static Key notSpecified() {
            return new Key(AHelper.DEFAULT_VALUE, AHelper.DEFAULT_VALUE, AHelper.DEFAULT_VALUE);
        }
    }

    /**
     * Both ModelActivity hooks are empty here; widget values reach the model only through the
     * per-block save methods on Done.
     */
    @Override
    public void populateModel() {

    }

    @Override
    public void saveModel() {

    }

}
