/*
 * Shows one deal or voucher passed in through the launching intent, asks the server for its full
 * detail, and lets the user claim it, redeem it, show its QR code and barcode, open the merchant
 * site, or expand its outlets and terms. onCreate reads the Deal extra, starts the detail request
 * and then calls initViews, which wires the click handlers and draws the parcelled data through
 * showDeal. A taps opens a dialog with a tag, and onDialogShown, onDialogResult and
 * onDialogNavigate switch on that tag to fill the dialog, start an API call or finish with a
 * result. Server replies come back to onJsonSuccess, onJsonError and the loading hooks, keyed by
 * request path. The fields deal and merchantIdInput carry state between these callbacks.
 */
package com.lorrorel.myumobile.activity

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrorel.library.AppKeys
import com.lorrorel.library.AnalyticsTracker
import com.lorrorel.library.ImageLoader
import com.lorrorel.library.SessionHolder
import com.lorrorel.library.CommonUtils
import com.lorrorel.library.api.PurchaseCoordinator
import com.lorrorel.library.dialog.DialogHelper
import com.lorrorel.library.common.CommonActivity
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.adapter.OutletAdapter
import com.lorrorel.myumobile.helper.CreditService
import com.lorrorel.myumobile.helper.ResponseParser
import com.lorrorel.myumobile.model.Deal
import org.json.JSONObject

class DealActivity : CommonActivity(), View.OnClickListener
{
  // Set once in onCreate from the intent; almost every handler dereferences it with !!, so they
  // all rely on it being present.
  private var deal: Deal? = null
  // Toggled by taps on rl_tnc; false means the next tap shows the terms WebView and flips the
  // arrow up.
  private var tncExpanded: Boolean = false
  // Same toggle for the outlet list behind rl_outlet.
  private var outletExpanded: Boolean = false
  private lateinit var outletAdapter: OutletAdapter
  // Captured in onDialogShown when the redeem dialog opens and read in onDialogResult; stays null
  // until a redeem dialog has been shown.
  private var merchantIdInput: EditText? = null
  // Screen label sent with every analytics event; for example a deal with isMyDeal true reports
  // "My Voucher Detail", and the label falls back to "Deal Detail" before the deal is read.
  override val screenName: String
    get() = if (deal != null)
    {
      if (deal!!.isMyDeal) "My Voucher Detail" else "Deal Detail"
    } else
    {
      "Deal Detail"
    }

  // Runs at the end of onCreate, after deal is read, so the first showDeal draws the parcelled
  // data before any detail response arrives.
  override fun initViews()
  {
    findViewById<TextView>(R.id.tv_website).setOnClickListener(this)
    findViewById<RelativeLayout>(R.id.rl_tnc).setOnClickListener(this)
    findViewById<RelativeLayout>(R.id.rl_outlet).setOnClickListener(this)
    findViewById<Button>(R.id.btn_get_voucher_code).setOnClickListener(this)
    findViewById<Button>(R.id.btn_redeem).setOnClickListener(this)

    findViewById<TextView>(R.id.tv_show_code).setOnClickListener(this)
    // Transparent WebView backgrounds let the layout's own background show behind the HTML.
    findViewById<WebView>(R.id.wv_redeem_instructions).setBackgroundColor(Color.TRANSPARENT)
    findViewById<WebView>(R.id.wv_tnc).setBackgroundColor(Color.TRANSPARENT)
    findViewById<TextView>(R.id.tv_show_code).text = CommonUtils.formatLinkText(getString(R.string.show_qr_code_barcode).toUpperCase())

    findViewById<RecyclerView>(R.id.rv_outlet).layoutManager = LinearLayoutManager(this)
    // Turns off nested scrolling for the outlet list so its scroll events are not passed on as
    // nested scrolling.
    findViewById<RecyclerView>(R.id.rv_outlet).isNestedScrollingEnabled = false

    if (deal != null)
    {
      showDeal()
    }
  }

