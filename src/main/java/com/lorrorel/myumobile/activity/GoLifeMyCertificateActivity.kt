/*
 * Shows the user's insurance certificate, or a panel offering a subscription when none can be
 * loaded, and lets the user terminate or subscribe. onCreate hides both panels and sends the
 * view-subscription request. The outcome comes back through onJsonSuccess, onJsonError or
 * onNoResponse, each keyed by an endpoint tag string, and the tag decides which panel is revealed.
 * Termination goes through a confirmation dialog whose result in onDialogResult sends the
 * terminate request. The loading callbacks disable the terminate button or show a progress dialog
 * while requests tagged the same way run.
 */
package com.lorrorel.myumobile.activity

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrorel.library.AppKeys
import com.lorrorel.library.ImageLoader
import com.lorrorel.library.AnalyticsTracker
import com.lorrorel.library.api.request.SelfcareRequests
import com.lorrorel.library.common.CommonActivity
import com.lorrorel.library.dialog.DialogHelper
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.helper.ActivityLauncher
import com.lorrorel.myumobile.helper.ResponseParser
import com.lorrorel.myumobile.model.GoLifeCertDetail
import org.json.JSONObject

class GoLifeMyCertificateActivity : CommonActivity(), View.OnClickListener {

    override val screenName: String = "GOLIFE MY CERTIFICATE"

