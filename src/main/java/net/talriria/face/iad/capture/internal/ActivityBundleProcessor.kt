/*
 * Finishes the capture activity once a processed bundle arrives. It pairs the bundle bytes with
 * the captured image already stored in the shared reference, wraps both in an Ok result, and
 * returns that through the activity result intent. The reference must be filled before process
 * runs, or the non-null assertion throws.
 */
package net.talriria.face.iad.capture.internal

import android.app.Activity
import kotlin.jvm.internal.Ref
import net.talriria.android.idlive.face.iad.camera.process.BundleProcessor
import net.talriria.face.iad.capture.CapturedFaceIadData
import net.talriria.face.iad.capture.activity.FaceIadActivity
import net.talriria.face.iad.capture.activity.FaceIadActivityResult
import net.talriria.face.iad.capture.activity.UseCaseActivityResultStatus
import net.talriria.face.iad.capture.payload.FaceIadPayload

internal class ActivityBundleProcessor(
    private val activity: FaceIadActivity,
    private val capturedRef: Ref.ObjectRef<CapturedFaceIadData?>
) : BundleProcessor {
    override fun process(bundle: ByteArray) {
        val result = FaceIadActivityResult(
            UseCaseActivityResultStatus.Ok,
            capturedRef.element!!,
            FaceIadPayload(bundle),
            null
        )
        @Suppress("DEPRECATION")
        activity.setResult(Activity.RESULT_OK, FaceIadActivity.createResultIntent(result))
        activity.finish()
    }
}