  override fun onClick(view: View)
  {
    when (view.id)
    {
      R.id.tv_website -> {
        AnalyticsTracker.trackEvent(this, screenName, "Visit Merchants Website", deal!!.campaignId.toString())
        CommonUtils.openUrl(this, deal!!.merchantWebsite)
      }
      R.id.rl_outlet -> {
        AnalyticsTracker.trackEvent(this, screenName, "Visit Merchants Website", deal!!.campaignId.toString())
        if (outletExpanded)
        {
          findViewById<RecyclerView>(R.id.rv_outlet).visibility = View.GONE
          findViewById<ImageView>(R.id.iv_arrow_outlet).setImageResource(R.drawable.ic_orange_arrow_down)
          outletExpanded = false
        } else
        {
          findViewById<RecyclerView>(R.id.rv_outlet).visibility = View.VISIBLE
          findViewById<ImageView>(R.id.iv_arrow_outlet).setImageResource(R.drawable.ic_orange_arrow_up)
          outletExpanded = true
        }
      }
      R.id.btn_get_voucher_code -> {
        AnalyticsTracker.trackEvent(this, screenName, "Save This Deal", deal!!.campaignId.toString() + "(" + deal!!.title + ")")

        // Disabling first stops repeated taps from stacking confirm dialogs; onDialogNavigate
        // re-enables it on cancel and onAfterLoadingEnd after the claim request.
        findViewById<Button>(R.id.btn_get_voucher_code).isEnabled = false
        DialogHelper.showConfirmDialog(this@DealActivity as AppCompatActivity, "", getString(R.string.dialog_question_claim_deal), AppKeys.DialogTags.DialogTagValues.claimDeal(), getString(R.string.confirm), getString(R.string.cancel))
      }
      R.id.btn_redeem -> {
        AnalyticsTracker.trackEvent(this, screenName, "Redeem This Deal", deal!!.campaignId.toString())

        findViewById<Button>(R.id.btn_redeem).isEnabled = false
        // Deals that need a merchant get the dialog_redeem layout with a merchant id field, the
        // rest a plain confirm; both use the redeemDeal tag, so onDialogResult treats them alike.
        if (deal!!.isMerchantRequired)
        {
          DialogHelper.showCustomLayoutDialog(this@DealActivity as AppCompatActivity, "", getString(R.string.dialog_question_redeem_merchant), AppKeys.DialogTags.DialogTagValues.redeemDeal(), getString(R.string.redeem), getString(R.string.cancel), R.layout.dialog_redeem)
        } else
        {
          DialogHelper.showConfirmDialog(this@DealActivity as AppCompatActivity, "", getString(R.string.dialog_question_redeem), AppKeys.DialogTags.DialogTagValues.redeemDeal(), getString(R.string.redeem), getString(R.string.cancel))
        }
      }
      R.id.rl_tnc -> {
        AnalyticsTracker.trackEvent(this, screenName, "Terms And Conditions", deal!!.campaignId.toString())
        if (tncExpanded)
        {
          findViewById<WebView>(R.id.wv_tnc).visibility = View.GONE
          findViewById<ImageView>(R.id.iv_arrow_tnc).setImageResource(R.drawable.ic_orange_arrow_down)
          tncExpanded = false
        } else
        {
          findViewById<WebView>(R.id.wv_tnc).visibility = View.VISIBLE
          findViewById<ImageView>(R.id.iv_arrow_tnc).setImageResource(R.drawable.ic_orange_arrow_up)
          tncExpanded = true
        }
      }

      R.id.tv_show_code -> {
        AnalyticsTracker.trackEvent(this, screenName, "Show QR Code Barcode", deal!!.campaignId.toString())
        // Passing null for the positive button leaves only Close; the codes themselves are drawn
        // in onDialogShown.
        DialogHelper.showCustomLayoutDialog(this@DealActivity as AppCompatActivity, "", "", AppKeys.DialogTags.DialogTagValues.barcode(), null, getString(R.string.close), R.layout.dialog_barcodes)
      }
    }
  }

  // Fills dialogs once they exist: the barcode dialog gets voucherNo as text, a 200 by 200 QR code
  // and a 500 by 150 barcode.
  override fun onDialogShown(dialog: Dialog, dialogTag: String)
  {
    if (dialogTag == AppKeys.DialogTags.DialogTagValues.barcode())
    {
      dialog.findViewById<TextView>(R.id.tv_bar_code).text = deal!!.voucherNo
      CommonUtils.renderQrCode(deal!!.voucherNo, dialog.findViewById(R.id.iv_qr_code), 200, 200)
      CommonUtils.renderBarcode(deal!!.voucherNo, dialog.findViewById(R.id.iv_bar_code), 500, 150)
    } else if (dialogTag == AppKeys.DialogTags.DialogTagValues.redeemDeal())
    {
      // Dialog.findViewById returns null when the layout lacks the view, so after the plain
      // confirm dialog this field is null and redeem goes without a merchant id.
      merchantIdInput = dialog.findViewById(R.id.et_merchant_id)
    }
  }

