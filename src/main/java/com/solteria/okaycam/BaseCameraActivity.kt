package com.solteria.okaycam

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.ImageReader
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.transition.TransitionManager
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.MeteringPointFactory
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File
import java.security.GeneralSecurityException
import java.util.Date
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * @description Base activity which acts as a wrapper to device's camera features
 * @exception Fails when [Manifest.permission] is denied
 */
abstract class BaseCameraActivity : AppCompatActivity() {

    /**
     * getLicense is native, so the library must be loaded before onCreate reads the license.
     */
    init {
        try {
            System.loadLibrary("solteria-lib")
        } catch (e: Exception) {
            System.loadLibrary("libinnov8tif-lib.so")
        }
    }

    /**
     * Instance of CameraX camera.
     */
    protected var camera: Camera? = null

    /**
     * Use case for image capture.
     */
    private var imageCapture: ImageCapture? = null

    /**
     * The current camera facing.
     */
    private var mCurrentCameraFacing: Int? = null

    /**
     * Camera manager.
     */
    private var manager: CameraManager? = null

    /**
     * Store permission status.
     */
    private lateinit var permissionStatus: SharedPreferences

    /**
     * Use case for image preview.
     */
    private var preview: Preview? = null

    /**
     * View finder to preview image from camera.
     */
    private lateinit var viewFinder: PreviewView

    /**
     * Custom size (Full screen, half, and one third)
     */
    private var previewScreenSize = PreviewScreenSize.THIRD_OF_SCREEN

    /**
     * Permission to be requested.
     */
    private var permissions: Array<String> = arrayOf()

    /**
     * Specific permission that is denied.
     */
    private var whichPermissionDenied: String = ""

    /**
     * Whether tap to focus is enabled.
     *
     * @return True to focus on touch.
     */
    abstract fun focusEnabled(): Boolean

    /**
     * Initial facing [CameraSelector.LENS_FACING_FRONT] or [CameraSelector.LENS_FACING_BACK].
     *
     * @return Lens facing.
     */
    abstract fun initialCameraFacing(): Int

    /**
     * Layout to be inflated into the content frame.
     *
     * @return Null if there is no layout. Else, return the layout id.
     */
    abstract fun layout(): Int?

    /**
     * Called after the camera has been started.
     */
    abstract fun onCameraStarted()

    /**
     * When an exception or error is received from a method or strategy.
     *
     * @param exception The exception received.
     */
    abstract fun onError(exception: Exception)

    /**
     * Get license key used to validate the SDK license.
     */
    abstract fun onLicenseReceived(): String?

