/*
 * Pairs a passenger type with a message. It can pass between Android components as a Parcelable,
 * or be duplicated with the copy constructor or with clone.
 */
package com.dalrotia.merci.app.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecialPaxTypeObject implements Parcelable, Cloneable {
    private String paxType;
    private String paxMessage;

    public SpecialPaxTypeObject(){}

    /**
     * Reads the type and then the message, the same order in which writeToParcel writes them.
     */
    protected SpecialPaxTypeObject(Parcel parcel){
        paxType = parcel.readString();
        paxMessage = parcel.readString();
    }

    protected SpecialPaxTypeObject(SpecialPaxTypeObject specialPaxTypeObject){
        this.paxType = specialPaxTypeObject.getPaxType();
        this.paxMessage = specialPaxTypeObject.getPaxMessage();
    }


    public String getPaxType() {
        return paxType;
    }

    public void setPaxType(String paxType) {
        this.paxType = paxType;
    }

    public String getPaxMessage() {
        return paxMessage;
    }

    public void setPaxMessage(String paxMessage) {
        this.paxMessage = paxMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paxType);
        dest.writeString(paxMessage);
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to allocate typed arrays.
     */
    public static final Parcelable.Creator<SpecialPaxTypeObject> CREATOR = new Parcelable.Creator<SpecialPaxTypeObject>() {

        @Override
        public SpecialPaxTypeObject createFromParcel(Parcel parcel) {
            return new SpecialPaxTypeObject(parcel);
        }

        @Override
        public SpecialPaxTypeObject[] newArray(int size) {
            return new SpecialPaxTypeObject[size];
        }
    };

    /**
     * A shallow copy is enough because both fields are immutable Strings, and implementing
     * Cloneable stops super.clone from throwing.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
