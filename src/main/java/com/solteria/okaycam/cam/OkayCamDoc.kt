/*
 * Runs a manual document capture screen: a camera preview with a frame overlay, labels, an
 * optional instruction card and a torch toggle, all set up from an OkayCamConfig passed in the
 * intent. Capture is a queue of steps, one per capture config. processCaptureQueue takes one step
 * at a time, picks its output file and torch state, then captures at once or after a countdown,
 * handing the rest of the queue to the capture callback. When the queue is empty, image processing
 * runs in a coroutine. ImageActivity's answer, or any error, is reported through
 * OkayCamResultManager and closes the screen. onStop stops a pending countdown and onStart repeats
 * that step.
 */
package com.solteria.okaycam.cam

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Size
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import com.solteria.okaycam.BaseCameraActivity
import com.solteria.okaycam.DocCaptureFailedReference
import com.solteria.okaycam.DocFileCaptureLambda
import com.solteria.okaycam.DocPhotosLambda
import com.solteria.okaycam.ProcessDocImagesLambda
import com.solteria.okaycam.R
import com.solteria.okaycam.config.IdType
import com.solteria.okaycam.config.OkayCamCaptureConfig
import com.solteria.okaycam.config.OkayCamConfig
import com.solteria.okaycam.imageView.ImageActivity
import com.solteria.okaycam.utils.BitmapUtils
import com.solteria.okaycam.utils.CameraOverlay
import com.solteria.okaycam.utils.CropUtils
import com.solteria.okaycam.utils.DrawingListener
import com.solteria.okaycam.utils.FileUtils
import com.solteria.okaycam.utils.Logger
import com.solteria.okaycam.utils.PreciseCountdown
import com.solteria.okaycam.utils.changePercentage
import com.solteria.okaycam.utils.dp
import com.solteria.okaycam.utils.px
import java.io.File
import java.util.LinkedList
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class OkayCamDoc : BaseCameraActivity(), DrawingListener {

    //views
    private lateinit var captureButton: ImageView
    private lateinit var infoButton: ImageView
    private lateinit var torchButton: ImageView
    private lateinit var backButton: ImageView
    private lateinit var topLabel: TextView
    /**
     * Internal so that helpers outside this class that are handed this activity can reach the
     * overlay.
     */
    internal lateinit var cameraOverlay: CameraOverlay
    private lateinit var countdownBackground: ImageView
    private lateinit var countdownText: TextView
    private lateinit var bottomLabel: TextView
    private lateinit var topGuideline: Guideline
    private lateinit var bottomGuideline: Guideline
    private lateinit var instructionView: CardView
    private lateinit var instructionTitle: TextView
    private lateinit var refImage1View: ImageView
    private lateinit var refImage1Text: TextView
    private lateinit var refImage2Container: LinearLayout
    private lateinit var refImage2View: ImageView
    private lateinit var refImage2Text: TextView
    private lateinit var closeButton: Button

    /**
     * Processing job launched once the queue is empty. onStop cancels it only if it is still
     * active.
     */
    private var captureJob: Job? = null
    /**
     * This scope is not tied to the activity lifecycle. Work launched in it is cancelled only
     * through captureJob in onStop.
     */
    private val scope = CoroutineScope(EmptyCoroutineContext)
    internal val cropUtils = CropUtils()

    //data
    private lateinit var licenseKey: String
    /**
     * Holds one path per capture step, in step order. Each capture click resets it, and a
     * restarted countdown step drops its last entry.
     */
    internal var photoPaths: ArrayList<String> = ArrayList()
    lateinit var config: OkayCamConfig
    /**
     * The running countdown, if any, kept so that onStop can stop it.
     */
    private var countdownTimer: PreciseCountdown? = null
    /**
     * Set while a countdown step is pending and cleared when it finishes. onStart uses it to run
     * the interrupted step again.
     */
    private var countdownRestart: (() -> Unit)? = null
    /**
     * Raw pixel size from displayMetrics, read before super.onCreate and used to size the default
     * full-screen frame.
     */
    var screenHeight = 0
    var screenWidth = 0
    /**
     * The user's torch choice. It applies only to steps without flash and is reset when
     * ImageActivity opens.
     */
    private var torchOn = false

    override fun initialCameraFacing() = 1

    override fun focusEnabled() = true

    override fun layout() = R.layout.activity_okay_cam

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both extras are required: the casts throw if the config or license is missing.
        config = intent.getParcelableExtra("EXTRA_CONFIG") as OkayCamConfig
        licenseKey = intent.getStringExtra("EXTRA_LICENSE") as String
        resources.displayMetrics.apply {
            Logger.log("width => ${px(context = this@OkayCamDoc, pixel = heightPixels)}")
            screenHeight = heightPixels
            screenWidth = widthPixels
        }
        super.onCreate(savedInstanceState)

        //find and assign views
        setupViews()
        // The overlay gets the screen height and this listener before it draws, so
        // onDrawingComplete can place the labels.
        cameraOverlay.screenHeight = screenHeight
        cameraOverlay.drawingListener = this
        backButton.setOnClickListener(::onBackClicked)
        torchButton.setOnClickListener(::onTorchClicked)
    }

    //called from camera overlay once the frame is drawn, to place the labels around it
    override fun onDrawingComplete() {
        topLabel.apply {
            val params = layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            // Puts the label 50 px above the frame top, measured from the label's own top. For
            // bTop 400 and a label 60 px tall, the margin is 400 - 110 = 290. The label heights
            // must already be measured, which holds once the overlay reports drawing complete.
            params.topMargin = (cameraOverlay.bTop - (this.height + 50)).toInt()
            layoutParams = params
        }

        bottomLabel.apply {
            val params = layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            // Puts the label below the frame bottom. For bBottom 900 and a label 60 px tall, the
            // margin is 900 + 110 = 1010.
            params.topMargin = (cameraOverlay.bBottom + (this.height + 50)).toInt()
            layoutParams = params
        }
    }

    private fun setupViews() {
        Logger.log("config => $config")

        captureButton = findViewById(R.id.imgCapture)
        infoButton = findViewById(R.id.info)
        torchButton = findViewById(R.id.torch)
        backButton = findViewById(R.id.imgBack)
        topLabel = findViewById(R.id.txtTopLabel)
        cameraOverlay = findViewById(R.id.camOverlay)
        countdownBackground = findViewById(R.id.imgCounterBg)
        countdownText = findViewById(R.id.txtCount)
        bottomLabel = findViewById(R.id.txtBottomLabel)
        topGuideline = findViewById(R.id.guidTop)
        bottomGuideline = findViewById(R.id.guideBottom)
        instructionView = findViewById(R.id.rootView_instruction)

        //setup screen
        setPreviewScreenSize(if (config.fullScreen) {
            if (config.frame.size == null) {
                config.frame.size = Size(
                    (screenWidth * 0.8).roundToInt(),
                    (screenHeight - (dp(this, 250f)))
                        .roundToInt()
                )
            }
            BaseCameraActivity.PreviewScreenSize.FULL_SCREEN
        } else {
            BaseCameraActivity.PreviewScreenSize.THIRD_OF_SCREEN
        })
        cameraOverlay.idType = config.idType
        //adjust guidelines for passport
        if (config.idType ==  IdType.PASSPORT) {
            topGuideline.changePercentage(0.1f)
            bottomGuideline.changePercentage(0.9f)
        }

        //setup top and bottom label
        config.topLabel.also {
            topLabel.text = it.text
            topLabel.textSize = it.size.toFloat()
            topLabel.setTextColor(it.color)
        }
        config.bottomLabel.also {
            bottomLabel.text = it.text
            bottomLabel.textSize = it.size.toFloat()
            bottomLabel.setTextColor(it.color)
        }

        //setup overlay and its color
        cameraOverlay.configureFrame(config.frame)
        config.timer.also {
            countdownBackground.setColorFilter(it.backgroundColor)
            countdownText.setTextColor(it.textColor)
        }
        // The overlay is shown only in the non-full-screen mode and only if showOverlay is set.
        cameraOverlay.configureOverlay(!config.fullScreen && config.showOverlay)

        //setup capture button
        captureButton.setColorFilter(config.captureBtnColor)

        //torch button for first capture
        if (!config.captureConfig.first.onFlash) {
            setTorchVisible(config.torchBtnEnabled)
        } else {
            setTorchVisible(false)
        }

        //instruction
        if (config.instruction != null) {
            // The instruction card and its views are set up only outside full screen. In any other
            // case those lateinit fields stay unset, and the info and close listeners are never
            // attached.
            if (!config.fullScreen) {
                instructionTitle = instructionView.findViewById(R.id.txtTitleReference)
                refImage1View = instructionView.findViewById(R.id.refImage1)
                refImage1Text = instructionView.findViewById(R.id.txtRefImage1Txt)
                refImage2Container = instructionView.findViewById(R.id.refImage2Layout)
                refImage2View = instructionView.findViewById(R.id.refImage2)
                refImage2Text = instructionView.findViewById(R.id.txtRefImage2Txt)
                closeButton = instructionView.findViewById(R.id.btnClose)

                val animation: Animation = AnimationUtils.loadAnimation(this, R.anim.slide_down)
                instructionView.startAnimation(animation);
                instructionView.visibility = View.VISIBLE
                infoButton.visibility = View.VISIBLE
                config.instruction!!.also {
                    instructionTitle.text = it.title.text
                    instructionTitle.textSize = it.title.size.toFloat()
                    instructionTitle.setTextColor(it.title.color)

                    // The image is either a drawable resource id or a String turned into a bitmap.
                    // Any other type leaves the view unchanged.
                    when (val imgResource = it.refImage1.img) {
                        is Int -> {
                            refImage1View.setImageDrawable(
                                ContextCompat.getDrawable(
                                    this, imgResource
                                )
                            )
                        }
                        is String -> {
                            refImage1View.setImageBitmap(BitmapUtils.convertToBitmap(imgResource))
                        }
                    }

                    refImage1Text.text = it.refImage1.title.text
                    refImage1Text.textSize = it.refImage1.title.size.toFloat()
                    refImage1Text.setTextColor(it.refImage1.title.color)

                    // The close button is tinted with the capture button colour.
                    closeButton.background.setColorFilter(config.captureBtnColor, PorterDuff.Mode.MULTIPLY)

                    // The second reference image is optional, and its container is shown only when
                    // it is present.
                    if (it.refImage2 != null) {
                        refImage2Container.visibility = View.VISIBLE
                        it.refImage2!!.also { refImage2 ->
                            when (val refImage2Resource = refImage2.img) {
                                is Int -> {
                                    refImage2View.setImageDrawable(
                                        ContextCompat.getDrawable(
                                            this, refImage2Resource
                                        )
                                    )
                                }
                                is String -> {
                                    refImage2View.setImageBitmap(BitmapUtils.convertToBitmap(refImage2Resource))
                                }
                            }
                            refImage2Text.text = refImage2.title.text
                            refImage2Text.textSize = refImage2.title.size.toFloat()
                            refImage2Text.setTextColor(refImage2.title.color)
                        }
                    }
                }
                closeButton.setOnClickListener(::hideInstruction)
                infoButton.setOnClickListener(::toggleInstruction)
            }
        }
    }

    override fun onCameraStarted() {
        // The capture listener is attached only after the camera starts, so earlier taps do
        // nothing.
        captureButton.setOnClickListener(::onCaptureClicked)
    }

    /**
     * Registered as a property initializer, so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    private val resultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            handleCameraResult(it)
        }

    private fun handleCameraResult(result: ActivityResult) {
        // Result code 104 from ImageActivity means the images were accepted: their paths are
        // reported as a success and the screen closes. Any other result leaves the screen open so
        // the user can capture again.
        if (result.resultCode == 104) {
            val imgList = result.data?.getStringArrayListExtra("EXTRA_IMG_LIST") ?: listOf<String>()
            println("imgList: ${imgList.size}")
            OkayCamResultManager.setResult(success = true, imgList = imgList, exception = null)
            finish()
        }
        //hide the torch button when the first capture uses flash
        if (!config.captureConfig.first.onFlash) {
            setTorchVisible(config.torchBtnEnabled)
        } else {
            setTorchVisible(false)
        }
    }

    internal fun gotoImageActivity(imgList: ArrayList<String>) {
        // The torch is switched off and its icon reset before the preview opens, so it is not left
        // lit.
        torchOn = false
        camera?.cameraControl?.enableTorch(false)
        torchButton.setImageDrawable(getDrawable(R.drawable.ic_torch_on))
        val intent = Intent(this, ImageActivity::class.java).apply {
            putStringArrayListExtra("EXTRA_IMG_LIST", imgList)
            putExtra("EXTRA_CROPPED", true)
            putExtra("EXTRA_CONFIRM_BTN_CONFIG", config.confirmBtnConfig)
            putExtra("EXTRA_RETAKE_BTN_CONFIG", config.retakeBtnConfig)
            putExtra("EXTRA_PREVIEW_CONFIG", config.preview)
            putExtra("EXTRA_SHOW_PREVIEW_INSTRUCTION", config.showPreviewInstruction)
            // ImageActivity receives the image quality status that cropUtils recorded.
            putExtra("EXTRA_STATUS_CHECK", cropUtils.imageQualityStatus)
        }
        resultLauncher.launch(intent)
    }

    /**
     * Clears any countdown shown, then reports the failure through onError, which ends the
     * activity.
     */
    internal fun onCapturingFailed(exception: Exception) {
        Logger.log("Photo capture failed: ${exception.message}")
        setCountdownText("")
        setCountdownVisible(false)
        onError(exception)
    }

    private fun setTorchVisible(visible: Boolean) {
        torchButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun onCaptureClicked(view: View) {
        // Disabled so a second tap cannot start another queue. It is enabled again only when the
        // queue empties.
        captureButton.isEnabled = false

        val queue: LinkedList<OkayCamCaptureConfig> = config.captureConfig.toList()
        photoPaths = arrayListOf()
        processCaptureQueue(queue = queue)
    }

    /**
     * Takes the next step from the queue. Callbacks for a finished capture receive the same queue
     * object, and the empty-queue branch is the final step.
     */
    internal fun processCaptureQueue(queue: LinkedList<OkayCamCaptureConfig>) {
        Logger.log("queue => $queue")
        if (queue.isNotEmpty()) {
            // This local config shadows the activity's config field. Activity-wide settings are
            // read through this.config.
            val config = queue.remove()
            val delay = config.delay
            val onFlash = config.onFlash
            var outputFile = if (config.outputPath != null) File(config.outputPath!!) else null

            //torch process
            if (!onFlash) {//if this config is off flash
                if (this.config.torchBtnEnabled) {
                    setTorchVisible(true)
                }
                camera?.cameraControl?.enableTorch(torchOn)
            } else {
                //disable torch button when on flash
                setTorchVisible(false)
                camera?.cameraControl?.enableTorch(onFlash)
            }


            Logger.log("$outputFile => ${outputFile?.exists()}")
            // isFile is false for a path that does not exist yet, so a configured outputPath is
            // used only if it is already an existing file. Otherwise a generated file is used.
            if (outputFile == null || !outputFile.isFile || !outputFile.exists()) {
                outputFile = FileUtils.generateFile(context = this)
            }
            // The path is recorded before the capture so that photoPaths keeps the order of the
            // steps.
            photoPaths.add(outputFile.absolutePath)
            // A delay of 0 captures at once. Any other delay runs a countdown first, and its
            // onFinished starts the capture.
            if (delay == 0) {
                takePhoto(photoFile = outputFile,
                    onFailed = DocCaptureFailedReference(this),
                    onCaptured = DocPhotosLambda(this, queue)
                )
            } else {
                val onFinish = DocFileCaptureLambda(this, outputFile, queue)
                // Repeats this step from the start if the countdown is stopped before it ends.
                countdownRestart = {
                    photoPaths.removeAt(photoPaths.lastIndex)
                    queue.addFirst(config)
                    processCaptureQueue(queue)
                }
                // The countdown runs for delay seconds and ticks every second. Each tick shows t /
                // 1000, truncated, so 2500 ms shows 2.
                object : PreciseCountdown(delay * 1000L, 1000) {
                    override fun onFinished() {
                        // Clearing the restart closure first keeps onStart from repeating a step
                        // that has already captured.
                        countdownRestart = null
                        setCountdownText("0")
                        onFinish.invoke()
                    }

                    override fun onTick(t: Long) {
                        setCountdownVisible(true)
                        setCountdownText("${(t / 1000).toInt()}")
                    }
                }.also {
                    // Kept so that onStop can stop a countdown that has not finished.
                    countdownTimer = it
                }.start()
            }
        } else {
            // Queue empty: every step has run. The button is enabled again, the countdown is
            // cleared, and processing starts on the main dispatcher.
            captureButton.isEnabled = true
            setCountdownText("")
            setCountdownVisible(false)
            captureJob = scope.launch(Dispatchers.Main, block = ProcessDocImagesLambda(this))
        }
    }

    private fun setCountdownVisible(visible: Boolean) {
        // Posted to the UI thread so these helpers can be called from any thread, including the
        // countdown callbacks.
        runOnUiThread {
            countdownBackground.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    private fun setCountdownText(text: String) {
        runOnUiThread {
            countdownText.text = text
        }
    }

    private fun hideInstruction(v: View) {
        val animation: Animation = AnimationUtils.loadAnimation(this, R.anim.slide_up)
        instructionView.startAnimation(animation);
        instructionView.visibility = View.GONE
    }

    private fun toggleInstruction(v: View) {
        // Switches the card between shown and hidden, sliding it up or down to match.
        if (instructionView.visibility == View.VISIBLE) {
            val animation: Animation = AnimationUtils.loadAnimation(this, R.anim.slide_up)
            instructionView.startAnimation(animation);
            instructionView.visibility = View.GONE

        } else {
            val animation: Animation = AnimationUtils.loadAnimation(this, R.anim.slide_down)
            instructionView.startAnimation(animation);
            instructionView.visibility = View.VISIBLE
        }
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun onTorchClicked(view: View) {
        // The icon shows the action a tap will take: while the torch is on, it shows the off icon.
        torchOn = torchOn.not()
        camera?.cameraControl?.enableTorch(torchOn)
        torchButton.setImageDrawable(getDrawable(if (torchOn) R.drawable.ic_torch_off else R.drawable.ic_torch_on))
    }

    override fun onError(exception: Exception) {
        // Every error ends the activity and reports failure with no image list.
        OkayCamResultManager.setResult(success = false, imgList = null, exception = exception)
        finish()
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen cancels image processing that is still running and stops a pending
        // countdown, so no delayed capture fires afterwards. The countdown starts again on return.
        captureJob?.also {
            if (it.isActive) {
                it.cancel()
                showProgress(show = false)
            }
        }
        countdownTimer?.stop()
    }

    override fun onStart() {
        super.onStart()
        // The closure is cleared before it runs, because running it starts a new countdown that
        // sets a fresh restart closure.
        countdownRestart?.also {
            countdownRestart = null
            it()
        }
    }

    /**
     * Supplies the license key read from the intent in onCreate.
     */
    override fun onLicenseReceived() = licenseKey

    companion object {
        @JvmStatic
        fun start(
            activity: Activity,
            license: String,
            config: OkayCamConfig = OkayCamConfig.init(activity),
            resultListener: ((success: Boolean, imagePaths: List<String>, exception: Exception?) -> Unit)? = null
        ) {
            // The listener is stored in OkayCamResultManager, which both capture activities report
            // to.
            OkayCamResultManager.onResult = resultListener

            // Only autoCapture == true opens the automatic variant. False or null opens this
            // manual screen.
            val intent = if(config.autoCapture == true) {
                Intent(activity, OkayCamAutoDoc::class.java)
            } else {
                Intent(activity, OkayCamDoc::class.java)
            }.apply {
                putExtra("EXTRA_CONFIG", config)
                putExtra("EXTRA_LICENSE",
                    if(license.contains(":")) {
                        license.split(":")[0]
                    } else {
                        license
                    }
                )
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }
            activity.startActivity(intent)
        }
    }
}
