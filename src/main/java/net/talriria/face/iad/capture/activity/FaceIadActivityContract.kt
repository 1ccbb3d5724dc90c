package net.talriria.face.iad.capture.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import net.talriria.face.iad.capture.internal.ActivityOptionsParcel
import net.talriria.face.iad.capture.internal.ActivityResultParcel

/**
 * Starts [FaceIadActivity] with [FaceIadActivityOptions] and reads its [FaceIadActivityResult].
 */
class FaceIadActivityContract : ActivityResultContract<FaceIadActivityOptions, FaceIadActivityResult>() {

    override fun createIntent(context: Context, input: FaceIadActivityOptions): Intent =
        Intent(context, FaceIadActivity::class.java)
            .putExtra(FaceIadActivity.EXTRA_OPTIONS, ActivityOptionsParcel(input))

    /**
     * An intent without a result (the activity was closed by the system) counts as canceled.
     */
    @Suppress("DEPRECATION")
    override fun parseResult(resultCode: Int, intent: Intent?): FaceIadActivityResult =
        intent?.getParcelableExtra<ActivityResultParcel>(FaceIadActivity.EXTRA_RESULT)?.result
            ?: FaceIadActivityResult(UseCaseActivityResultStatus.Canceled, null, null, null)
}