  // Positive-button handler: claim confirm starts the claim request, redeem confirm starts one of
  // three redeem requests, claim success closes the screen.
  override fun onDialogResult(dialogTag: String, bundle: Bundle?)
  {
    if (dialogTag == AppKeys.DialogTags.DialogTagValues.claimDeal())
    {
      PurchaseCoordinator.ScreenTracker.claimDeal(api, deal!!.campaignId)
    } else if (dialogTag == AppKeys.DialogTags.DialogTagValues.redeemDeal())
    {
      // Non-campaign deals redeem by deal id; campaign deals redeem as a loyalty offer using
      // campaignId, id and voucherNo.
      if (!deal!!.isCampaign)
      {
        // Any existing field gives a non-null string, so even an empty field goes through
        // redeemWithMerchantId with an empty id.
        val merchantId = if (merchantIdInput == null) null else merchantIdInput!!.text.toString()
        if (merchantId != null)
        {
          PurchaseCoordinator.ScreenTracker.redeemWithMerchantId(api, deal!!.id, merchantId)
        } else
        {
          PurchaseCoordinator.ScreenTracker.redeem(api, deal!!.id)
        }

      } else
      {
        PurchaseCoordinator.ScreenTracker.redeemLoyaltyOffer(api, deal!!.campaignId, deal!!.id, deal!!.voucherNo)
      }
    } else if (dialogTag == AppKeys.DialogTags.DialogTagValues.claimSuccess())
    {
      // The "My Vouchers" choice returns RESULT_OK with the open-my-vouchers flag true; the other
      // button in onDialogNavigate sends false.
      val intent = intent
      intent.putExtra(AppKeys.IntentExtras.openMyVouchersKey(), true)
      setResult(Activity.RESULT_OK, intent)
      finish()
    } else
    {
      super.onDialogResult(dialogTag, bundle)
    }
  }

  // Dispatches successful replies by request path; the claim and redeem paths answer with a
  // success dialog whose tag decides what happens on close.
  override fun onJsonSuccess(response: JSONObject, tag: String, bundle: Bundle?)
  {
    when (tag)
    {
      "api/assign-voucher.php" -> {
        DialogHelper.showConfirmDialog(this@DealActivity as AppCompatActivity, "", getString(R.string.dialog_success_claim_deal), AppKeys.DialogTags.DialogTagValues.claimSuccess(), getString(R.string.my_vouchers), getString(R.string.back_to_deals))
      }

      "api/redeem-voucher-new.php" -> {
        CreditService.PlanPurchaseCalls.logRedeemSuccess(SessionHolder.currentUserId())
        DialogHelper.showMessageDialog(this@DealActivity as AppCompatActivity, "", getString(R.string.dialog_success_redeem), AppKeys.DialogTags.DialogTagValues.redeemSuccess())
      }

      "v3.2/selfcare/loyalty/fulfillVoucherOffer" -> {
        DialogHelper.showMessageDialog(this@DealActivity as AppCompatActivity, null, getString(R.string.dialog_success_redeem), AppKeys.DialogTags.DialogTagValues.loyaltyRedeemSuccess())
      }

      "v3.2/selfcare/loyalty/queryCampaignOfferDetail" -> {
        // The loyalty detail reply is parsed and merged into the existing deal, then the whole
        // screen is drawn again.
        deal!!.copyFrom(ResponseParser.parse(response, true))
        showDeal()
      }

      else -> {
        // For every other tag the source screen name is added to the bundle, when one exists,
        // before the base class handles the reply.
        if (bundle != null) bundle.putString(AppKeys.IntentExtras.sourceScreenKey(), javaClass.simpleName)
        super.onJsonSuccess(response, tag, bundle)
      }
    }
  }

  // Only a failed redeem-voucher request is logged here; every error, including that one, then
  // goes to the base handler.
  override fun onJsonError(response: JSONObject, tag: String, bundle: Bundle?, i: Int)
  {
    when (tag)
    {
      "api/redeem-voucher-new.php" -> {
        CreditService.PlanPurchaseCalls.logRedeemFailure(SessionHolder.currentUserId())
      }
    }

    super.onJsonError(response, tag, bundle, i)
  }