    /**
     * Reference to [ActivityResultLauncher].
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // Only RESULT_OK re-checks permissions here. onResume runs requestPermission
                    // again whenever the activity returns from the settings screen.
                    if (isAllPermissionGranted(permissions)) {
                        onPermissionGranted()
                    } else {
                        onPermissionFailed()
                    }
                }
            })

    /**
     * Initiate scanning process.
     *
     * @param savedInstanceState Current state saved of this activity, if any.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_base)

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !SecurityChecker.isSecure(this)) {
            onError(RuntimeException("The application cannot be run due to security check issue."))
        }

        // Stays false unless a license decrypts, parses and passes every check below. Decryption
        // failure and an empty key both leave it false.
        var valid = false

        if (!TextUtils.isEmpty(onLicenseReceived())) {
            val license = getLicense()
            val key = onLicenseReceived()
            val appPackageName = application.packageName
            if (TextUtils.isEmpty(key)) {
                throw NullPointerException("The key can't be null")
            }
            var decrypted: String? = null
            try {
                decrypted = LicenseDecryptor.decrypt(license, key)
            } catch (e: GeneralSecurityException) {
                // A license that cannot be decrypted is treated as invalid
            }
            // Decrypted license: <package>-<version>-<expiry in millis>
            if (!TextUtils.isEmpty(decrypted)) {
                // A decrypted license has exactly three dash-separated parts: package name,
                // licensed version and expiry in epoch milliseconds. Any other count leaves the
                // license invalid without logging.
                val parts = decrypted!!.split("-")
                if (parts.size == 3) {
                    val licensee = parts[0]
                    val licensedVersion = parts[1]
                    // An expiry that is not a number becomes 0, which the check below rejects like
                    // an expired license.
                    val expiry = try {
                        parts[2].toLong()
                    } catch (e: NumberFormatException) {
                        0L
                    }
                    // The license must name this app's package and expire after the current
                    // moment. Only then is the version compared.
                    if (licensee == appPackageName && expiry != 0L && Date().before(Date(expiry))) {
                        val licensed = licensedVersion.split(".")
                        val current = "1.2.11".split(".")
                        var covered = true
                        // Each licensed component must be at least the SDK's own. For example,
                        // licensed "1.3.0" against "1.2.11" compares 1≥1 and 3≥2 and is covered.
                        // Licensed "1.1.99" fails at 1<2.
                        for (i in current.indices) {
                            // The last version component is not compared
                            if (i != current.size - 1 && licensed[i].toInt() < current[i].toInt()) {
                                covered = false
                                break
                            }
                        }
                        valid = covered
                    }
                    if (!valid) {
                        Log.e(
                            "License Exception",
                            "OkayCam SDK version => 1.2.11. License is only valid for licensee '$licensee' version $licensedVersion."
                        )
                    }
                }
            }
        }

        if (!valid) {
            onError(RuntimeException("Invalid license key"))
        }

        // Android 13 and above use READ_MEDIA_IMAGES in place of storage reads. Android 10 to 12
        // no longer request write access.
        permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionsT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionsQ
        } else {
            permissionsAll
        }

        viewFinder = findViewById(R.id.viewFinder)
        SecurityChecker.applyProtection(this)

        // The subclass layout goes into frmContent, above the view finder declared in
        // activity_camera_base.
        layout()?.let {
            val view: View = layoutInflater.inflate(it, null, false)
            findViewById<FrameLayout>(R.id.frmContent).addView(view)
        }

        // Holds the flag that tells requestPermission whether permissions were requested before.
        permissionStatus = getSharedPreferences("permissionStatus", Context.MODE_PRIVATE)
    }

    /**
     * Turn off the torch when paused.
     */
    override fun onPause() {
        super.onPause()
        // Safe before the camera is bound, because turnOnTorch ignores a null camera.
        turnOnTorch(false)
    }

    /**
     * Ensure that permissions are properly handled.
     *
     * @param requestCode  The request code.
     * @param permissions  The requested permissions.
     * @param grantResults The grant results of the requested permissions.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes are ignored here.
        when {
            (requestCode == RC_PERMISSION) -> if (isAllPermissionGranted(grantResults)) {
                onPermissionGranted()
            } else {
                onPermissionFailed()
            }
            else -> {

            }
        }
    }

    /**
     * Requests [Manifest.permission] and shows the content.
     */
    override fun onResume() {
        super.onResume()
        //1. check permissions
        requestPermission()
        //2. show content
        findViewById<FrameLayout>(R.id.frmContent).visibility = View.VISIBLE
    }

    /**
     * Custom cropper screen size
     *
     * @param previewSize Full screen, half screen and 1/3 of screen.
     */
    fun setPreviewScreenSize(previewSize: PreviewScreenSize) {
        this.previewScreenSize = previewSize
    }

