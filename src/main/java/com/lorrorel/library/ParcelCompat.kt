/*
 * Adds the flagged nullable read and write from ParcelUtils as Parcel extensions; reads must
 * follow the same order as the writes.
 */
package com.lorrorel.library

import android.os.Parcel
import android.os.Parcelable

/** [ParcelUtils.readTypedObject] as an extension, for Kotlin models. */
fun <T : Parcelable> Parcel.readTypedObjectCompat(creator: Parcelable.Creator<T>): T? = ParcelUtils.readTypedObject(this, creator)

fun <T : Parcelable> Parcel.writeTypedObjectCompat(value: T?, flags: Int) = ParcelUtils.writeTypedObject(this, value, flags)
