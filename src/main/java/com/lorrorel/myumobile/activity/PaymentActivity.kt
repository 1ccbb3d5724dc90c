/*
 * Runs a payment inside a WebView. It builds a start URL from intent extras and session data,
 * loads it with extra headers, and watches page loads to catch the return from the payment pages.
 * PaymentWebViewClient reads the order number, bank transaction id and status from the redirect
 * URL. On a success status it returns a PaymentResponse to the caller; otherwise it shows an error
 * dialog. The intercepted flag links onPageStarted, which sets it while the session-checking page
 * loads, with onReceivedHttpError, which shows the 400 dialog only while it is set. For type 3,
 * success, failure and back-press cancellation are also reported to
 * CreditService.PlanPurchaseCalls.
 */
package com.lorrorel.myumobile.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lorrorel.library.AppKeys
import com.lorrorel.library.Logger
import com.lorrorel.library.ResponseChecker
import com.lorrorel.library.Session
import com.lorrorel.library.dialog.DialogHelper
import com.lorrorel.library.CommonUtils
import com.lorrorel.library.common.CommonActivity
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.helper.CreditService
import com.lorrorel.myumobile.model.PaymentResponse
import org.json.JSONObject

@SuppressLint("StringFormatInvalid")
class PaymentActivity : CommonActivity() {

    override val screenName: String? get() = title

    private val title = "Payment"

    /**
     * Both default to 0 when the extra is absent; type 3 is the only value given extra handling in
     * this class.
     */
    private var paymentType: Int = 0
    private var paymentMethod: Int = 0
    /**
     * Set true only while a session-checking URL is loading; read by onReceivedHttpError.
     */
    private var intercepted: Boolean = false

    private var amount: String = ""
    private var reserved: String = ""
    private var email: String = ""
    private var orderNo: String = ""

    /**
     * Returns only the query string, not a full URL. String values go through Uri.encode and the
     * two ints are appended as they are, e.g. name "Ali Bin" becomes name=Ali%20Bin. orderNo is
     * added separately in initViews.
     */
    private fun buildPaymentUrl(
        type: Int, mobileAppBuild: String, amount: String,
        customerCode: String,
        name: String,
        msisdn: String,
        email: String,
        method: Int,
        sessionId: String
    ): String {
        return "mobileAppBuild=${Uri.encode(mobileAppBuild)}&type=$type&amount=${Uri.encode(amount)}&name=${Uri.encode(name)}&customerCode=${Uri.encode(customerCode)}&msisdn=${Uri.encode(msisdn)}&email=${Uri.encode(email)}&sessionid=${Uri.encode(sessionId)}&method=$method"
    }

    companion object {
        private val TAG: String = "PaymentActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_webview)
        this.setupToolbar(true, true)
        if (this.intent != null) {
            this.paymentType = intent.getIntExtra("type", 0)
            this.amount = intent.getStringExtra("amount") ?: "0.00"
            this.paymentMethod = intent.getIntExtra("method", 0)
            this.email = intent.getStringExtra("email") ?: ""
            this.orderNo = intent.getStringExtra(AppKeys.keyOrderNo()) ?: ""
        } else this.amount = "0.00"

        this.initViews()
    }

    override fun initViews() {
        Logger.d("debug", "Payment Method: $paymentType")
        Logger.d("debug", "Amount: $amount")
        Logger.d("debug", "orderType: $paymentMethod")

        val mobileAppBuild = getString(R.string.header_build_value, CommonUtils.appVersion)
        // Account info is asserted non-null here, so this screen expects a session with account
        // data already loaded.
        val customerCode = Session.accountInfo!!.csCode
        val name = Session.accountInfo!!.actualName
        val msisdn = Session.msisdn
        val sessionId = ResponseChecker.sessionId

        val params = buildPaymentUrl(this.paymentType, mobileAppBuild, amount, customerCode, name, msisdn, email, paymentMethod, sessionId)
        val mWebView: WebView = this.findViewById(R.id.webview)
        val webViewClient = PaymentWebViewClient()
        mWebView.webViewClient = webViewClient
        mWebView.webChromeClient = WebChromeClient()
        // JavaScript and DOM storage are switched on for the payment pages loaded below.
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true

        mWebView.settings.builtInZoomControls = true
        mWebView.settings.displayZoomControls = false

        //Show progressbar
        if(this.progressBar != null){
            this.progressBar?.visibility = View.VISIBLE
        }

        // The base service URL is formatted with the current environment, and orderNo is appended
        // after the built params; with no order number the URL ends in "&orderNo=".
        val paymentUrl = "${getString(R.string.service_url, ResponseChecker.stgEnvironment)}payment/start?$params&orderNo=$orderNo"

        mWebView.loadUrl(paymentUrl, CommonUtils.extraHeaders(this))

    }