    /**
     * SHow or hide progress.
     *
     * @param msg The message of progress.
     * @param show True to show, false to hide.
     */
    fun showProgress(msg: String = "Loading", show: Boolean) {
        // Hiding the progress does not bring frmContent back. onResume makes it visible again. The
        // message is updated even when hiding.
        if (show) {
            findViewById<FrameLayout>(R.id.frmContent).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.llProgress).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.txtProgress).text = msg
    }

    /**
     * Capture and write photo to output file.
     *
     * @param photoFile The destination for the saved image
     * @param onFailed  When photo captured could not be written onFailed. See [ImageCapture.OnImageSavedCallback]
     * @param onCaptured Handle captured photo accordingly.
     */
    fun takePhoto(
        photoFile: File, onFailed: (Exception) -> Unit,
        onCaptured: () -> Unit
    ) {
        // Set up image capture listener, which is triggered after photo has been taken
        imageCapture?.let {
            val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
            it.takePicture(outputOptions, ContextCompat.getMainExecutor(this),
                object : ImageCapture.OnImageSavedCallback {
                    override fun onError(exception: ImageCaptureException) {
                        Log.d("TAG", "Photo capture failed: ${exception.message}")
                        onFailed.invoke(exception)
                    }

                    override fun onImageSaved(value: ImageCapture.OutputFileResults) {
                        onCaptured.invoke()
                    }
                })
        }
    }

    /**
     * This will turn camera flash light.
     *
     * @param enabled Set true to enable, false to disable.
     */
    fun turnOnTorch(enabled: Boolean = true) {
        val camera = camera
        if (camera != null) {
            val cameraControl = camera.cameraControl
            cameraControl?.enableTorch(enabled)
        }
    }

    /**
     * Pick the CameraX aspect ratio closest to the given dimensions.
     *
     * @param width  Width of the image
     * @param height Height of the image
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        // The long side is divided by the short side, so orientation does not matter. For example,
        // 1080x1920 gives 1.78 and becomes 16:9, while 3000x4000 gives 1.33 and becomes 4:3. Ties,
        // including the infinity from a zero side, choose 4:3.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * Get the first [ImageReader] output size of the given camera.
     *
     * @see CameraManager.getCameraCharacteristics
     */
    private fun findBestPreview(cameraFacing: Int): Size {
        manager =
            applicationContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager?
        val map = manager
            ?.getCameraCharacteristics(cameraFacing.toString())
            ?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)

        return map!!.getOutputSizes(ImageReader::class.java)[0]
    }

    /**
     * License data held by the native library.
     */
    private external fun getLicense(): String

    /**
     * Check whether all permissions are accepted or not.
     *
     * @param results Entire result after permission has been requested and given.
     * @return True if all are accepted, else false.
     */
    private fun isAllPermissionGranted(results: IntArray?): Boolean {
        // An empty result array counts as not granted. A permission request that is interrupted
        // reports no results.
        if (results != null && results.isNotEmpty()) {
            for (permission in results) {
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Check whether all given permissions are granted, remembering the first denied one.
     *
     * @param permissions to be evaluated
     * @return True if granted.
     */
    private fun isAllPermissionGranted(permissions: Array<out String>): Boolean {
        // Records the first denied permission so requestPermission can ask about its rationale. It
        // is reset after each granted one, so it ends as "" when everything is granted. An empty
        // array counts as all granted.
        for (permission in permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                whichPermissionDenied = permission
                return false
            }
            whichPermissionDenied = ""
        }
        return true
    }

    /**
     * When permission has been denied.
     */
    private fun onPermissionFailed() {
        // onError is reported before finish, so the subclass sees the refusal while the activity
        // is still alive.
        onError(RuntimeException("User refused to grant permission."))
        finish()
    }

    /**
     * When all permissions are granted.
     */
    private fun onPermissionGranted() {
        // Posted so startCamera runs after viewFinder is attached and has a display to read.
        // onCameraStarted runs as soon as startCamera has scheduled binding, possibly before
        // camera and imageCapture exist.
        viewFinder.post {
            startCamera(mCurrentCameraFacing ?: initialCameraFacing())
            onCameraStarted()
        }
    }

    /**
     * Quit the scanning screen.
     */
    override fun onBackPressed() {
        // Subclasses learn of the cancellation through onError before the activity finishes.
        onError(RuntimeException("User cancelled the activity."))
        super.onBackPressed()
    }

    /**
     * Ensure that all permissions are requested and granted.
     */
    private fun requestPermission() {
        if (!isAllPermissionGranted(permissions)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, whichPermissionDenied)) {
                AlertDialog.Builder(this)
                    .apply {
                        setTitle(R.string.app_name)
                        setMessage("Grant all permissions to continue.")
                        setPositiveButton("Grant") { dialog, _ ->
                            dialog.cancel()
                            ActivityCompat.requestPermissions(
                                this@BaseCameraActivity,
                                permissions, RC_PERMISSION
                            )
                        }
                        setNegativeButton("EXIT") { dialog, _ ->
                            dialog.cancel()
                            onPermissionFailed()
                        }
                    }
                    .show()
            } else {
                // This flag is set after every request attempt, so on the first run it is false
                // and the request goes straight to the system. Later, with no rationale to show,
                // Android R and above request again, while older versions send the user to the
                // app's settings screen.
                if (permissionStatus.getBoolean(Manifest.permission.CAMERA, false)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        ActivityCompat.requestPermissions(
                            this, permissions,
                            RC_PERMISSION
                        )
                    } else {
                        AlertDialog.Builder(this)
                            .apply {
                                setTitle(R.string.app_name)
                                setMessage("Grant all permissions to continue.")
                                setPositiveButton("SETTINGS") { dialog, _ ->
                                    dialog.cancel()
                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    val uri: Uri = Uri.fromParts("package", packageName, null)
                                    intent.data = uri
                                    activityResultLauncher.launch(intent)
                                }
                                setNegativeButton("EXIT") { dialog, _ ->
                                    dialog.cancel()
                                    onPermissionFailed()
                                }
                            }
                            .show()
                    }
                } else {
                    ActivityCompat.requestPermissions(
                        this, permissions,
                        RC_PERMISSION
                    )
                }
            }
            // Marks that permissions have been requested at least once, whichever branch above
            // ran.
            val editor = permissionStatus.edit()
            editor.putBoolean(Manifest.permission.CAMERA, true)
            editor.apply()
        } else {
            onPermissionGranted()
        }
    }

    /**
     * Show the focus indicator around the touched point for one second.
     *
     * @param x Horizontal position of the touch.
     * @param y Vertical position of the touch.
     */
    private fun showFocusAnimation(x: Float, y: Float) {
        // Animates the margin change that moves the indicator to the touch point.
        TransitionManager.beginDelayedTransition(findViewById(R.id.rootView))
        val params =
            findViewById<ImageView>(R.id.imgFocus).layoutParams as RelativeLayout.LayoutParams
        params.setMargins(
            x.toInt() - findViewById<ImageView>(R.id.imgFocus).width / 2,
            y.toInt() - findViewById<ImageView>(R.id.imgFocus).height / 2,
            0, 0
        )
        findViewById<ImageView>(R.id.imgFocus).layoutParams = params
        findViewById<ImageView>(R.id.imgFocus).visibility = View.VISIBLE
        // Each tap schedules its own hide after 1000 ms. An earlier pending hide is not cancelled,
        // so a quick second tap may disappear in under a second.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                findViewById<ImageView>(R.id.imgFocus).visibility = View.GONE
            }, 1000
        )
    }

    /**
     * Start preview image from camera.
     *
     * @param cameraFacing Camera facing specified from derived class whether front or back camera.
     */
    private fun startCamera(cameraFacing: Int) {
        // New instance
        if (mCurrentCameraFacing == null || mCurrentCameraFacing != cameraFacing) {
            // Set before the provider is ready, so a second call with the same facing made before
            // binding finishes is ignored.
            mCurrentCameraFacing = cameraFacing
            val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
            cameraProviderFuture.addListener({
                // Used to bind the lifecycle of cameras to the lifecycle owner
                val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()
                // Rotation is read once at bind time. Both use cases keep it until the next
                // rebind.
                val rotation = viewFinder.display.rotation
                Log.d("TAG", "display rotation => $rotation")
                val metrics = DisplayMetrics()
                viewFinder.display.getRealMetrics(metrics)
                findViewById<RelativeLayout>(R.id.rootView).setBackgroundColor(Color.BLACK)

                val width = metrics.widthPixels
                val height = metrics.heightPixels
                if (previewScreenSize == PreviewScreenSize.HALF_SCREEN) { // half screen
                    // The preview height follows the screen's aspect ratio. For example,
                    // measuredWidth 1080 on a 1080x2400 screen gives 1080*2400/1080 = 2400.
                    // Multiplying before dividing keeps the integer result from truncating early.
                    viewFinder.minimumHeight = viewFinder.measuredWidth*height/width
                    viewFinder.scaleType = PreviewView.ScaleType.FIT_START
                } else if (previewScreenSize == PreviewScreenSize.THIRD_OF_SCREEN) {
                    // The minimum height is one screen width, centred vertically. FULL_SCREEN
                    // leaves the layout as inflated.
                    viewFinder.minimumHeight = metrics.widthPixels
                    val params = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                    viewFinder.layoutParams = params
                }

                preview = Preview.Builder()
                    .setTargetRotation(rotation)
                    .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                    .build()

                imageCapture = ImageCapture.Builder()
                    .setTargetRotation(rotation)
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                    .build()

                // Select the requested camera
                val cameraSelector = CameraSelector.Builder()
                    .requireLensFacing(cameraFacing)
                    .build()

                viewFinder.setOnTouchListener { view, event ->
                    if (!focusEnabled()) {
                        return@setOnTouchListener false
                    }
                    if (event.action != MotionEvent.ACTION_DOWN) {
                        return@setOnTouchListener false
                    }
                    // The indicator is positioned in rootView coordinates, so the view finder's
                    // own offset is added to the touch y. The metering point below uses view
                    // coordinates.
                    showFocusAnimation(event.x, event.y + viewFinder.y)
                    Log.d("CC", "focusing => ${event.x},${event.y}")
                    val factory: MeteringPointFactory = viewFinder.meteringPointFactory
                    factory.createPoint(event.x, event.y).also {
                        val action: FocusMeteringAction = FocusMeteringAction.Builder(it).build()
                        val control = camera?.cameraControl
                        if (control != null)
                            control.startFocusAndMetering(action)
                    }
                    // Keeps click handling and accessibility consistent with a custom touch
                    // listener.
                    view.performClick()
                    true
                }

                // Releases the use cases of the previous facing so the new selector can be bound.
                // A binding failure is logged, and reported through onError when no camera was
                // bound yet.
                try {
                    // Unbind use cases before rebinding
                    cameraProvider
                        .unbindAll()
                    camera =
                        cameraProvider
                            .bindToLifecycle(
                                this, cameraSelector,
                                preview, imageCapture
                            )
                    // Attach the viewfinder's surface provider to preview use case
                    preview?.setSurfaceProvider(viewFinder.surfaceProvider)
                } catch (exc: Exception) {
                    Log.d("TAG", "Use case binding failed")
                    if (camera == null) onError(exc)
                }
            }, ContextCompat.getMainExecutor(this))
        }
    }

    fun flipCamera() {
        // A facing that is null or back switches to front. Only front switches to back.
        val facing = when (mCurrentCameraFacing) {
            CameraSelector.LENS_FACING_FRONT -> CameraSelector.LENS_FACING_BACK
            else -> CameraSelector.LENS_FACING_FRONT
        }
        startCamera(facing)
    }

    companion object {
        private const val RC_PERMISSION = 101
        private const val RC_SETTING = 102
        const val RC_IMAGE = 103
        const val RC_IMG_VIEW = 104
        private val permissionsAll = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        )
        private val permissionsQ = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
        )
        private val permissionsT = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES,
        )

        /**
         * Value of the 4:3 aspect ratio.
         * This in used to detect if aspect ratio Is 4:3 regarding this value.
         */
        private const val RATIO_4_3_VALUE = 4.0 / 3.0

        /**
         * Value of the 16:9 aspect ratio.
         * This in used to detect if aspect ratio Is 16:9 regarding this value.
         */
        private const val RATIO_16_9_VALUE = 16.0 / 9.0
    }

    enum class PreviewScreenSize {
        FULL_SCREEN, HALF_SCREEN, THIRD_OF_SCREEN
    }
}
