/*
 * Shows a single gift-catalogue entry from the intent and runs its redemption through a chain of
 * dialogs. The redeem button opens a custom top-up dialog whose number and PIN fields write into
 * topUpMsisdn and topUpPin as the user types. A positive result from that dialog opens a
 * confirmation dialog, and confirming that sends the top-up through PurchaseCoordinator.Tracker.
 * When the top-up dialog reports a dismissal, a PIN-reset confirmation is offered instead. Server
 * replies arrive in onJsonSuccess keyed by endpoint tag.
 */
package com.lorrorel.myumobile.activity

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.lorrorel.library.AppKeys
import com.lorrorel.library.ImageLoader
import com.lorrorel.library.api.PurchaseCoordinator
import com.lorrorel.library.common.CommonActivity
import com.lorrorel.library.dialog.DialogHelper
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.model.GiftCatalogue
import kotlinx.android.synthetic.main.activity_ucard_gift_catalogue.*
import org.json.JSONObject

class UCardGiftCatalogueActivity : CommonActivity(), View.OnClickListener {
    /**
     * Read in onCreate and dereferenced with !! everywhere else, so it must be set before
     * initViews or any dialog flow runs.
     */
    private var gift: GiftCatalogue? = null
    /**
     * Both values start empty and are overwritten only by the text watchers in onDialogShown.
     * showTopUpConfirmation tests the number for emptiness.
     */
    private var topUpPin: String = ""
    private var topUpMsisdn: String = ""
    private val title: String = "U Card Gift Catalogue Detail"

