/*
 * Holds every setting for the camera screen: labels, frame, timer, buttons, capture settings,
 * crop, output width, image quality, full-screen, preview, instruction and auto-capture. It also
 * carries them between Android components as a Parcel. `init` fills every field from app resources
 * and fixed values. `writeToParcel` and `CREATOR` must read and write the same fields in the same
 * order. Nested configs delegate to their own `writeToParcel` and `CREATOR`, so their layouts must
 * match too. Each nullable field is written as a 0/1 presence int, followed by the value only when
 * the int is 1.
 */
package com.solteria.okaycam.config

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt
import com.solteria.okaycam.R
import com.solteria.okaycam.utils.getCompatColor
import com.solteria.okaycam.utils.getDimension

data class OkayCamConfig(
    var topLabel: OkayCamLabelConfig,
    var bottomLabel: OkayCamLabelConfig,
    var frame: OkayCamFrameConfig,
    var timer: OkayCamTimerConfig,
    var showOverlay: Boolean,
    @ColorInt
    var captureBtnColor: Int,
    var captureConfig: CaptureConfigPair,
    var confirmBtnConfig: OkayCamBtnConfig,
    var retakeBtnConfig: OkayCamBtnConfig,
    var torchBtnEnabled: Boolean,
    var crop: Boolean,
    var width: Int?,
    var imageQuality: Float,
    var fullScreen: Boolean,
    var preview: OkayCamPreviewConfig?,
    var instruction: OkayCamInstruction?,
    var showPreviewInstruction: Boolean?,
    var autoCapture: Boolean?
) : Parcelable {

    /**
     * `idType` is not a constructor parameter, so it is never parcelled and is left out of
     * `equals`, `hashCode` and `copy`. A restored instance always gets `IdType.ID` again.
     */
    internal val idType = IdType.ID

    companion object {
        /**
         * Lets Java callers use `OkayCamConfig.init(context)` without going through `Companion`.
         */
        @JvmStatic
        fun init(context: Context): OkayCamConfig {
            // Both labels share `colorLabel` and `txt_size_label`. The frame sets only a color,
            // with no size or content. The capture pair gets two fixed configs, one starting with
            // 0 and one with 5. `showOverlay` is the only top-level Boolean set to true. `width`,
            // `preview` and `instruction` are null, and `imageQuality` is 1f.
            return OkayCamConfig(
                OkayCamLabelConfig(
                    context.getString(R.string.default_top_label),
                    getCompatColor(
                        context,
                        R.color.colorLabel
                    ),
                    getDimension(
                        context,
                        R.dimen.txt_size_label
                    )
                ),
                OkayCamLabelConfig(
                    context.getString(R.string.default_bottom_label),
                    getCompatColor(
                        context,
                        R.color.colorLabel
                    ),
                    getDimension(
                        context,
                        R.dimen.txt_size_label
                    )
                ),
                OkayCamFrameConfig(
                    null,
                    getCompatColor(
                        context,
                        R.color.colorFrame
                    ),
                    null
                ),
                OkayCamTimerConfig(
                    getCompatColor(
                        context,
                        R.color.colorTimerBg
                    ),

                    getCompatColor(
                        context,
                        R.color.colorTimer
                    )
                ),
                true,
                getCompatColor(
                    context,
                    R.color.colorCaptureBtn
                ),
                CaptureConfigPair(
                    OkayCamCaptureConfig(0, false, null, false),
                    OkayCamCaptureConfig(5, true, null, false)
                ),
                OkayCamBtnConfig(
                    getCompatColor(
                        context,
                        R.color.colorConfirm
                    ),
                    getCompatColor(
                        context,
                        R.color.colorConfirmText
                    )
                ),
                OkayCamBtnConfig(
                    getCompatColor(
                        context,
                        R.color.colorRetake
                    ),
                    getCompatColor(
                        context,
                        R.color.colorRetakeText
                    )
                ),
                false,
                false,
	            null,
	            1f,
                false,
                null,
                null,
                false,
                false
            )
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<OkayCamConfig> {
            override fun createFromParcel(parcel: Parcel): OkayCamConfig = with(parcel) {

                // Arguments are read strictly in the order `writeToParcel` writes them. Any change
                // in one without the other shifts every later read onto the wrong bytes.
                return OkayCamConfig(
                    OkayCamLabelConfig.CREATOR.createFromParcel(parcel),
                    OkayCamLabelConfig.CREATOR.createFromParcel(parcel),
                    OkayCamFrameConfig.CREATOR.createFromParcel(parcel),
                    OkayCamTimerConfig.CREATOR.createFromParcel(parcel),
                    readInt() != 0,
                    readInt(),
                    CaptureConfigPair.CREATOR.createFromParcel(parcel),
                    OkayCamBtnConfig.CREATOR.createFromParcel(parcel),
                    OkayCamBtnConfig.CREATOR.createFromParcel(parcel),
                    readInt() != 0,
                    readInt() != 0,
                    when (readInt()) {
                        // A 0 flag means `width` was null and no value follows. Otherwise the next
                        // int is the width, so width 1080 is stored as 1 then 1080.
                        0 -> null
                        else -> readInt()
                    },
                    readFloat(),
                    readInt() != 0,
                    when (readInt()) {
                        // The nested preview bytes are present only after a nonzero flag. Reading
                        // them after a 0 flag would consume the next field's data.
                        0 -> null
                        else -> OkayCamPreviewConfig.CREATOR.createFromParcel(parcel)
                    },
                    when (readInt()) {
                        0 -> null
                        else -> OkayCamInstruction.CREATOR.createFromParcel(parcel)
                    },
                    when (readInt()) {
                        // Nullable Booleans take up to two ints: null is 0, true is 1,1 and false
                        // is 1,0.
                        0 -> null
                        else -> readInt() != 0
                    },
                    when (readInt()) {
                        0 -> null
                        else -> readInt() != 0
                    }
                )
            }

            override fun newArray(size: Int): Array<OkayCamConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is the contract that `createFromParcel` depends on. Nested configs write
     * inline with no length prefix, so their sizes must also match their own readers.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            topLabel.writeToParcel(dest, flags)
            bottomLabel.writeToParcel(dest, flags)
            frame.writeToParcel(dest, flags)
            timer.writeToParcel(dest, flags)
            // Booleans are stored as 1 or 0 and read back with `!= 0`.
            writeInt(if (showOverlay) 1 else 0)
            writeInt(captureBtnColor)
            captureConfig.writeToParcel(dest, flags)
            confirmBtnConfig.writeToParcel(dest, flags)
            retakeBtnConfig.writeToParcel(dest, flags)
            writeInt(if (torchBtnEnabled) 1 else 0)
            writeInt(if (crop) 1 else 0)
            if (width == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // `width` is a mutable property, so the null check above cannot smart-cast it;
                // `!!` restates that it is non-null here.
                writeInt(width!!)
            }
            // `imageQuality` is non-null and has no presence flag, matching the plain
            // `readFloat()` on the reading side.
            writeFloat(imageQuality)
            writeInt(if (fullScreen) 1 else 0)
            if (preview == null) {
                writeInt(0)
            } else {
                writeInt(1)
                preview!!.writeToParcel(dest, flags)
            }
            if (instruction == null) {
                writeInt(0)
            } else {
	            writeInt(1)
	            instruction!!.writeToParcel(dest, flags)
            }
            // The presence int comes first, then the value. This keeps null distinct from false
            // when the config is restored.
            if (showPreviewInstruction == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if(showPreviewInstruction!!) 1 else 0)
            }
            if (autoCapture == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if(autoCapture!!) 1 else 0)
            }
        }
    }
}
