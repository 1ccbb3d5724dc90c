/*
 * Checks whether this device's cameras suit the app and moves guidelines. checkCameraDevice first
 * rejects emulators through isEmulator. It then scans every camera that CameraManager reports and
 * folds their characteristics into four flags, which decide the single Boolean result.
 * changePercentage does not depend on the camera checks.
 */
package com.solteria.okaycam.utils

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.os.Build
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

/**
 * Helper function to change the percentage location of a Guideline in a ConstraintLayout
 */
fun Guideline.changePercentage(percent: Float) {
  // Assigning the changed params back, rather than only changing them in place, makes the view
  // request a new layout. guidePercent is a fraction of the parent, so 0.5 puts the guideline
  // halfway.
  val params = this.layoutParams as ConstraintLayout.LayoutParams
  params.guidePercent = percent
  this.layoutParams = params
}

/** check emulator and device camera features */
fun Context.checkCameraDevice(): Boolean {

  // Check if not virtual(emulator) device
  if (isEmulator()) {
    Log.d("OkayCam", "Emulator detected!!!")
    return false
  }

  val manager = this.getSystemService(Context.CAMERA_SERVICE) as CameraManager
  try {
    val cameraIdList = manager.cameraIdList

    // These flags build up across all cameras. Flash and autofocus become true if any one camera
    // has them, while one LEGACY or EXTERNAL camera is enough to reject the device.
    var isFlashlightSupported = false
    var isAutofocusSupported = false
    var isCameraLevelLegacy = false
    var isCameraLevelExternal = false

    for (id in cameraIdList) {
      val characteristics = manager.getCameraCharacteristics(id)
      if (characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)!!) {
        isFlashlightSupported = true
      }

      characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)?.let {
        for (mode in it) {
          // A camera counts as having autofocus when it lists any mode other than OFF, so a list
          // holding only OFF leaves the flag false.
          if (mode != CameraMetadata.CONTROL_AF_MODE_OFF) {
            isAutofocusSupported = true
            break
          }
        }
      }

      characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)?.let {
        if (it.toInt() == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
          isCameraLevelLegacy = true
        }
        if (it.toInt() == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL) {
          isCameraLevelExternal = true
        }
      }
    }
    if (isCameraLevelExternal) {
      return false
    }

    // For example, a back camera with flash and autofocus plus a LEGACY front camera gives false.
    // With no cameras at all, every flag stays false, so the result is false.
    return isFlashlightSupported && isAutofocusSupported && !isCameraLevelLegacy
  } catch (e: CameraAccessException) {
    e.printStackTrace()
    Log.d("OkayCam", e.message.toString())
  }

  // This is reached only after a CameraAccessException; other exceptions propagate to the caller.
  return false
}

fun isEmulator(): Boolean {
  val brand = Build.BRAND
  val device = Build.DEVICE
  val product = Build.PRODUCT
  val model = Build.MODEL
  val hardware = Build.HARDWARE
  val manufacturer = Build.MANUFACTURER

  Log.d("OkayCam", "brand: $brand")
  Log.d("OkayCam", "device: $device")
  Log.d("OkayCam", "product: $product")
  Log.d("OkayCam", "model: $model")
  Log.d("OkayCam", "hardware: $hardware")
  Log.d("OkayCam", "manufacturer: $manufacturer")

  // Any one match marks an emulator. The fingerprint and hardware checks are case-sensitive; the
  // others ignore case.
  return Build.FINGERPRINT.startsWith("generic") ||
      brand.contains("generic", true) ||
      device.contains("generic", true) ||
      model.contains("Emulator", true) ||
      model.contains("Android SDK built for", true) ||
      manufacturer.contains("Genymotion", true) ||
      product.contains("sdk", true) ||
      hardware.contains("goldfish") ||
      hardware.contains("ranchu") ||
      product.contains("bluestacks", true) ||
      product.contains("nox", true) ||
      product.contains("google_sdk", true) ||
      hardware.contains("vbox86")
}