    @Override
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ucard_gift_catalogue)
        super.setupToolbar(true, true)
        // The gift must be parceled under giftKey; the company name then becomes the toolbar
        // title.
        gift = getIntent().getParcelableExtra(AppKeys.giftKey())
        super.setTitle(gift!!.giftCompanyName)
        initViews()
    }

    @Override
    protected override fun initViews() {
        var textView: TextView = tv_name
        textView.setText(gift!!.giftName)
        textView = tv_point
        textView.setText(getString(R.string.points_required_value, gift!!.points))
        textView = tv_status
        // The status line formats the gift id together with the stock quantity.
        textView.setText(getString(R.string.gift_value_stock_value, gift!!.giftId, gift!!.giftQuantity))
        textView = tv_desc
        textView.setText(gift!!.description)
        ImageLoader.load(this, gift!!.picture).build().into(iv_icon)
    }

    @Override
    protected override fun onAfterLoadingStart(tag: String) {
    }

    @Override
    protected override fun onAfterLoadingEnd(tag: String) {
    }

    /**
     * tag is the endpoint path of the finished request; the two handled paths show a success
     * dialog under their own dialog tags.
     */
    override fun onJsonSuccess(response: JSONObject, tag: String, argsBundle: Bundle?) {
        if (("bcard/resetPin").equals(tag)) {
            DialogHelper.showMessageDialog(this, "", getString(R.string.dialog_success_reset_ucard_password), AppKeys.DialogTags.resetPinSuccessTag())
        } else if (("v2/selfcare/loyalty/topupRedemption").equals(tag)) {
            DialogHelper.showMessageDialog(this, "", getString(R.string.dialog_reward_redeemed), AppKeys.DialogTags.rewardRedeemedTag())
        } else {
            if (argsBundle != null) {
                // Before delegating, the bundle gets this class's simple name; with a null bundle
                // nothing is added.
                argsBundle.putString(AppKeys.classNameKey(), javaClass.getSimpleName())
            }
            super.onJsonSuccess(response, tag, argsBundle)
        }
    }

    /**
     * Positive results route by tag: the reset confirmation leads to resetPin, the top-up
     * confirmation leads to performTopUp, and the top-up input dialog leads to
     * showTopUpConfirmation.
     */
    override fun onDialogResult(dialogTag: String, resultBundle: Bundle?) {
        if (dialogTag == AppKeys.DialogTags.resetPinTag()) {
            resetPin()
        } else if (dialogTag == AppKeys.DialogTags.topUpConfirmTag()) {
            performTopUp()
        } else if (dialogTag == AppKeys.DialogTags.topUpRedemptionTag()) {
            showTopUpConfirmation()
        } else {
            super.onDialogResult(dialogTag, resultBundle)
        }
    }

    override fun onDialogDismissed(dialogTag: String, resultBundle: Bundle?) {
        if (dialogTag == AppKeys.DialogTags.topUpRedemptionTag()) {
            // Dismissing the top-up dialog leads into the reset flow, whose positive result comes
            // back under resetPinTag.
            confirmPinReset()
        }
    }

    // Binds the top-up dialog's MSISDN and PIN inputs to the pending top-up values
    override fun onDialogShown(dialog: Dialog, dialogTag: String) {
        if (dialogTag == AppKeys.DialogTags.topUpRedemptionTag()) {
            // These ids come from dialog_topup_redemption_pin, the layout passed in
            // showRedeemDialog.
            val tvConfirm: AppCompatTextView = dialog.findViewById(R.id.textviewTopUpRedemptionConfirm) as AppCompatTextView
            val edittextMsisdn: AppCompatEditText = dialog.findViewById(R.id.edittextTopUpRedemptionMSISDN) as AppCompatEditText
            val edittextPin: AppCompatEditText = dialog.findViewById(R.id.edittextTopUpRedemptionPin) as AppCompatEditText
            tvConfirm.setText(getString(R.string.top_up_confirm))
            edittextMsisdn.addTextChangedListener(object : TextWatcher {
                @Override
                public override fun afterTextChanged(s: Editable) {
                    // Each edit replaces the stored value, so the field's last text is what the
                    // later confirm and top-up steps use.
                    topUpMsisdn = s.toString()
                }

                @Override
                public override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                @Override
                public override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })
            edittextPin.addTextChangedListener(object : TextWatcher {
                @Override
                public override fun afterTextChanged(s: Editable) {
                    topUpPin = s.toString()
                }

                @Override
                public override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                @Override
                public override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })
        }
    }

    /**
     * Only btn_redeem is handled; other views are ignored.
     */
    public override fun onClick(v: View) {
        when (v.getId()) {
            R.id.btn_redeem -> showRedeemDialog()
            else -> {
            }
        }
    }

    fun confirmPinReset() {
        DialogHelper.showConfirmDialog(this, "", getString(R.string.dialog_reset_redemption_pin), AppKeys.DialogTags.resetPinTag(), getString(R.string.reset), getString(android.R.string.cancel))
    }

    private fun resetPin() {
        PurchaseCoordinator.Tracker.trackResetPin(getApi())
    }

    private fun showTopUpConfirmation() {
        // Only the number is checked. If it is empty, an error message under errorTag ends the
        // flow without a confirmation.
        if (topUpMsisdn.isEmpty()) {
            DialogHelper.showMessageDialog(this, "", getString(R.string.enter_phone), AppKeys.DialogTags.errorTag())
        } else {
            // The confirmation text is formatted from the gift name and the entered number, and
            // its tag sends a positive answer to performTopUp.
            DialogHelper.showConfirmDialog(this, "", getString(R.string.ucard_confirm_topup, gift!!.giftName, topUpMsisdn), AppKeys.DialogTags.topUpConfirmTag(), getString(R.string.top_up), getString(android.R.string.cancel))
        }
    }

    private fun performTopUp() {
        // Sends the gift with whatever PIN and number the watchers last stored.
        PurchaseCoordinator.Tracker.trackTopUp(getApi(), gift!!, topUpPin, topUpMsisdn)
    }

    fun showRedeemDialog() {
        // The custom dialog uses the redemption-PIN layout and three labels: top up, the two-line
        // get-PIN text and cancel. Its tag ties it to onDialogShown, onDialogResult and
        // onDialogDismissed.
        DialogHelper.showCustomDialog(this, null, "", AppKeys.DialogTags.topUpRedemptionTag(), getString(R.string.top_up), getString(R.string.get_redemption_pin_twoline), getString(android.R.string.cancel), R.layout.dialog_topup_redemption_pin)
    }

    override val screenName: String?
        get() = title

    companion object {
        /**
         * Holds the full string form of the class object, unlike the literal tag used in the PDF
         * screen.
         */
        private val TAG: String? = UCardGiftCatalogueActivity::class.java.toString()
    }
}