  // Handler for the non-positive dialog choice: cancelling claim or redeem re-enables the button
  // and returns without closing; the three success dialogs set a result and fall through to
  // finish; unknown tags go to the base class and return.
  override fun onDialogNavigate(dialogTag: String, bundle: Bundle?)
  {
    if (dialogTag == AppKeys.DialogTags.DialogTagValues.claimDeal())
    {
      findViewById<Button>(R.id.btn_get_voucher_code).isEnabled = true
      return
    } else if (dialogTag == AppKeys.DialogTags.DialogTagValues.redeemDeal())
    {
      CreditService.PlanPurchaseCalls.logRedeemCancel(SessionHolder.currentUserId())
      findViewById<Button>(R.id.btn_redeem).isEnabled = true
      return
    } else if (dialogTag == AppKeys.DialogTags.DialogTagValues.claimSuccess())
    {
      val intent = intent
      intent.putExtra(AppKeys.IntentExtras.openMyVouchersKey(), false)
      setResult(Activity.RESULT_OK, intent)
    } else if (dialogTag == AppKeys.DialogTags.DialogTagValues.redeemSuccess())
    {
      val intent = intent
      // Returns the redeemed deal's id so the caller can tell which deal was used.
      intent.putExtra(AppKeys.IntentExtras.redeemedDealIdKey(), deal!!.id)
      setResult(Activity.RESULT_OK, intent)
    } else if (dialogTag == AppKeys.DialogTags.DialogTagValues.loyaltyRedeemSuccess())
    {
      setResult(Activity.RESULT_OK)
    } else
    {
      super.onDialogNavigate(dialogTag, bundle)
      return
    }

    finish()
  }

  // Pairs with onAfterLoadingStart so each action button stays disabled for the whole request;
  // both redeem paths share the redeem button.
  override fun onAfterLoadingEnd(tag: String)
  {
    when (tag)
    {
      "api/assign-voucher.php" -> {
        findViewById<Button>(R.id.btn_get_voucher_code).isEnabled = true
      }

      "api/redeem-voucher-new.php", "v3.2/selfcare/loyalty/fulfillVoucherOffer" -> {
        findViewById<Button>(R.id.btn_redeem).isEnabled = true
      }
    }
  }

  override fun onAfterLoadingStart(tag: String)
  {
    when (tag)
    {
      "api/assign-voucher.php" -> {
        findViewById<Button>(R.id.btn_get_voucher_code).isEnabled = false
      }

      "api/redeem-voucher-new.php", "v3.2/selfcare/loyalty/fulfillVoucherOffer" -> {
        findViewById<Button>(R.id.btn_redeem).isEnabled = false
      }
    }
  }

  override fun onBackPressed()
  {
    // Replaces any result set earlier, so leaving by back always reports RESULT_CANCELED.
    setResult(Activity.RESULT_CANCELED)
    super.onBackPressed()
  }