    private inner class PaymentWebViewClient : WebViewClient() {

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            Logger.d("url start", url)

            // A case-insensitive substring match against the redirect URL for the current
            // environment marks the return from the payment pages.
            if (url.toLowerCase().contains(getString(R.string.fnx_redirect_url, ResponseChecker.stgEnvironment).toLowerCase())) {
                // New url take over the web page

                val uri = Uri.parse(url)
                Logger.d("FNX url: ", url)

                val paymentResponse = PaymentResponse()

                // The redirect page is stopped and replaced with a blank page before its query
                // values are read from the saved uri.
                view.stopLoading()
                view.loadUrl("about:blank")


                // Missing query values become empty strings; amount and type come from this
                // activity, not from the URL.
                paymentResponse.orderNo = uri.getQueryParameter("orderNo") ?: ""
                paymentResponse.merchantTranid = uri.getQueryParameter("bankTrxId") ?: ""
                paymentResponse.amount = amount
                paymentResponse.txnStatus = uri.getQueryParameter("status") ?: ""
                paymentResponse.type = paymentType
                // Statuses 1 to 4 all count as success, e.g. status=2 returns RESULT_OK with the
                // response. Any other value, including empty, falls through to the failure path
                // below.
                when(paymentResponse.txnStatus){
                    "1", "2", "3", "4"->{
                        // Success result
                        if (paymentResponse.type == 3) {
                            CreditService.PlanPurchaseCalls.onPaymentSuccess(Session.msisdn, paymentResponse.amount.toDouble())
                        }

                        val intent = Intent()
                        intent.putExtra(AppKeys.PAYMENT_RESPONSE, paymentResponse)
                        intent.putExtra(AppKeys.PAYMENT_METHOD, paymentMethod)
                        // The result intent carries the response and the payment method; the early
                        // return skips the failure path.
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                        intercepted = false
                        return
                    }
                }

                // Only reached when the status is not 1 to 4.
                if (paymentResponse.type == 3) {
                    CreditService.PlanPurchaseCalls.onPaymentFailed(Session.msisdn, paymentResponse.amount.toDouble())
                }

                // For error, show error message dialog
                DialogHelper.showAlertDialog(
                    this@PaymentActivity,
                    "",
                    getString(R.string.error_40010002),
                    AppKeys.DialogTags.PAYMENT_ERROR
                )
                intercepted = false
            } else if (url.toLowerCase()
                    .contains(getString(R.string.fnx_session_checking_url, ResponseChecker.stgEnvironment).toLowerCase())
            ) {
                Logger.d("intercept url ", url)
                Logger.d("intercept error 400: ", url)
                // This makes a 400 HTTP error during this page show the dedicated dialog in
                // onReceivedHttpError.
                intercepted = true
            } else {
                // Any other URL clears the flag, so a later 400 error does not show the dialog.
                intercepted = false
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            //Hide progressbar
            if(progressBar != null){
                progressBar?.visibility = View.INVISIBLE
            }
            Logger.d("url finished", url)
        }

        /**
         * Both onReceivedError variants only hide the progress bar and log; no dialog is shown.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            if(progressBar != null){
                progressBar?.visibility = View.INVISIBLE
            }
            Logger.d("url error", failingUrl)
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView, req: WebResourceRequest, rerr: WebResourceError) {
            if(progressBar != null){
                progressBar?.visibility = View.INVISIBLE
            }
            Logger.d("url error", req.url.toString())
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            // Nothing happens when the check is turned off. A 404 is ignored entirely, while any
            // other code hides the progress bar.
            if (CommonUtils.isHttpErrorCheckEnabled) {
                val errorCode = errorResponse!!.statusCode
                if (errorCode != 404) {
                    if(progressBar != null){
                        progressBar?.visibility = View.INVISIBLE
                    }
                    Logger.d("http error ", "$errorCode")
                    if (errorCode == 400 && intercepted) {
                        Logger.d("http error 400: ", "$errorCode")
                        DialogHelper.showAlertDialog(
                            this@PaymentActivity,
                            "",
                            getString(R.string.fnx_payment_error_400),
                            AppKeys.DialogTags.PAYMENT_ERROR
                        )
                    }
                }
            }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            Logger.d("ssl error", "message: $error")
            val certificate = error.certificate
            val maybank3dsCertificate =
                CommonUtils.loadCertificate(R.raw.maybankard3dsecure, baseContext)
            // Only continue when the server presents the bundled 3-D Secure certificate
            if (maybank3dsCertificate == CommonUtils.toCertificate(certificate)) {
                // The progress bar is hidden on both branches, whether the load goes on or is
                // cancelled.
                if(progressBar != null){
                    progressBar?.visibility = View.INVISIBLE
                }
                handler.proceed()
            } else {
                if(progressBar != null){
                    progressBar?.visibility = View.INVISIBLE
                }
                handler.cancel()
            }
        }

        override fun onLoadResource(view: WebView, url: String) {}

        /**
         * Returning false lets the WebView load each URL itself, so redirects still pass through
         * onPageStarted.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger.d("url override", url)
            return false
        }
    }

    /**
     * Back reports a cancellation for type 3 using the amount from the intent, then returns
     * RESULT_CANCELED.
     */
    override fun onBackPressed() {
        if(this.paymentType == 3){
            CreditService.PlanPurchaseCalls.onPaymentCancelled(Session.msisdn, amount.toDouble())
        }
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onDialogNavigate(dialogTag: String, bundle: Bundle?) {
        when (dialogTag) {

            // Both tags finish with RESULT_OK but no data intent, so the caller gets OK without a
            // PAYMENT_RESPONSE extra.
            AppKeys.DialogTags.PAYMENT_ERROR, AppKeys.DialogTags.PAYMENT_CLOSE -> {
                setResult(Activity.RESULT_OK)
                finish()
            }

            else -> super.onDialogNavigate(dialogTag, bundle)
        }
    }

    override fun onJsonSuccess(data: JSONObject, tag: String, bundle: Bundle?) {
        // The activity name is added when a bundle exists, before the shared success handling.
        bundle?.putString(AppKeys.ACTIVITY_NAME, this::class.java.simpleName)
        super.onJsonSuccess(data, tag, bundle)
    }

    override fun onAfterLoadingStart(tag: String) {}

    override fun onAfterLoadingEnd(tag: String) {
    }

}
