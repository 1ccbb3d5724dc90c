/*
 * Extension helpers on Context for density-based unit conversion, colour lookup and toasts, plus
 * plain-function wrappers that take the context as an argument.
 */
package com.solteria.okaycam.utils

import android.content.Context
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

fun Context.dp(dp: Float): Float {
    return dp * resources.displayMetrics.density
}

fun Context.getCompatColor(@ColorRes color: Int): Int {
    return ContextCompat.getColor(this, color)
}


/**
 * The resource dimension comes back in pixels and is passed through px, so the result is in dp.
 */
fun Context.getDimension(@DimenRes dimen: Int): Float {
    return px(resources.getDimension(dimen))
}

/**
 * Divides by density, which turns pixels into dp: 30 px at density 3 gives 10.
 */
fun Context.px(px: Float): Float {
    val density = resources.displayMetrics.density
    return px / density
}

fun Context.showToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, msg, duration).show()
}

/**
 * scaledDensity also carries the user's font-size setting, so text sizes follow it.
 */
fun Context.sp(sp: Float): Float {
    return sp * resources.displayMetrics.scaledDensity
}

// The same helpers called with the context as an argument (dp to px, px to dp, colour, dimension in dp).
@JvmName("dpOf")
fun dp(context: Context, dp: Float): Float = context.dp(dp)

@JvmName("pxOf")
fun px(context: Context, pixel: Int): Float = context.px(pixel.toFloat())

@JvmName("getCompatColorOf")
fun getCompatColor(context: Context, @ColorRes color: Int): Int = context.getCompatColor(color)

@JvmName("getDimensionOf")
fun getDimension(context: Context, @DimenRes dimen: Int): Float = context.getDimension(dimen)
