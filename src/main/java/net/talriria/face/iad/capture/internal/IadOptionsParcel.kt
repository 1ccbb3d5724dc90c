/*
 * Moves IadOptions across a Parcel by flattening its InternalIadOptions into a Size plus three
 * Serializable fields, then rebuilding it on read. writeToParcel and the private constructor,
 * reached through CREATOR, must handle the fields in the same order: size, frame options,
 * processing options and face options. On API 33 and later, the typed readSerializable overload is
 * used. Older releases use the deprecated untyped overload with a safe cast.
 */
package net.talriria.face.iad.capture.internal

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.Size
import net.talriria.android.idlive.face.iad.camera.controller.IadOptions

/**
 * Binary representation of [IadOptions]
 * */
internal class  IadOptionsParcel : Parcelable {
    internal val options: IadOptions?

    constructor(options: IadOptions) {
        this.options = options
    }

    private constructor(parcel: Parcel) {
        val size: Size = parcel.readSize()
        // This class's loader is passed to the typed reads so that the Serializable option classes
        // can be resolved.
        val tempClassLoader = this::class.java.classLoader
        val frameOptions: FrameOptions?
        val processingOptions: ProcessingOptions
        val faceOptions: FaceOptions?

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            frameOptions =
                parcel.readSerializable(
                    tempClassLoader,
                    FrameOptions::class.java
                )
            // Processing options are mandatory, because a null value makes !! throw
            // NullPointerException. Frame options and face options may be null.
            processingOptions = parcel.readSerializable(
                tempClassLoader,
                ProcessingOptions::class.java
            )!!
            faceOptions =
                parcel.readSerializable(
                    tempClassLoader,
                    FaceOptions::class.java
                )
        } else {
            @Suppress("DEPRECATION")
            frameOptions = parcel.readSerializable() as? FrameOptions
            processingOptions = (parcel.readSerializable() as? ProcessingOptions)!!
            @Suppress("DEPRECATION")
            faceOptions = parcel.readSerializable() as? FaceOptions
        }

        options = IadOptions(
            InternalIadOptions(size, frameOptions, processingOptions, faceOptions)
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // When options or its internalIadOptions is null, nothing is written, so the parcel then
        // holds none of the four fields.
        options?.internalIadOptions?.let { options ->
            parcel.writeSize(options.size)
            parcel.writeSerializable(options.frameOptions)
            parcel.writeSerializable(options.processingOptions)
            parcel.writeSerializable(options.faceOptions)
        }
    }

    internal companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IadOptionsParcel> {
            override fun createFromParcel(parcel: Parcel): IadOptionsParcel {
                return IadOptionsParcel(parcel)
            }

            override fun newArray(size: Int): Array<IadOptionsParcel?> {
                return Array(size) { null }
            }

        }
    }
}
