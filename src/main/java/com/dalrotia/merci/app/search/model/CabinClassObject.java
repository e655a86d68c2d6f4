/*
 * Holds one cabin class choice: its code, display name, selected index, and a disabled flag with a
 * reason. It can pass between Android components as a Parcelable, and the copy constructor gives a
 * separate instance. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.dalrotia.merci.app.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CabinClassObject implements Parcelable {
    private String cabinCode;
    private String cabinClassName;
    private int indexOfSelected;
    private boolean isDisabled;

    private String reasonToDisable;

    public String getReasonToDisable() {
        return reasonToDisable;
    }

    public void setReasonToDisable(String reasonToDisable) {
        this.reasonToDisable = reasonToDisable;
    }

    public String getCabinCode() {
        return cabinCode;
    }

    public void setCabinCode(String cabinCode) {
        this.cabinCode = cabinCode;
    }

    public String getCabinClassName() {
        return cabinClassName;
    }

    public void setCabinClassName(String cabinClassName) {
        this.cabinClassName = cabinClassName;
    }

    public int getIndexOfSelected() {
        return indexOfSelected;
    }

    public void setIndexOfSelected(int indexOfSelected) {
        this.indexOfSelected = indexOfSelected;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the code, the name, the index, and then the disabled flag as one byte; the Parcel
        // constructor reads them back in exactly this order, so a new field must be added at the
        // same point in both.
        dest.writeString(this.cabinCode);
        dest.writeString(this.cabinClassName);
        dest.writeInt(this.indexOfSelected);
        dest.writeByte((byte) (this.isDisabled ? 1 : 0));
    }

    public CabinClassObject() {
    }

    protected CabinClassObject(Parcel in) {
        this.cabinCode = in.readString();
        this.cabinClassName = in.readString();
        this.indexOfSelected = in.readInt();
        // Any nonzero byte reads back as disabled, and writeToParcel only ever writes 1 or 0.
        this.isDisabled = in.readByte() != 0;
    }

    /**
     * Android calls createFromParcel to rebuild an instance from a Parcel and newArray to allocate
     * typed arrays.
     */
    public static final Parcelable.Creator<CabinClassObject> CREATOR = new Parcelable.Creator<CabinClassObject>() {
        @Override
        public CabinClassObject createFromParcel(Parcel source) {
            return new CabinClassObject(source);
        }

        @Override
        public CabinClassObject[] newArray(int size) {
            return new CabinClassObject[size];
        }
    };

    /**
     * Copies the code, name, index and disabled flag, so editing the new object leaves the source
     * unchanged; the immutable Strings are shared.
     */
    public CabinClassObject(CabinClassObject cabinClassObject){
        this.cabinCode = cabinClassObject.getCabinCode();
        this.cabinClassName = cabinClassObject.getCabinClassName();
        this.indexOfSelected = cabinClassObject.getIndexOfSelected();
        this.isDisabled = cabinClassObject.isDisabled();
    }
}
