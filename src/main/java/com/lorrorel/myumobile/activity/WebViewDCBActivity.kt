/*
 * Loads the hybrid page in a WebView by POSTing a signed session id to a URL read from resources.
 * onCreate sets the layout, configures the WebView through initViews, and only then sets
 * hybridUrl. Each successful JSON response hands its session id to buildRequestBody, and the
 * result is posted. Error code 20000004 shows a dialog whose tag onDialogNavigate later uses to
 * clear the session and restart at LoginActivity.
 */
package com.lorrorel.myumobile.activity

import android.os.Bundle
import android.webkit.WebChromeClient
import com.lorrorel.library.CommonUtils
import com.lorrorel.library.Logger
import com.lorrorel.library.OKey
import com.lorrorel.library.PreferenceReader
import com.lorrorel.library.ResponseChecker
import com.lorrorel.library.Session
import com.lorrorel.library.SessionInfo
import com.lorrorel.library.analytics.PurchaseCoordinator
import com.lorrorel.library.common.CommonActivity
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.util.ActivityLauncher
import com.lorrorel.myumobile.util.MessageDialog
import com.lorrorel.myumobile.util.ResponseParser
import com.lorrorel.myumobile.view.AppWebViewClient
import kotlinx.android.synthetic.main.activity_webview.*
import org.json.JSONObject

class WebViewDCBActivity : CommonActivity() {

    private var hybridUrl: String? = null
    /**
     * Holds the session id from the latest successful response. The starting text is only a
     * placeholder until onJsonSuccess overwrites it.
     */
    private var lastResult = "validate_login_failed"

    // Post body: session id plus a hash signature over source, signature key and source reference
    private fun buildRequestBody(sessId: String): String {
        val source = SessionInfo.source
        val sourceref = SessionInfo.signatureKey
        // The sourceref that is sent is the stored user id with the current millisecond time
        // appended, e.g. user id abc at 5000 ms gives abc5000. With no stored id it is only the
        // time. The signature key goes into the hash but is never sent.
        val uid = PreferenceReader.getString(this, OKey.USER_ID, "") + System.currentTimeMillis()
        return "sessid=$sessId&signature=${CommonUtils.hash(source + sourceref + uid)}&source=$source&sourceref=$uid"
    }

    override fun onAfterLoadingEnd(tag: String) {

    }

    override fun onAfterLoadingStart(tag: String) {

    }

    override fun onJsonError(response: JSONObject, tag: String, payload: Bundle?, errorId: Int) {
        if (parseErrorResponse(response, tag).code == "20000004") {
            MessageDialog(this, getString(R.string.text_session_is_invalid)).withTag(OKey.DialogTags.REDIRECT_TO_LOGIN).show(getString(R.string.relogin))
        } else {
            super.onJsonError(response, tag, payload, errorId)
        }
    }

    companion object {
        private val TAG = WebViewDCBActivity::class.java.toString()
    }

    override fun onJsonSuccess(response: JSONObject, tag: String, payload: Bundle?) {
        // The login check runs only for the validateLogin tag. Every tag, known or not, then goes
        // on to post the parsed session id.
        when(tag){
            "v3/selfcare/authentication/validateLogin"->{
                ResponseChecker.checkLogin(response)
            }
        }
        lastResult = ResponseParser.getSessionId(response)
        val postData = buildRequestBody(lastResult)
        // hybridUrl is assigned in onCreate. The !! throws if a response arrives before that.
        Logger.debug("WebViewDCB", "loading: ${hybridUrl!!}")
        webview.postUrl(hybridUrl, postData.toByteArray())
    }

    override fun onDialogNavigate(dialogTag: String, payload: Bundle?) {
        if(dialogTag == OKey.DialogTags.REDIRECT_TO_LOGIN)
        {
            // The session and stored user data are cleared before LoginActivity starts with a
            // cleared task, so no screen from the old session stays on the back stack.
            Session.clear()
            CommonUtils.clearUserData(this)
            ActivityLauncher(this, LoginActivity::class.java).clearTask().start()
        }
        else
        {
            super.onDialogNavigate(dialogTag, payload)
        }
    }

    override fun initViews() {
        webview.webViewClient = AppWebViewClient(this)
        webview.webChromeClient = WebChromeClient()
        webview.settings.javaScriptEnabled = true
        webview.settings.domStorageEnabled = true
    }

    override val screenName: String
        get() = getString(R.string.oga_screenname_hybrid_container, hybridUrl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        setupToolbar(true, true)
        initViews()

        hybridUrl = getString(R.string.dcb_hybrid)
        PurchaseCoordinator.ScreenTracker.track(api,this)
    }
}
