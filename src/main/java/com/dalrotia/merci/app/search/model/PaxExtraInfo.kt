/*
 * Holds one extra-info option (display strings, a link, a type, an id and a selection flag) and
 * carries it across Android Parcel boundaries. The public constructor fills every field except the
 * flag. The private Parcel constructor is reached only through CREATOR, and it reads the fields
 * back in the order writeToParcel writes them.
 */
package com.dalrotia.merci.app.search.model

import android.os.Parcel
import android.os.Parcelable

class PaxExtraInfo: Parcelable{
    var stringName: String? = null
    var infoMsgString: String? = null
    var moreInfoMsgString:String? = null
    var moreInfoURL:String? = null
    var type:String? = null
    var id: String? = null
    /**
     * Starts false and is not set by either public constructor, but it survives parcelling as a
     * single byte.
     */
    var isSelected:Boolean = false

    constructor(stringName : String,
                infoMsgString : String , moreInfoMsgString : String , moreInfoURL : String,
                type : String, id: String){
        this.stringName = stringName
        this.infoMsgString = infoMsgString
        this.moreInfoMsgString = moreInfoMsgString
        this.moreInfoURL = moreInfoURL
        this.type = type
        this.id = id
    }


    /**
     * Reads must mirror the order in writeToParcel, because a field added or moved on one side
     * only would shift every later value.
     */
    private constructor(parcel: Parcel) {
        stringName = parcel.readString()
        infoMsgString = parcel.readString()
        moreInfoMsgString = parcel.readString()
        moreInfoURL = parcel.readString()
        type = parcel.readString()
        id = parcel.readString()
        // Any nonzero byte counts as selected, although writeToParcel only ever writes 1 or 0.
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Same order as the Parcel constructor reads
        parcel.writeString(stringName)
        parcel.writeString(infoMsgString)
        parcel.writeString(moreInfoMsgString)
        parcel.writeString(moreInfoURL)
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeByte(if (isSelected) 1.toByte() else 0.toByte())
    }

    /**
     * Leaves every string null and isSelected false.
     */
    constructor()

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaxExtraInfo> {
            override fun createFromParcel(parcel: Parcel): PaxExtraInfo {
                return PaxExtraInfo(parcel)
            }

            override fun newArray(size: Int): Array<PaxExtraInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
