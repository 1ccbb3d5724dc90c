package net.talriria.face.iad.capture.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference
import net.talriria.android.idlive.face.camera.controller.CameraController
import net.talriria.face.iad.capture.LicenseException
import net.talriria.face.iad.capture.internal.ActivityOptionsParcel
import net.talriria.face.iad.capture.internal.ActivityResultParcel
import net.talriria.face.iad.capture.internal.CancelResultAction
import net.talriria.face.iad.capture.internal.CaptureButtonFactory
import net.talriria.face.iad.capture.internal.CaptureFileCache
import net.talriria.face.iad.capture.internal.FaceOverlayLayout
import net.talriria.face.iad.capture.internal.HintTextViewFactory
import net.talriria.face.iad.capture.internal.PreviewViewFactory
import net.talriria.face.iad.capture.internal.ProgressBarFactory
import net.talriria.face.iad.capture.internal.RingView
import net.talriria.face.iad.capture.internal.TakePhotoAction
import net.talriria.idlfdetection.InternalFaceDetectorLicense

/**
 * Face capture screen: the camera preview behind a frosted overlay with an ellipse for the face,
 * a hint line, a capture button and a progress bar. Start it through [FaceIadActivityContract]
 * after the licence was set; without a licence it ends at once with an error result.
 */
class FaceIadActivity : AppCompatActivity() {

    /** The camera the capture button takes the photo with, once one is open. */
    internal var cameraController: CameraController? = null

    private lateinit var captureButton: RingView
    private lateinit var progressBar: ProgressBar

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            InternalFaceDetectorLicense.isLicensedSet()
        } catch (e: LicenseException) {
            finishWithError(e)
            return
        }
        intent.getParcelableExtra<ActivityOptionsParcel>(EXTRA_OPTIONS)?.options
            ?: return finishWithError(IllegalArgumentException("FaceIadActivityOptions are missing"))

        CaptureFileCache.contextRef = WeakReference(applicationContext)

        val match = ViewGroup.LayoutParams.MATCH_PARENT
        captureButton = CaptureButtonFactory(this)().also { it.setOnClickListener(TakePhotoAction(this)) }
        progressBar = ProgressBarFactory(this)()
        setContentView(RelativeLayout(this).apply {
            addView(PreviewViewFactory(this@FaceIadActivity)())
            addView(FaceOverlayLayout(this@FaceIadActivity), RelativeLayout.LayoutParams(match, match))
            addView(HintTextViewFactory(this@FaceIadActivity)())
            addView(captureButton)
            addView(progressBar)
        })
    }

    /** Once a photo is requested: no second request, and progress is shown until the result. */
    internal fun updateUiState() {
        captureButton.isEnabled = false
        progressBar.visibility = View.VISIBLE
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        CancelResultAction(this)()
    }

    private fun finishWithError(error: Throwable) {
        val result = FaceIadActivityResult(UseCaseActivityResultStatus.Error, null, null, error)
        setResult(Activity.RESULT_CANCELED, createResultIntent(result))
        finish()
    }

    companion object {
        internal const val EXTRA_OPTIONS = "net.talriria.face.iad.capture.OPTIONS"
        internal const val EXTRA_RESULT = "net.talriria.face.iad.capture.RESULT"

        @JvmStatic
        fun createResultIntent(result: FaceIadActivityResult): Intent =
            Intent().putExtra(EXTRA_RESULT, ActivityResultParcel(result))
    }
}
