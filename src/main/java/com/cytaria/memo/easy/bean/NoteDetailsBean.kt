/*
 * Carries a note between screens as a Parcelable. writeToParcel and createFromParcel must keep the
 * same field order, since a Parcel holds only a sequence of values with no names.
 */
package com.cytaria.memo.easy.bean

import android.os.Parcel
import android.os.Parcelable

/** A row of the note table; content is kept there as JSON (EditDataTypeConverter). */
data class NoteDetailsBean(
    var createTime: Long = System.currentTimeMillis(),
    var categoryId: Long = 0,
    var id: Long = 0,
    var title: String = "",
    var content: List<EditDataBean> = ArrayList(),
    var contentText: String = "",
    var tagName: String = "",
    var tagColor: Int = 0,
    var isStar: Boolean = false,
    var isLock: Boolean = false,
    var isRecycle: Boolean = false,
    var isDone: Boolean = false,
    var backgroundPath: String? = null,
    var updateTime: Long = System.currentTimeMillis(),
    var remindTime: Long? = null,
    var remindEventId: Long? = null,
    var wallpaper: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(createTime)
        parcel.writeLong(categoryId)
        parcel.writeLong(id)
        parcel.writeString(title)
        // content travels as one JSON string through EditDataTypeConverter and is read back
        // through the same converter, so the items need no Parcelable of their own.
        parcel.writeString(EditDataTypeConverter().toJson(content))
        parcel.writeString(contentText)
        parcel.writeString(tagName)
        parcel.writeInt(tagColor)
        // The four flags travel as one array in the order isStar, isLock, isRecycle, isDone, and
        // the reader indexes it 0 to 3 in that order.
        parcel.writeBooleanArray(booleanArrayOf(isStar, isLock, isRecycle, isDone))
        parcel.writeString(backgroundPath)
        parcel.writeLong(updateTime)
        // writeValue, unlike writeLong, records null, so a note without a reminder keeps null here
        // after the round trip.
        parcel.writeValue(remindTime)
        parcel.writeValue(remindEventId)
        parcel.writeString(wallpaper)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NoteDetailsBean> {
            override fun createFromParcel(parcel: Parcel): NoteDetailsBean {
                val createTime = parcel.readLong()
                val categoryId = parcel.readLong()
                val id = parcel.readLong()
                val title = parcel.readString()!!
                val content = EditDataTypeConverter().fromJson(parcel.readString()!!)
                val contentText = parcel.readString()!!
                val tagName = parcel.readString()!!
                val tagColor = parcel.readInt()
                // readBooleanArray needs the array length to match what was written, hence the
                // size of 4.
                val flags = BooleanArray(4).also { parcel.readBooleanArray(it) }
                // The remaining reads sit inside the argument list. Kotlin evaluates arguments
                // left to right, which keeps them in write order: backgroundPath, updateTime,
                // remindTime, remindEventId, wallpaper.
                return NoteDetailsBean(
                    createTime, categoryId, id, title, content, contentText, tagName, tagColor,
                    flags[0], flags[1], flags[2], flags[3], parcel.readString(), parcel.readLong(),
                    parcel.readValue(Long::class.java.classLoader) as Long?,
                    parcel.readValue(Long::class.java.classLoader) as Long?, parcel.readString()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<NoteDetailsBean>(size)
        }
    }
}
