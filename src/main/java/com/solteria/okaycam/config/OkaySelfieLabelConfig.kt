/*
 * Parcelable top label settings: its text, color and size, all mutable.
 */
package com.solteria.okaycam.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OkaySelfieLabelConfig(var text:String,var color: Int, var size: Float): Parcelable {}
