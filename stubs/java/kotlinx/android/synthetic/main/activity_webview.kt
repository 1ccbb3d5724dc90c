// Stand-in for what the Kotlin Android Extensions compiler plugin (not available for this build)
// generated for layout/activity_webview.xml: one property per view id that the screens use.
package kotlinx.android.synthetic.main.activity_webview

import android.app.Activity
import android.webkit.WebView
import com.lorrorel.myumobile.R

val Activity.webview: WebView get() = findViewById(R.id.webview)
