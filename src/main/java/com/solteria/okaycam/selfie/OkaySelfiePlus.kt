/*
 * Runs a face capture screen for a caller and hands the outcome to OkaySelfieResultManager. start
 * stores the caller's listener and launches this activity with a colon-joined license. onCreate
 * splits that license, checks the first part with LibChecker, registers the capture launcher, sets
 * the second part as the FaceDetector license and launches capture. handleResult saves the
 * returned selfie as a JPEG and the payload to a file, then reports a JSON string. Every path that
 * reports a result also posts finish, so the activity closes after the result is handed over.
 */
package com.solteria.okaycam.selfie

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.solteria.okaycam.R
import com.solteria.okaycam.security.LibChecker
import com.solteria.okaycam.utils.BitmapUtils
import com.solteria.okaycam.utils.FileUtils
import com.solteria.okaycam.utils.ImageConverter
import net.talriria.android.idlive.face.detection.local.FaceDetectorOptions
import net.talriria.android.idlive.face.iad.camera.controller.IadOptions
import net.talriria.face.iad.capture.License
import net.talriria.face.iad.capture.LicenseException
import net.talriria.face.iad.capture.LicenseType
import net.talriria.face.iad.capture.activity.FaceIadActivityContract
import net.talriria.face.iad.capture.activity.FaceIadActivityOptions
import net.talriria.face.iad.capture.activity.FaceIadActivityResult
import net.talriria.face.iad.capture.activity.UseCaseActivityResultStatus
import org.json.JSONObject

class OkaySelfiePlus : AppCompatActivity() {

    private lateinit var okayCamLicense: String
    private lateinit var iadLicense: String

    private lateinit var faceIadLauncher: ActivityResultLauncher<FaceIadActivityOptions>

    /**
     * Defers finishing to a later main-thread message so the current method runs to its end first.
     * finishIfAlive ignores repeats, so several posts from one path close the activity once.
     */
    private fun postFinish() {
        Handler(Looper.getMainLooper()).post { finishIfAlive() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_okay_selfie_plus)

        // The extra holds two keys joined by ':'. For example, "a:b" splits into two parts, while
        // "a:b:c" gives three parts and is rejected below.
        intent.getStringExtra("EXTRA_LICENSE")?.let { license ->

            val licenseArray = license.split(":")
            if (licenseArray.size != 2) {
                // Invalid license format
                OkaySelfieResultManager.setResult(false, null, Exception("Invalid license format"))
                postFinish()
                // Leaves only the lambda, so control falls through to the final postFinish, a
                // repeat that finishIfAlive ignores.
                return@let
            }

            okayCamLicense = licenseArray[0]
            iadLicense = licenseArray[1]

            // The first part is checked by LibChecker together with the app's package name. Only a
            // passing key registers the launcher, so the other paths never receive a capture
            // result.
            if (!TextUtils.isEmpty(okayCamLicense) && LibChecker.isValidKey("LICENSE_SECRET_PLACEHOLDER", okayCamLicense, application.packageName)) {

                // Initialize ActivityResultLauncher with a contract
                registerLauncher()

                try {
                    License.setLicense(iadLicense, LicenseType.FaceDetector)

                    // Create options for ActivityContract
                    val iadOptions = IadOptions.createIadOptions(IadOptions.PayloadSize.Normal)
                    val faceDetectorOptions = FaceDetectorOptions.createFaceDetectorOptions(true)

                    // On recreation the launcher is registered again to receive the pending result,
                    // and capture is not started a second time.
                    if (savedInstanceState == null) {
                        faceIadLauncher.launch(FaceIadActivityOptions(iadOptions, faceDetectorOptions))
                    }

                } catch (ex: LicenseException) {
                    // Rewraps the license error as a plain Exception that carries only its
                    // message. This catch must come before the general one, which would otherwise
                    // take it.
                    val exception = Exception(ex.message)
                    OkaySelfieResultManager.setResult(false, null, exception)
                    postFinish()
                } catch (ex: Exception) {
                    OkaySelfieResultManager.setResult(false, null, ex)
                    postFinish()
                }
                // Because let is inline, this returns from onCreate and not just the lambda. It
                // skips the final postFinish, so the activity stays open while capture runs.
                return
            } else {
                // Invalid key
                OkaySelfieResultManager.setResult(false, null, Exception("Invalid license key"))
                postFinish()
            }
        }
        // Finish when the license is missing or rejected
        postFinish()
    }

