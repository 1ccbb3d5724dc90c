// Stand-in for what the Kotlin Android Extensions compiler plugin (not available for this build)
// generated for layout/activity_whats_around_me.xml: one property per view id that the screens use.
package kotlinx.android.synthetic.main.activity_whats_around_me

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.lorrorel.myumobile.R

val Activity.ll_item: LinearLayout get() = findViewById(R.id.ll_item)
val Activity.tv_name: TextView get() = findViewById(R.id.tv_name)
val Activity.tv_summary: TextView get() = findViewById(R.id.tv_summary)
val Activity.iv_icon: ImageView get() = findViewById(R.id.iv_icon)
val Activity.iv_close: ImageView get() = findViewById(R.id.iv_close)
val Activity.spinner_radius: Spinner get() = findViewById(R.id.spinner_radius)
