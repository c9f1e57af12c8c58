/*
 * Carries a loss type, primary and secondary damage IDs, a value and a repair cost, all as
 * strings. It can be moved between Android components as a Parcelable and is also marked
 * Serializable. The three IDs start at AHelper.DEFAULT_VALUE while value and repairCost start as
 * null, and all five fields are public as well as having getters and setters. writeToParcel and
 * the Parcel constructor handle the five strings in the same order.
 */
package com.quarara.android.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.quarara.android.tools.AHelper;

import java.io.Serializable;

public class ValuesAndRepairs implements Parcelable, Serializable {
    public String lossTypeId = AHelper.DEFAULT_VALUE;  //loss type
    public String primaryDamageId = AHelper.DEFAULT_VALUE;  //primary damage
    public String secondaryDamageId = AHelper.DEFAULT_VALUE;  //secondary damage
    public String  value;
    public String  repairCost;

    public ValuesAndRepairs() {
    }

    /**
     * Overwrites the field defaults with the five strings in the order writeToParcel writes them.
     * Being protected, it is reached through CREATOR from code outside this package and its
     * subclasses.
     */
    protected ValuesAndRepairs(Parcel in) {
        lossTypeId = in.readString();
        primaryDamageId = in.readString();
        secondaryDamageId = in.readString();
        value = in.readString();
        repairCost = in.readString();
    }

    public String getLossTypeId() {
        return lossTypeId;
    }

    public void setLossTypeId(String lossTypeId) {
        this.lossTypeId = lossTypeId;
    }

    public String getPrimaryDamageId() {
        return primaryDamageId;
    }

    public void setPrimaryDamageId(String primaryDamageId) {
        this.primaryDamageId = primaryDamageId;
    }

    public String getSecondaryDamageId() {
        return secondaryDamageId;
    }

    public void setSecondaryDamageId(String secondaryDamageId) {
        this.secondaryDamageId = secondaryDamageId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRepairCost() {
        return repairCost;
    }

    public void setRepairCost(String repairCost) {
        this.repairCost = repairCost;
    }



    /**
     * Android uses this CREATOR to rebuild instances; createFromParcel delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<ValuesAndRepairs> CREATOR = new Creator<ValuesAndRepairs>() {
        @Override
        public ValuesAndRepairs createFromParcel(Parcel in) {
            return new ValuesAndRepairs(in);
        }

        @Override
        public ValuesAndRepairs[] newArray(int size) {
            return new ValuesAndRepairs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lossTypeId);
        dest.writeString(primaryDamageId);
        dest.writeString(secondaryDamageId);
        dest.writeString(value);
        dest.writeString(repairCost);
    }
}