    /**
     * Stays null until the view-subscription response is parsed in onJsonSuccess; bindCertificate
     * reads it afterwards.
     */
    private var certDetail: GoLifeCertDetail? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_golife_my_certificate)
        setupToolbar(navigationIsVisible = true, logoIsOnTheCentre = true)
        initViews()
        // The reply is routed back under the tag
        // "v3/selfcare/provisioning/insuranceViewSubscription" to the callbacks below, which pick
        // the panel to show.
        SelfcareRequests.viewInsuranceSubscription(apiObject)
    }

    override fun initViews() {
        findViewById<Button>(R.id.btn_terminate_policy).setOnClickListener(this)
        findViewById<Button>(R.id.btn_subscribe_now).setOnClickListener(this)
        // Both panels start hidden so neither appears before the subscription request has
        // answered.
        findViewById<LinearLayout>(R.id.ll_my_certificate).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_no_subscription).visibility = View.GONE
    }

    private fun hideLoading() {
        // Closes the dialog by the same loading tag that showLoading opens it with, so the two
        // must keep sharing that tag.
        DialogHelper.close(this as FragmentActivity, AppKeys.DialogTags.loadingTag())
    }




    private fun showLoading() {
        DialogHelper.showProgress(
            this as AppCompatActivity,
            "",
            getString(R.string.loading),
            AppKeys.DialogTags.loadingTag()
        )
    }

    private fun bindCertificate() {
        (findViewById<TextView>(R.id.tv_e_certificate_no)).text = certDetail?.certName
        (findViewById<TextView>(R.id.tv_date_of_subscription)).text = certDetail?.issueDate
        (findViewById<TextView>(R.id.tv_date_of_renewal)).text = certDetail?.expiryDate
        // The !! means a missing image URL or certDetail ends binding with a NullPointerException
        // before the fields below it are set.
        ImageLoader.load(this as Activity, certDetail?.imageUrl!!).build().into(findViewById<ImageView>(R.id.iv_icon))
        (findViewById<TextView>(R.id.tv_plan)).text = certDetail?.certType?.toUpperCase()
        (findViewById<TextView>(R.id.tv_premium_amount)).text = certDetail?.certIssuer
        val status = certDetail?.certRemark
        val t = findViewById<TextView>(R.id.tv_status) as TextView
        t.text = status
        // The comparison ignores case: a remark of "Active" or "ACTIVE" lowercases to "active",
        // giving green text and a visible terminate button. Any other remark gives black text and
        // hides the button. A null remark throws here.
        when (status!!.toLowerCase()) {
            "active" -> {
                t.setTextColor(ContextCompat.getColor(this, R.color.green_active))
                findViewById<Button>(R.id.btn_terminate_policy).visibility = View.VISIBLE
            }
            else -> {
                t.setTextColor(ContextCompat.getColor(this, R.color.black))
                findViewById<Button>(R.id.btn_terminate_policy).visibility = View.GONE
            }
        }
        (findViewById<TextView>(R.id.tv_date_of_expiry)).text = certDetail?.updateDate
    }

    private fun showNoSubscription() {
        findViewById<LinearLayout>(R.id.ll_no_subscription).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_my_certificate).visibility = View.GONE
    }

    private fun showMyCertificate() {
        findViewById<LinearLayout>(R.id.ll_no_subscription).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_my_certificate).visibility = View.VISIBLE
    }

    private fun showTerminateConfirmation() {
        // The dialog carries terminateInsuranceTag, so the user's answer returns to onDialogResult
        // under that tag.
        DialogHelper.showConfirm(
            this as AppCompatActivity, "", getString(R.string.dialog_question_terminate_insurance), AppKeys.DialogTags.terminateInsuranceTag(), getString(
                R.string.terminate
            ), getString(R.string.cancel)
        )
    }

    private fun openSubscribe() {
        ActivityLauncher(
            this as Activity,
            GoLifeInsuranceActivity::class.java
        ).launch()
    }


    /**
     * Responses are dispatched by endpoint tag. For the view request the detail is parsed and
     * bound before the panel is made visible, so the panel appears already filled.
     */
    override fun onJsonSuccess(response: JSONObject, tag: String, joParams: Bundle?) {
        when (tag) {
            "v3/selfcare/provisioning/insuranceViewSubscription" -> {
                certDetail = ResponseParser.parseCertDetail(response)
                bindCertificate()
                showMyCertificate()
            }
            "v3/selfcare/provisioning/insuranceTerminateSubscription" -> {
                DialogHelper.showAlert(
                    this as AppCompatActivity,
                    "",
                    getString(R.string.alert_insurance_termination_success),
                    AppKeys.DialogTags.alertTag()
                )
            }
            "v3/selfcare/getBscsCustomerAddressPartyInformation" -> {
                // The party information feeds a follow-up request built from its personalIdNum.
                // The loading dialog for this tag is opened and closed in onAfterLoadingStart and
                // onAfterLoadingEnd.
                val prevInfo = ResponseParser.parseCustomerAddressPartyInfo(response)
                SelfcareRequests.requestWithPersonalIdNum(apiObject, prevInfo.personalIdNum)
            }
            else -> {
                // Unhandled tags get this class's simple name under the caller key before going to
                // the parent. When joParams is null, nothing is recorded.
                joParams?.putString(AppKeys.callerKey(), javaClass.simpleName)
                super.onJsonSuccess(response, tag, joParams)
            }
        }
    }

    override fun onJsonError(response: JSONObject, tag: String, joParams: Bundle?, errorType: Int) {
        // Only a view-subscription error switches to the no-subscription panel. Every error still
        // reaches the parent afterwards.
        when (tag) {
            "v3/selfcare/provisioning/insuranceViewSubscription" -> {
                showNoSubscription()
            }
        }
        super.onJsonError(response, tag, joParams, errorType)
    }

    override fun onNoResponse(tag: String, httpStatus: Int, response: String, errorMsg: String?, url: String) {
        // Here the parent runs first and the panel switch follows, the reverse of the order in
        // onJsonError.
        super.onNoResponse(tag, httpStatus, response, errorMsg, url)
        when (tag) {
            "v3/selfcare/provisioning/insuranceViewSubscription" -> {
                showNoSubscription()
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_terminate_policy -> {
                // Each button logs an analytics event under screenName before it acts.
                AnalyticsTracker.trackEvent(this as Activity, screenName, "Terminate Policy", "")
                showTerminateConfirmation()
            }
            R.id.btn_subscribe_now -> {
                AnalyticsTracker.trackEvent(this as Activity, screenName, "Subscribe Now", "")
                openSubscribe()
            }
        }
    }

    override fun onDialogResult(dialogTag: String, callBackData: Bundle?) {
        when (dialogTag) {
            AppKeys.DialogTags.terminateInsuranceTag() -> {
                // A confirmed termination sends the terminate request, and its success shows the
                // alert in onJsonSuccess.
                SelfcareRequests.terminateInsuranceSubscription(apiObject)
            }
            // A result under subscribePromptTag opens the subscription screen through
            // launchFromPrompt. A navigate callback under the same tag closes this screen instead.
            AppKeys.DialogTags.subscribePromptTag() -> {
                ActivityLauncher(
                    this as Activity,
                    GoLifeInsuranceActivity::class.java
                ).launchFromPrompt()
            }
            else -> super.onDialogResult(dialogTag, callBackData)
        }
    }

    override fun onDialogNavigate(dialogTag: String, callBackData: Bundle?) {

        when (dialogTag) {
            AppKeys.DialogTags.subscribePromptTag() -> {
                finish()
            }
            else -> super.onDialogNavigate(dialogTag, callBackData)
        }
    }

    override fun onAfterLoadingStart(tag: String) {
        when (tag) {
            "v3/selfcare/provisioning/insuranceTerminateSubscription" -> {
                // Disabling the button while the terminate request runs stops repeated taps from
                // sending more requests. onAfterLoadingEnd enables it again under the same tag.
                findViewById<Button>(R.id.btn_terminate_policy).isEnabled = false
            }
            "v2/selfcare/addressLookupFromPostcode" -> {
                // The address lookup and the party-information request share one loading dialog,
                // which the matching branches in onAfterLoadingEnd close.
                showLoading()
            }
            "v3/selfcare/getBscsCustomerAddressPartyInformation" -> {
                showLoading()
            }
        }
    }

    override fun onAfterLoadingEnd(tag: String) {
        when (tag) {
            "v3/selfcare/provisioning/insuranceTerminateSubscription" -> {
                findViewById<Button>(R.id.btn_terminate_policy).isEnabled = true
            }
            "v2/selfcare/addressLookupFromPostcode" -> {
                hideLoading()
            }
            "v3/selfcare/getBscsCustomerAddressPartyInformation" -> {
                hideLoading()
            }
        }
    }

    companion object {
        private val TAG = GoLifeMyCertificateActivity::class.java!!.toString()
    }

}
