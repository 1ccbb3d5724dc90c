/*
 * Holds the look and output settings of a selfie capture screen as a Parcelable, so it can travel
 * in an Intent or Bundle. The companion init reads default text, colors and a size from resources
 * through Context helpers and wraps them in nested label and button configs. It returns an
 * instance using the front camera, full image quality and no width or output path. All fields but
 * frameColor are var, so callers can change the defaults after init.
 */
package com.solteria.okaycam.config

import android.content.Context
import android.os.Parcelable
import com.solteria.okaycam.R
import com.solteria.okaycam.utils.getCompatColor
import com.solteria.okaycam.utils.getDimension
import kotlinx.parcelize.Parcelize

@Parcelize
data class OkaySelfieConfig(
    var topLabel: OkaySelfieLabelConfig,
    val frameColor: Int,
    var bottomFrameColor: Int,
    var captureBtnColor: Int,
    var switchBtnConfig: OkaySelfieSwichBtnConfig,
    var confirmBtnConfig: OkayCamBtnConfig,
    var retakeBtnConfig: OkayCamBtnConfig,
    var defaultCameraFacing: CameraFacing,
    var width: Int?,
    var imageQuality: Float,
    var outputPath: String?
) : Parcelable {

    companion object {
        /**
         * Lets Java callers write OkaySelfieConfig.init(context) without going through Companion.
         */
        @JvmStatic
        fun init(context: Context) :OkaySelfieConfig{
            val topLabelText =  context.getString(R.string.default_seflie_label)
            val topLabelTextColor =  context.getCompatColor(R.color.colorLabel)
            val topLabelTextSize =  context.getDimension(R.dimen.txt_size_label)
            val labelConfig = OkaySelfieLabelConfig(topLabelText,topLabelTextColor, topLabelTextSize)

            val frameColor =  context.getCompatColor(R.color.colorFrameSelfie)
            val bottomFrameColor =  context.getCompatColor(R.color.colorSelfieBottomFrame)

            val captureBtnColor =  context.getCompatColor(R.color.colorCaptureBtn)

            val switchBtnColor =  context.getCompatColor(R.color.colorSwitchBtn)
            // The second argument, true, makes the switch-camera button visible by default.
            val switchBtnConfig = OkaySelfieSwichBtnConfig(switchBtnColor,true)

            val confirmBtnColor =  context.getCompatColor(R.color.colorConfirm)
            val confirmBtnTextColor =  context.getCompatColor(R.color.colorConfirmText)
            val confirmBtnConfig = OkayCamBtnConfig(confirmBtnColor,confirmBtnTextColor)

            val retakeBtnColor =  context.getCompatColor(R.color.colorRetake)
            val retakeBtnTextColor =  context.getCompatColor(R.color.colorRetakeText)
            val retakeBtnConfig = OkayCamBtnConfig(retakeBtnColor,retakeBtnTextColor)
            val defaultCameraFacing = CameraFacing.FRONT

            // Arguments are positional and must match the constructor order; width and outputPath
            // stay null.
            return OkaySelfieConfig(labelConfig,frameColor,bottomFrameColor,captureBtnColor,switchBtnConfig,confirmBtnConfig,retakeBtnConfig,defaultCameraFacing,null,1.0f ,null )
        }
    }
}