    private fun registerLauncher() {
        // registerForActivityResult must run before the activity reaches STARTED, and calling it
        // from onCreate satisfies that.
        faceIadLauncher = registerForActivityResult(FaceIadActivityContract()) { result ->
            handleResult(result)
        }
    }

    private fun finishIfAlive() {
        if (!isFinishing && !isDestroyed) {
            finish()
        }
    }

    private fun handleResult(result: FaceIadActivityResult) {
        when (result.status) {
            UseCaseActivityResultStatus.Ok -> {
                try {
                    // Get TALRIRIA Face image
                    val talririaFaceImage = result.capturedData?.selfie ?: throw IllegalStateException("Selfie is null")
                    val payload = result.payload?.content ?: throw IllegalStateException("Payload is null")

                    // Prepare a file for selfie and payload
                    val selfie = FileUtils.generateFile(this, privateStorage = false)
                    val bundle = FileUtils.generateFile(this, privateStorage = false, selfie = false)

                    // Save bitmap
                    ImageConverter.convertTalririaImageToBitmap(talririaFaceImage).let {
                        // Quality 0.5 becomes JPEG quality 50. A failed write ends in the catch
                        // below.
                        check(BitmapUtils.saveBitmap(it, selfie.absolutePath, 0.5f)) { "Selfie not saved" }
                    }
                    // The payload is written raw to its own file, but the JSON below carries it as
                    // Base64 text and does not include this file's path.
                    bundle.writeBytes(payload)
                    // The reported string has the form {"selfie": absolute JPEG path, "bundle":
                    // Base64 of the payload}. NO_WRAP keeps the Base64 on one line without
                    // newlines.
                    val result = JSONObject().apply {
                        put("selfie", selfie.absolutePath)
                        put("bundle", Base64.encodeToString(payload, Base64.NO_WRAP))
                    }.toString()

                    OkaySelfieResultManager.setResult(true, result, null)
                } catch (e: Exception) {
                    OkaySelfieResultManager.setResult(false, null, e)
                } finally {
                    postFinish()
                }
                return
            }

            UseCaseActivityResultStatus.Canceled -> {
                OkaySelfieResultManager.setResult(false, null, Exception("User cancelled"))
                postFinish()
            }

            UseCaseActivityResultStatus.Error -> {
                Log.e("OkaySelfiePlus", "OkaySelfiePlus error: ${result.error}")
                // result.error is turned into text with toString, and the listener sees that text
                // as the exception message.
                OkaySelfieResultManager.setResult(false, null, Exception(result.error.toString()))
                postFinish()
            }

            else -> {}
        }
    }

    companion object {
        /**
         * Starts SelfiePlus with intent data and result listener.
         *
         * @param activity Calling activity
         * @param license OkayCam & Talriria SDK License (separated with ':')
         * @param resultListener Listener to handle success/failure of selfie capture
         * Success - success of selfie capture
         * String? - selfie and Talriria payload bundle JSON String
         * Exception? - exception if failed to process selfie
         */
        @JvmStatic
        fun start(activity: Activity, license: String, resultListener: ((Boolean, String?, Exception?) -> Unit)? = null) {
            // The listener lives in a global object, so calling start again before a result
            // arrives replaces the earlier listener. A null listener makes every setResult do
            // nothing.
            OkaySelfieResultManager.onResult = resultListener
            val intent = Intent(activity, OkaySelfiePlus::class.java)
            intent.putExtra("EXTRA_LICENSE", license)
            activity.startActivity(intent)
        }
    }
}
