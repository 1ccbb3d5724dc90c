/*
 * Ends the face IAD activity as canceled by setting RESULT_CANCELED with a result whose status is
 * Canceled and whose captured data, payload and error are all null, then finishing.
 */
package net.talriria.face.iad.capture.internal

import android.app.Activity
import net.talriria.face.iad.capture.activity.FaceIadActivity
import net.talriria.face.iad.capture.activity.FaceIadActivityResult
import net.talriria.face.iad.capture.activity.UseCaseActivityResultStatus

internal class CancelResultAction(
    private val activity: FaceIadActivity,
) : () -> Unit {
    override fun invoke() {
        val result = FaceIadActivityResult(
            status = UseCaseActivityResultStatus.Canceled,
            capturedData = null,
            payload = null,
            error = null,
        )
        // The result is set before finish() so that the caller receives it.
        activity.setResult(Activity.RESULT_CANCELED, FaceIadActivity.createResultIntent(result))

        activity.finish()
    }
}
