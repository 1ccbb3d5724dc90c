package com.solteria.okaycam

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.WindowManager
import java.io.File

/**
 * The device check BaseCameraActivity runs before capturing: a rooted device (an su binary in a
 * system path, or a build signed with test keys) is not secure. applyProtection keeps the camera
 * screen out of screenshots, screen recordings and the recent-apps preview.
 */
internal object SecurityChecker {

    private val suPaths = arrayOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    )

    fun isSecure(context: Context): Boolean {
        if (Build.TAGS?.contains("test-keys") == true) return false
        return suPaths.none { File(it).exists() }
    }

    fun applyProtection(activity: Activity) {
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }
}
