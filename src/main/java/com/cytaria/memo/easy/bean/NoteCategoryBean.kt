/*
 * Parcelable so a category can be passed in an Intent or Bundle. writeToParcel writes the five
 * properties, and CREATOR reads them back through the primary constructor.
 */
package com.cytaria.memo.easy.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A row of the category table. Built-in categories: 1 "默认" (type 1), 2 "工作" (type 2),
 * 3 "待办" (type 3); user-made ones are type 4.
 */
data class NoteCategoryBean(
    var type: Int,
    var name: String,
    var nameCount: Int,
    var id: Long = 0,
    var sortValue: Int = Int.MAX_VALUE
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(name)
        parcel.writeInt(nameCount)
        parcel.writeLong(id)
        parcel.writeInt(sortValue)
    }

    override fun describeContents() = 0

    companion object {
        /** The category a new note falls into when none is chosen. */
        @JvmField
        val DEFAULT = NoteCategoryBean(1, "默认", 0, 1, 1)

        @JvmField
        val CREATOR = object : Parcelable.Creator<NoteCategoryBean> {
            // Reads must follow writeToParcel's order: type, name, nameCount, id, sortValue. name
            // was written from a non-null String, so the !! holds.
            override fun createFromParcel(parcel: Parcel) = NoteCategoryBean(
                parcel.readInt(), parcel.readString()!!, parcel.readInt(), parcel.readLong(), parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<NoteCategoryBean>(size)
        }
    }
}
