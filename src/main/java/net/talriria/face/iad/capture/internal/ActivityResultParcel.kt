/*
 * Serializes a FaceIadActivityResult as its status, written as a Serializable, followed by up to
 * three optional nested parcelables for captured data, payload and error. Each nested parcelable
 * is written only when that part is present. Because the count varies, the reading constructor
 * makes three guarded reads and sorts whatever arrives by its runtime type. The restored result is
 * null when the status is missing or is not a UseCaseActivityResultStatus.
 */
package net.talriria.face.iad.capture.internal

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.internal.Ref
import net.talriria.face.iad.capture.CapturedFaceIadData
import net.talriria.face.iad.capture.activity.FaceIadActivityResult
import net.talriria.face.iad.capture.activity.UseCaseActivityResultStatus
import net.talriria.face.iad.capture.payload.FaceIadPayload

internal class ActivityResultParcel : Parcelable {
    val result: FaceIadActivityResult?
    var capturedDataParcel: CapturedDataParcel? = null
    var payloadParcel: FilePayloadParcel? = null
    var errorParcel: ErrorParcel? = null

    constructor(result: FaceIadActivityResult) {
        this.result = result
        // The wrapper fields are set only for non-null parts, which is what lets writeToParcel
        // skip absent ones.
        result.capturedData?.also { capturedDataParcel = CapturedDataParcel(it) }
        result.payload?.also { payloadParcel = FilePayloadParcel(it) }
        result.error?.also { errorParcel = ErrorParcel(it) }
    }

    @Suppress("DEPRECATION")
    private constructor(parcel: Parcel) {
        val status = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readSerializable(
                ActivityResultParcel::class.java.classLoader,
                UseCaseActivityResultStatus::class.java
            )
        } else {
            parcel.readSerializable()
        } as? UseCaseActivityResultStatus
        // These holders let the companion helper fill three outputs from one call.
        val capturedData: Ref.ObjectRef<CapturedFaceIadData?> = Ref.ObjectRef()
        val payload: Ref.ObjectRef<FaceIadPayload?> = Ref.ObjectRef()
        val error: Ref.ObjectRef<Throwable?> = Ref.ObjectRef()
        // Three attempts match the most parcelables ever written. For example, a result with
        // captured data and an error writes two, so the third call finds dataAvail() at 0 and
        // reads nothing.
        readParcelableInto(parcel, this, capturedData, payload, error)
        readParcelableInto(parcel, this, capturedData, payload, error)
        readParcelableInto(parcel, this, capturedData, payload, error)
        // Without a status, any parts that were read are discarded.
        result = status?.run { FaceIadActivityResult(this, capturedData.element, payload.element, error.element)}
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // When result is null, not even the status is written.
        result?.let { result ->
            parcel.writeSerializable(result.status)
            capturedDataParcel?.let {
                parcel.writeParcelable(it, flags)
            }
            payloadParcel?.let {
                parcel.writeParcelable(it, flags)
            }
            errorParcel?.let {
                parcel.writeParcelable(it, flags)
            }
        }
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityResultParcel> = object : Parcelable.Creator<ActivityResultParcel> {
            override fun createFromParcel(parcel: Parcel): ActivityResultParcel =
                ActivityResultParcel(parcel)

            override fun newArray(size: Int): Array<ActivityResultParcel?> = arrayOfNulls(size)
        }

        private val TAG = ActivityResultParcel::class.simpleName

        /**
         * Reads one parcelable and stores its content in the holder matching its type.
         * Unrecognized types are ignored, and a second object of the same type overwrites the
         * first.
         */
        private fun readParcelableInto(
            parcel: Parcel,
            w: ActivityResultParcel,
            capturedData: Ref.ObjectRef<CapturedFaceIadData?>,
            payload: Ref.ObjectRef<FaceIadPayload?>,
            error: Ref.ObjectRef<Throwable?>
        ) {
            if (parcel.dataAvail() != 0) {
                val parcelable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    parcel.readParcelable(
                        w::class.java.classLoader,
                        Parcelable::class.java
                    )
                } else {
                    parcel.readParcelable<Parcelable>(w::class.java.classLoader)
                }
                when (parcelable) {
                    is CapturedDataParcel -> capturedData.element = parcelable.capturedData
                    is FilePayloadParcel -> payload.element = parcelable.payload
                    is ErrorParcel -> error.element = parcelable.error
                    else -> {}
                }
            }
        }
    }
}
