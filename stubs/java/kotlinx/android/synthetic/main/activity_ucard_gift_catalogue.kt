// Stand-in for what the Kotlin Android Extensions compiler plugin (not available for this build)
// generated for layout/activity_ucard_gift_catalogue.xml: one property per view id that the screens use.
package kotlinx.android.synthetic.main.activity_ucard_gift_catalogue

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.lorrorel.myumobile.R

val Activity.tv_name: TextView get() = findViewById(R.id.tv_name)
val Activity.tv_point: TextView get() = findViewById(R.id.tv_point)
val Activity.tv_status: TextView get() = findViewById(R.id.tv_status)
val Activity.tv_desc: TextView get() = findViewById(R.id.tv_desc)
val Activity.iv_icon: ImageView get() = findViewById(R.id.iv_icon)
