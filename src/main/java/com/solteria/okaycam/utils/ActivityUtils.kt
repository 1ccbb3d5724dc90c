/*
 * Lets an activity draw behind a fully transparent status bar with dark status icons. It clears
 * the translucent flag and lets the window paint the system bar background itself.
 */
package com.solteria.okaycam.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

fun Activity.makeStatusBarTransparent() {
    window.apply {
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)

        statusBarColor = Color.TRANSPARENT
    }
}
