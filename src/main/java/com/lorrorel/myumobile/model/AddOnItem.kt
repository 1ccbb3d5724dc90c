package com.lorrorel.myumobile.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A plan or add-on that can be bought. count is the detail reply's return code: null or 0 when
 * the item was found. desc holds the detail rows, one a line.
 */
@Parcelize
class AddOnItem(
    val purchaseKey: String,
    val name: String,
    val amountValue: Double,
    val vidonzEligible: String,
    val count: Int?,
    val desc: String,
    val imageUrl: String
) : Parcelable