  // Draws every field of deal into the views; it can run twice, so each branch sets both VISIBLE
  // and GONE to undo the previous pass.
  private fun showDeal()
  {
    title = deal!!.merchantName
    findViewById<TextView>(R.id.tv_promo_code).text = deal!!.voucherNo

    if (!deal!!.outletLocations.isEmpty())
    {
      // A new adapter is built on each call so a refreshed outlet list replaces the old one.
      outletAdapter = OutletAdapter(this, deal!!.outletLocations)
      findViewById<RecyclerView>(R.id.rv_outlet).adapter = outletAdapter
      findViewById<RelativeLayout>(R.id.rl_outlet).visibility = View.VISIBLE
      findViewById<View>(R.id.line_outlet).visibility = View.VISIBLE
    } else
    {
      findViewById<RelativeLayout>(R.id.rl_outlet).visibility = View.GONE
      findViewById<View>(R.id.line_outlet).visibility = View.GONE
    }

    // isMyDeal swaps which content block is shown, the claimable deal block or the owned voucher
    // block.
    if (deal!!.isMyDeal)
    {
      findViewById<LinearLayout>(R.id.ll_deal_content).visibility = View.GONE
      findViewById<LinearLayout>(R.id.ll_my_deal_content).visibility = View.VISIBLE
    } else
    {
      findViewById<LinearLayout>(R.id.ll_deal_content).visibility = View.VISIBLE
      findViewById<LinearLayout>(R.id.ll_my_deal_content).visibility = View.GONE
    }

    if (deal!!.banner.length != 0)
    {
      ImageLoader.load(this, deal!!.banner).into(findViewById(R.id.iv_banner))
    }

    if (!deal!!.detailBanner.isEmpty())
    {
      findViewById<ImageView>(R.id.iv_icon).visibility = View.VISIBLE
      ImageLoader.load(this, deal!!.detailBanner).into(findViewById(R.id.iv_icon))
    } else
    {
      findViewById<ImageView>(R.id.iv_icon).visibility = View.GONE
    }

    // Html.fromHtml followed by toString drops the markup and keeps plain text for the title.
    findViewById<TextView>(R.id.tv_title).text = Html.fromHtml(deal!!.title).toString()

    // A negative viewCount selects the plain "ends in" text; otherwise the plural form uses it as
    // the quantity and as an argument, so viewCount 3 picks the plural for 3 and passes 3 into the
    // string.
    if (deal!!.viewCount < 0)
    {
      findViewById<TextView>(R.id.tv_detail).text = getString(R.string.offer_ends_in_value, deal!!.formatEndDate(this))
    } else
    {
      findViewById<TextView>(R.id.tv_detail).text = resources.getQuantityString(R.plurals.offer_ends_in_view, deal!!.viewCount, deal!!.formatEndDate(this), deal!!.viewCount)
    }

    // An endDate of 0 hides the detail line whatever text was just set.
    if (deal!!.endDate == 0L)
    {
      findViewById<TextView>(R.id.tv_detail).visibility = View.GONE
    } else
    {
      findViewById<TextView>(R.id.tv_detail).visibility = View.VISIBLE
    }

    findViewById<WebView>(R.id.wv_redeem_instructions).loadData(CommonUtils.wrapHtml(deal!!.descriptionHtml), "text/html", "UTF-8")
    findViewById<WebView>(R.id.wv_tnc).loadData(CommonUtils.wrapHtml(deal!!.tncHtml), "text/html", "UTF-8")

    // isDisplayDelete decides both the instruction text and whether the redeem button is shown.
    if (deal!!.isDisplayDelete)
    {
      findViewById<TextView>(R.id.tv_instructions).setText(R.string.text_instruction_display_delete_true)
      findViewById<Button>(R.id.btn_redeem).visibility = View.VISIBLE
    } else
    {
      findViewById<TextView>(R.id.tv_instructions).setText(R.string.text_instruction_display_delete_false)
      findViewById<Button>(R.id.btn_redeem).visibility = View.GONE
    }

    if (deal!!.merchantWebsite.isNotEmpty())
    {
      findViewById<TextView>(R.id.tv_website).visibility = View.VISIBLE
      findViewById<View>(R.id.line_website).visibility = View.VISIBLE
    } else
    {
      findViewById<TextView>(R.id.tv_website).visibility = View.GONE
      findViewById<View>(R.id.line_website).visibility = View.GONE
    }

    // Without terms HTML the expandable terms row and its divider are hidden.
    if (deal!!.tncHtml.length != 0)
    {
      findViewById<RelativeLayout>(R.id.rl_tnc).visibility = View.VISIBLE
      findViewById<View>(R.id.line_tnc).visibility = View.VISIBLE
    } else
    {
      findViewById<RelativeLayout>(R.id.rl_tnc).visibility = View.GONE
      findViewById<View>(R.id.line_tnc).visibility = View.GONE
    }
  }

  // Order matters: the layout must be set before the detail request and view logging, and
  // initViews comes last so deal is already read.
  override fun onCreate(savedInstanceState: Bundle?)
  {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_deal)
    setupToolbar(true, true)
    if (intent != null)
    {
      deal = intent.getParcelableExtra(AppKeys.IntentExtras.dealKey())
    }
    if (deal != null)
    {
      // Non-campaign deals load detail by campaignId; campaign deals load the loyalty offer detail
      // with the "VR" argument.
      if (!deal!!.isCampaign)
      {
        PurchaseCoordinator.ScreenTracker.loadDealDetail(api, deal!!.campaignId)
      } else
      {
        PurchaseCoordinator.ScreenTracker.loadOfferDetail(api, deal!!.campaignId, "VR")
      }
    }
    if (deal!!.isMyDeal)
    {
      // A voucher view is logged only when the deal is already owned by the user.
      CreditService.PlanPurchaseCalls.logVoucherView(SessionHolder.currentUserId(), deal!!.campaignId.toString())
    }
    initViews()
  }
}
