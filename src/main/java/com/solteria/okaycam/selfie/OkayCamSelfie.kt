/*
 * Runs a selfie capture screen on top of BaseCameraActivity and reports a single outcome through
 * OkaySelfieResultManager. The start() method stores the caller's listener and passes the config
 * and license as intent extras. The activity then styles its views from that config and wires the
 * buttons once the camera is running. A capture writes to a target file, and a coroutine then
 * rescales and recompresses the image off the main thread. The image is then shown in
 * ImageActivity, and confirming it there reports success and finishes. Capture or camera errors
 * report failure and finish.
 */
package com.solteria.okaycam.selfie

import android.app.Activity
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts

import com.solteria.okaycam.BaseCameraActivity
import com.solteria.okaycam.R
import com.solteria.okaycam.config.CameraFacing
import com.solteria.okaycam.config.OkaySelfieConfig
import com.solteria.okaycam.imageView.ImageActivity
import com.solteria.okaycam.utils.BitmapUtils
import com.solteria.okaycam.utils.FileUtils
import com.solteria.okaycam.utils.Logger

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OkayCamSelfie: BaseCameraActivity() {
    lateinit var config: OkaySelfieConfig
    lateinit var license: String

    var imageFile: File = File("")

    lateinit var flipButton: ImageView
    lateinit var captureButton: ImageView
    lateinit var backButton: ImageView
    lateinit var topLabelView: TextView
    lateinit var bottomFrame: FrameLayout

    /** job */
    var processingJob: Job? = null

    /** result */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::handleActivityResult)

    /**
     * Called when ImageActivity returns. Code 103 means the image was confirmed and ends the flow,
     * and a cancel only re-enables capture so the user can retake the photo.
     */
    private fun handleActivityResult(result: ActivityResult) {
        // 103: image confirmed in ImageActivity
        if (result.resultCode == 103) {
            // Enable capture button
            captureButton.isEnabled = true

            // Add list to capture result
            val imageList = result.data?.getStringArrayListExtra("EXTRA_IMG_LIST") ?: listOf()
            // A missing or empty list still reports success, with an empty path.
            val filePath = if (imageList.isNotEmpty()) imageList[0] else ""
            OkaySelfieResultManager.setResult(true, filePath, null)
            finish()
        }

        // Canceled in ImageActivity
        if (result.resultCode == Activity.RESULT_CANCELED) {
            // Enable capture button
            captureButton.isEnabled = true
        }
    }

    companion object {
        @JvmStatic
        fun start(
            activity: Activity,
            license: String,
            config: OkaySelfieConfig = OkaySelfieConfig.init(activity),
            resultListener: ((Boolean, String?, Exception?) -> Unit)? = null
        ) {
            // The listener lives in the shared result manager rather than the intent, because a
            // lambda cannot travel as an extra. Passing null replaces any earlier listener.
            OkaySelfieResultManager.onResult = resultListener

            // format and prepare license
            val license = if (license.contains(":")) license.split(":")[0] else license

            // prepare intent
            val intent = Intent(activity, OkayCamSelfie::class.java)
            intent.putExtra("EXTRA_CONFIG", config)
            intent.putExtra("EXTRA_LICENSE", license)

            // The camera screen opens without a transition animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

            activity.startActivity(intent)
        }
    }

    override fun focusEnabled(): Boolean {
        return false
    }

    override fun layout(): Int? {
        return R.layout.activity_okay_selfie
    }

    override fun initialCameraFacing(): Int {
        // Any facing other than FRONT falls back to the back lens.
        val facing = if (config.defaultCameraFacing == CameraFacing.FRONT) CameraCharacteristics.LENS_FACING_FRONT
        else CameraCharacteristics.LENS_FACING_BACK

        Logger.log("facing => " + facing)

        return facing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both extras must be present, so starting the activity other than through start() throws
        // here. They are read before super.onCreate so the lateinit fields are set before
        // base-class setup might call initialCameraFacing or onLicenseReceived.
        config = intent.getParcelableExtra("EXTRA_CONFIG")!!
        license = intent.getStringExtra("EXTRA_LICENSE")!!
        // Set before super.onCreate so the base class sees the half-screen size when it builds the
        // preview.
        setPreviewScreenSize(PreviewScreenSize.HALF_SCREEN)
        super.onCreate(savedInstanceState)

        Logger.log("config => " + config)

        flipButton = findViewById(R.id.imgFlip)
        captureButton = findViewById(R.id.imgCapture)
        backButton = findViewById(R.id.imgBack)
        topLabelView = findViewById(R.id.txtTopLabel)
        bottomFrame = findViewById(R.id.frmBottom)

        val overlayImagePreview: ImageView = findViewById(R.id.imgOverlay)
        val topFrame: FrameLayout = findViewById(R.id.frmTopLabel)
        val paddingLeftView: View = findViewById(R.id.viewLeft)
        val paddingRightView: View = findViewById(R.id.viewRight)

        // topLabel destructures in the order text, color, size.
        val (labelText, labelColor, labelSize) = config.topLabel
        topLabelView.text = labelText
        topLabelView.setTextColor(labelColor)
        topLabelView.textSize = labelSize
        bottomFrame.setBackgroundColor(config.bottomFrameColor)

        captureButton.setColorFilter(config.captureBtnColor)

        flipButton.setColorFilter(config.switchBtnConfig.color)
        flipButton.visibility = if (config.switchBtnConfig.show) View.VISIBLE else View.GONE
    }

    override fun onStop() {
        super.onStop()
        // Only an unfinished processing job is cancelled, and the spinner and capture button are
        // then reset. Otherwise returning to the screen would leave capture disabled.
        if (processingJob?.isActive == true) {
            processingJob?.cancel()
            showProgress(show = false)
            captureButton.isEnabled = true
        }
    }

    override fun onCameraStarted() {
        // Listeners are attached only once the camera has started, so taps before that do nothing.
        flipButton.setOnClickListener(::onFlipClicked)
        captureButton.setOnClickListener(::onCaptureClicked)
        backButton.setOnClickListener(::onBackClicked)
    }

    /**
     * Any camera or capture error ends the activity with a failed result.
     */
    override fun onError(exception: Exception) {
        OkaySelfieResultManager.setResult(false, null, exception)
        finish()
    }

    override fun onLicenseReceived(): String? {
        return license
    }

    private fun onFlipClicked(view: View) {
        flipCamera()
    }

    private fun onCaptureClicked(view: View) {
        // Disabled to block a second capture while one is in flight. It is re-enabled when
        // ImageActivity returns 103 or cancel, or when onStop cancels processing.
        captureButton.isEnabled = false

        // get target file
        var targetFile = config.outputPath?.let { File(it) }
        Logger.log("$targetFile => ${targetFile?.exists()}")

        // Use given target file
        if (targetFile?.isFile == true && targetFile.exists()) {
            // An existing regular file at outputPath is kept as the target. A null, missing or
            // directory path falls through to a generated file.
            Unit
        }

        // Generate new file
        else {
            targetFile = FileUtils.generateFile(this)
        }

        // Capture photo
        takePhoto(targetFile, ::onCaptureFailed, {
            // The job runs on Main so the UI calls inside it are allowed. The job is kept so
            // onStop can cancel it.
            processingJob = CoroutineScope(Dispatchers.Main).launch {
                processBitmapIfNecessary(targetFile.absolutePath)
            }
        })
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    internal fun onCaptureFailed(exception: Exception) {
        onError(exception)
    }

    /**
     * Decodes the capture, optionally scales it to config.width, and saves it back over the same
     * path at config.imageQuality.
     */
    internal fun processBitmap(imagePath: String) {
        var bitmap = BitmapUtils.convertToBitmap(imagePath)
        // Resize to the configured width, if any
        if (config.width != null) {
            bitmap = BitmapUtils.scaleBitmap(bitmap, config.width!!)
        }
        BitmapUtils.saveBitmap(bitmap, imagePath, config.imageQuality)
    }

    /**
     * Shows progress on Main, does the blocking decode and save on IO, then hides progress and
     * opens the preview back on Main. If the job is cancelled during the IO step, the coroutine
     * stops when withContext resumes, and the preview is not opened.
     */
    internal suspend fun processBitmapIfNecessary(imagePath: String) {
        showProgress("Processing image ...", true)
        withContext(Dispatchers.IO) {
            processBitmap(imagePath)
        }
        showProgress(show = false)
        showImagePreview(imagePath)
    }

    /**
     * Launched through resultLauncher so the outcome returns to handleActivityResult.
     */
    private fun showImagePreview(imagePath: String) {
        val intent = Intent(this, ImageActivity::class.java)
        intent.putExtra("EXTRA_IMG_LIST", arrayListOf(imagePath))
        intent.putExtra("EXTRA_CROPPED", true)
        intent.putExtra("EXTRA_CONFIRM_BTN_CONFIG", config.confirmBtnConfig)
        intent.putExtra("EXTRA_RETAKE_BTN_CONFIG", config.retakeBtnConfig)
        resultLauncher.launch(intent)
    }

}
