/*
 * Describes one passenger type in a search: the type, its count kept as a string, the
 * allowed-for-primary value, and a disabled flag with a reason. Instances pass between Android
 * components as Parcelables and can be duplicated with the copy constructor or with clone. The
 * adapter totals a search's passengers by parsing each count string as an integer.
 */
package com.dalrotia.merci.app.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaxTypeObject implements Parcelable, Cloneable {

    private String paxType;
    /**
     * Kept as text; the adapter reads it with Integer.parseInt, so any other form of number text
     * makes that sum throw.
     */
    private String paxTypeCount;
    private String allowedForPrimary;
    private boolean isDisabled;

    private String reasonToDisable;

    public String getPaxType() {
        return paxType;
    }

    public void setPaxType(String paxType) {
        this.paxType = paxType;
    }

    public String getPaxTypeCount() {
        return paxTypeCount;
    }

    public void setPaxTypeCount(String paxTypeCount) {
        this.paxTypeCount = paxTypeCount;
    }

    public String getAllowedForPrimary() {
        return allowedForPrimary;
    }

    public void setAllowedForPrimary(String allowedForPrimary) {
        this.allowedForPrimary = allowedForPrimary;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(boolean disabled) {
        this.isDisabled = disabled;
    }

    public PaxTypeObject() {
    }

    /**
     * Reads the count, type, allowed value, disabled byte and reason in the same order
     * writeToParcel writes them; changing one order without the other mixes the fields up.
     */
    protected PaxTypeObject(Parcel in) {
        this.paxTypeCount = in.readString();
        this.paxType = in.readString();
        this.allowedForPrimary = in.readString();
        this.isDisabled = in.readByte() != 0;
        this.reasonToDisable = in.readString();
    }

    /**
     * SearchPageObject's copy constructor uses this to duplicate each passenger type. All five
     * fields are copied, and the Strings are shared because they are immutable.
     */
    protected PaxTypeObject(PaxTypeObject source) {
        this.paxTypeCount = source.getPaxTypeCount();
        this.paxType = source.getPaxType();
        this.allowedForPrimary = source.getAllowedForPrimary();
        this.isDisabled = source.isDisabled();
        this.reasonToDisable = source.getReasonToDisable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.paxTypeCount);
        dest.writeString(this.paxType);
        dest.writeString(this.allowedForPrimary);
        dest.writeByte((byte) (this.isDisabled ? 1 : 0));
        dest.writeString(this.reasonToDisable);
    }

    public static final Creator<PaxTypeObject> CREATOR = new Creator<PaxTypeObject>() {
        @Override
        public PaxTypeObject createFromParcel(Parcel source) {
            return new PaxTypeObject(source);
        }

        @Override
        public PaxTypeObject[] newArray(int size) {
            return new PaxTypeObject[size];
        }
    };

    /**
     * Object.clone gives a field-for-field copy, which is independent here because every field is
     * a String or a boolean. Implementing Cloneable stops super.clone from throwing.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getReasonToDisable() {
        return reasonToDisable;
    }

    public void setReasonToDisable(String reasonToDisable) {
        this.reasonToDisable = reasonToDisable;
    }
}
