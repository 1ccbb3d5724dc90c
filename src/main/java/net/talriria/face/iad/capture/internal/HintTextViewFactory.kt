/*
 * Each call builds a new hint TextView for use inside a RelativeLayout. The view is pinned to the
 * parent bottom with margins and shows three lines of centered white 16sp text with a dark shadow.
 */
package net.talriria.face.iad.capture.internal

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import net.talriria.face.iad.capture.activity.FaceIadActivity
import kotlin.math.roundToInt

/**
 * A function that creates an adjusted instance of a text view to be used as the bottom hint
 */
internal class HintTextViewFactory(
    private val activity: FaceIadActivity
) : () -> TextView {
    override fun invoke(): TextView {
        return TextView(activity).apply {
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                // Sizes are written in dp and converted with the system density: at density 2.0
                // the 110 dp margin becomes 220 px and the 4 dp padding becomes 8 px.
                val density = Resources.getSystem().displayMetrics.density
                val margin = (110.0 * density).roundToInt()
                it.marginStart = margin
                it.marginEnd = margin
                it.bottomMargin = margin
            }

            // A fixed three-line height keeps the view the same size whatever hint text it shows.
            setLines(3)
            val padding = (4.0 * Resources.getSystem().displayMetrics.density).roundToInt()
            setPadding(padding, padding, padding, padding)
            setShadowLayer(10f, 3f, 3f, 0xFF000000.toInt())
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            gravity = Gravity.CENTER
            // The ALIGN_PARENT_BOTTOM rule only applies when the parent is a RelativeLayout.
            this.layoutParams = layoutParams
        }
    }
}
