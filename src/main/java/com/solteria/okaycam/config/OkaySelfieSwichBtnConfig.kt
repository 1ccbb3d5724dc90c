/*
 * Parcelable switch-camera button settings: its color and whether it is shown.
 */
package com.solteria.okaycam.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OkaySelfieSwichBtnConfig(var color: Int,var show: Boolean): Parcelable {}
