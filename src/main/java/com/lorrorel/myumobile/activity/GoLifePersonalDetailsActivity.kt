/*
 * Collects and checks the personal details needed to buy a life insurance item, then passes them
 * to the terms screen. onCreate reads the item from the intent before initViews, which marks the
 * required labels and builds the agreement text. A customer-information response is parsed and
 * fills the fields. On submit, validateForm either shows one alert and leaves insuranceDeclared
 * false, or sets it true; submitForm then reads that flag, and the alert's dialog tag decides in
 * onDialogNavigate whether the screen closes.
 */
package com.lorrorel.myumobile.activity

import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.lorrorel.library.AppKeys
import com.lorrorel.library.CommonUtils
import com.lorrorel.library.ImageLoader
import com.lorrorel.library.Session
import com.lorrorel.library.Validator
import com.lorrorel.library.api.PurchaseCoordinator
import com.lorrorel.library.dialog.DialogHelper
import com.lorrorel.library.common.CommonActivity
import com.lorrorel.myumobile.AppIds.ViewIds
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.util.ActivityLauncher
import com.lorrorel.myumobile.helper.ResponseParser
import com.lorrorel.myumobile.model.GoLifeBscsCustomerAddressPartyInfo
import com.lorrorel.myumobile.model.GoLifeItem
import com.lorrorel.myumobile.view.HintSpinner

import org.json.JSONObject

class GoLifePersonalDetailsActivity : CommonActivity(), View.OnClickListener {

    override val screenName = "Personal Details Life Insurance";

    private var lifeItem : GoLifeItem? = null
    private var customerInfo : GoLifeBscsCustomerAddressPartyInfo? = null
    /**
     * Written only by validateForm. It is true only when every check passed and the yes option was
     * chosen. submitForm reads it right after calling validateForm, so an earlier value never
     * decides a submit.
     */
    private var insuranceDeclared = false

    companion object {
        private val TAG: String = GoLifePersonalDetailsActivity::class.java.toString()
    }

    override fun initViews() {
        val name = findViewById<TextView>(ViewIds.tv_title_name)
        showAsterisk(name)

        val nric = findViewById<TextView>(ViewIds.tv_title_nric)
        showAsterisk(nric)

        val age = findViewById<TextView>(ViewIds.tv_title_age)
        showAsterisk(age)

        val gender = findViewById<TextView>(ViewIds.tv_title_gender)
        showAsterisk(gender)

        val spinnerGender = findViewById<HintSpinner>(ViewIds.spinner_gender)
        spinnerGender.setHintArray(R.array.genders_hint)

        val email = findViewById<TextView>(ViewIds.tv_title_email)
        showAsterisk(email)

        val confEmail = findViewById<TextView>(ViewIds.tv_title_conf_email)
        showAsterisk(confEmail)

        val mobile = findViewById<EditText>(ViewIds.et_mobile_no)
        mobile.setText(Session.mobileNumber())

        val nationality = findViewById<TextView>(ViewIds.tv_tittle_nationality)
        showAsterisk(nationality)

        val spinnerNationality = findViewById<HintSpinner>(ViewIds.spinner_nationality)
        spinnerNationality.setHintArray(R.array.nationality_hint)

        val btnSubmit = findViewById<Button>(ViewIds.btn_submit)
        btnSubmit.setOnClickListener(this)

        // lifeItem must be set before initViews runs. onCreate assigns it from the intent first,
        // so a missing extra makes this line throw.
        ImageLoader.load(this, lifeItem!!.imageUrl).centerCrop().into(findViewById<ImageView>(ViewIds.iv_icon))

        // The small-size span covers the whole second paragraph. The checkbox therefore shows the
        // first text at normal size, a blank line, then the second part at three quarters of that
        // size.
        val agreeP2 = SpannableString(getString(R.string.text_golife_agree_above_cont_p2))
        agreeP2.setSpan(RelativeSizeSpan(0.75f), 0, agreeP2.length, 0)
        val checkBoxText = findViewById<CheckBox>(ViewIds.cb_agree)
        checkBoxText.text = TextUtils.concat(getString(R.string.text_golife_agree_above), "\n\n", agreeP2)
    }

    /**
     * Only the customer-information tag is handled here: it is parsed into customerInfo and copied
     * into the fields. For every other tag, the screen name is added to params when params is not
     * null, and handling passes to the superclass.
     */
    override fun onJsonSuccess(response: JSONObject, tag: String, params: Bundle?) {
        if (tag == "v3/selfcare/getBscsCustomerAddressPartyInformation") {
            customerInfo = ResponseParser.parseCustomerInfo(response)
            populateFields(customerInfo!!)
        } else {
            params?.putString(AppKeys.screenNameExtra(), javaClass.simpleName)
            super.onJsonSuccess(response, tag, params)
        }
    }

    override fun onJsonError(jsonObject: JSONObject, tag: String, bundle: Bundle?, errCode: Int) {
        if (tag == "v3/selfcare/getBscsCustomerAddressPartyInformation") {
            val parserErrorResponseModel = parseErrorResponse(jsonObject, tag)
            val customErrorCode = parserErrorResponseModel.errorCode
            // Error code "20000004" on the customer lookup is dropped without an alert, so the
            // fields keep whatever they held. Other codes, and the errors of other tags, go to the
            // superclass handler.
            if (customErrorCode == "20000004") {
                return
            }
        }
        super.onJsonError(jsonObject, tag, bundle, errCode)
    }

    /**
     * The loading dialog is shown for the customer-information call only. This override shows none
     * for other tags.
     */
    override fun onAfterLoadingStart(tag: String) {
        if (tag == "v3/selfcare/getBscsCustomerAddressPartyInformation") {
            showLoading()
        }

    }

    override fun onAfterLoadingEnd(tag: String) {
        if (tag == "v3/selfcare/getBscsCustomerAddressPartyInformation") {
            hideLoading()
        }
    }

    /**
     * The incomplete-profile tag comes from validateForm's empty-field alert; it finishes with
     * RESULT_CANCELED and also starts MainActivity with clearTop. The rejected tag comes from
     * choosing no in the declaration and only finishes with RESULT_CANCELED.
     */
    override fun onDialogNavigate(dialogTag: String, bundle: Bundle?) {
        if (dialogTag == AppKeys.DialogTags.insuranceRejectedTag()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        } else if (dialogTag == AppKeys.DialogTags.incompleteProfileTag()){
            setResult(Activity.RESULT_CANCELED)
            finish()
            ActivityLauncher(this, MainActivity::class.java)
                    .clearTop()
                    .start()
        } else {
            super.onDialogNavigate(dialogTag, bundle)
        }
    }

    /**
     * Maps each title view id to its own label string and hands it to CommonUtils.applyAsterisk. A
     * view whose id is not listed is returned from unchanged.
     */
    private fun showAsterisk(textView: TextView) {
        var asterisk = ""
        when (textView.id) {
            R.id.tv_title_name -> asterisk = getString(R.string.name_asterisk)
            R.id.tv_title_nric -> asterisk = getString(R.string.nric_no_asterisk)
            R.id.tv_title_age -> asterisk = getString(R.string.age_asterisk)
            R.id.tv_title_gender -> asterisk = getString(R.string.gender_asterisk_golife)
            R.id.tv_title_email -> asterisk = getString(R.string.email_asterisk_golife)
            R.id.tv_title_conf_email -> asterisk = getString(R.string.confirm_email_asterisk)
            R.id.tv_tittle_mobile -> asterisk = getString(R.string.mobile_no_asterisk)
            R.id.tv_tittle_nationality -> asterisk = getString(R.string.nationality_asterisk_golife)
            else -> return
        }

        CommonUtils.applyAsterisk(asterisk, textView)
    }

    private fun showLoading() {
        val msg = getString(R.string.loading)
        DialogHelper.showLoading(this, "", msg, AppKeys.DialogTags.loadingTag())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_golife_personal_details)
        setupToolbar(true, true)

        lifeItem = intent.getParcelableExtra(AppKeys.lifeItemExtra())
        initViews()

        PurchaseCoordinator.ScreenTracker.onResume(api)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_submit ->  submitForm()
        }
    }

    /**
     * The values are read from the customerInfo field; onJsonSuccess passes that same object as
     * the argument.
     */
    private fun populateFields(jsonResponse: GoLifeBscsCustomerAddressPartyInfo) {
        val fullName = findViewById<EditText>(ViewIds.et_full_name)
        fullName.setText(customerInfo!!.personalName)

        val nric = findViewById<EditText>(ViewIds.et_nric_no)
        nric.setText(customerInfo!!.personalIdNum)

        val age = findViewById<EditText>(ViewIds.et_age)
        age.setText("" + CommonUtils.getAge(customerInfo!!.personalDob))

        // The gender check ignores case, so "m" or "M" selects position 0. Any other value,
        // including an empty string, selects position 1.
        if (customerInfo!!.personalGender.equals("M", true)) {
            findViewById<HintSpinner>(ViewIds.spinner_gender).setSelection(0)
        } else {
            findViewById<HintSpinner>(ViewIds.spinner_gender).setSelection(1)
        }

        findViewById<EditText>(ViewIds.et_email).setText(customerInfo!!.contactEmail)
        findViewById<EditText>(ViewIds.et_confirm_email).setText(customerInfo!!.contactEmail)

        // The nationality code is shifted down by one to give the spinner position, so a code of 1
        // selects position 0. A null nationality throws here.
        findViewById<HintSpinner>(ViewIds.spinner_nationality).setSelection((customerInfo?.personalNationality)!!.minus(1))
    }

    private fun submitForm() {
        // These values are read as they stand when the button is tapped, before validation. They
        // are used only if validation passes.
        val nationality = findViewById<HintSpinner>(ViewIds.spinner_nationality).selectedItem as String
        val fullName = findViewById<EditText>(ViewIds.et_full_name).text.toString()
        val nric = findViewById<EditText>(ViewIds.et_nric_no).text.toString()
        val email = findViewById<EditText>(ViewIds.et_email).text.toString()

        // validateForm must run before the flag check below. Each failing check in it sets the
        // flag back to false, so an earlier successful submit cannot carry over.
        validateForm()

        if (!insuranceDeclared) {
            return
        } else {
            // The agreement box is checked only after the form and declaration have passed. If it
            // is unticked, an alert with an empty tag is shown and the screen stays open.
            if (findViewById<CheckBox>(ViewIds.cb_agree).isChecked) {
                CommonUtils.hideKeyboard(this)
                // The next screen receives the item and the name, NRIC, nationality and email read
                // above. The request code lets the result come back to this activity.
                ActivityLauncher(this, GoLifeTermsConditionsActivity::class.java)
                        .putExtra(AppKeys.lifeItemExtra(), lifeItem)
                        .putExtra(AppKeys.nricExtra(), nric)
                        .putExtra(AppKeys.fullNameExtra(), fullName)
                        .putExtra(AppKeys.nationalityExtra(), nationality)
                        .putExtra(AppKeys.emailExtra(), email)
                        .startForResult(AppKeys.RequestCodes.termsRequestCode())
            } else {
                DialogHelper.showAlert(this, "", getString(R.string.alert_agree_tnc), "")
            }
        }
    }

    private fun validateForm() {
        val fullName = findViewById<EditText>(ViewIds.et_full_name).text.toString()
        val nric = findViewById<EditText>(ViewIds.et_nric_no).text.toString()
        val age = findViewById<EditText>(ViewIds.et_age).text.toString()
        val mobile = findViewById<EditText>(ViewIds.et_mobile_no).text.toString()

        // Checks run in a fixed order: required fields, email format, email match, NRIC,
        // declaration. The first failure shows its alert and returns. Only this empty-field case
        // uses the incomplete-profile tag, which closes the screen; the other failures use the
        // validation tag.
        if (fullName.isEmpty() || nric.isEmpty() || age.isEmpty() || mobile.isEmpty()) {
            DialogHelper.showAlert(this, "", getString(R.string.alert_rejected_insurance_incomplete_profile), AppKeys.DialogTags.incompleteProfileTag())
            insuranceDeclared = false
            return
        }

        val email = findViewById<EditText>(ViewIds.et_email).text.toString()

        if (Validator.isValidEmail(email).not()) {
            DialogHelper.showAlert(this, "", getString(R.string.alert_valid_email), AppKeys.DialogTags.validationTag())
            insuranceDeclared = false
            return
        }

        val confirmEmail = findViewById<EditText>(ViewIds.et_confirm_email).text.toString()

        if (email.trim { it <= ' ' } != confirmEmail.trim { it <= ' ' }) {
            DialogHelper.showAlert(this, "", getString(R.string.alert_valid_confirm_email), AppKeys.DialogTags.validationTag())
            insuranceDeclared = false
            return
        }

        if (Validator.isValidNric(nric).not()){
            DialogHelper.showAlert(this, "", getString(R.string.alert_valid_not_nric), AppKeys.DialogTags.validationTag())
            insuranceDeclared = false
            return
        }


        // If neither option is chosen, the user is asked to answer the declaration. Choosing no
        // shows the rejection alert, whose tag makes onDialogNavigate close the screen.
        if (findViewById<RadioButton>(ViewIds.rb_yes).isChecked.not()
                && findViewById<RadioButton>(ViewIds.rb_no).isChecked.not()) {
            DialogHelper.showAlert(this, "", getString(R.string.alert_agree_to_declaration), AppKeys.DialogTags.validationTag())
            insuranceDeclared = false
            return

        } else if (findViewById<RadioButton>(ViewIds.rb_no).isChecked) {
            DialogHelper.showAlert(this, "", getString(R.string.alert_rejected_insurance), AppKeys.DialogTags.insuranceRejectedTag())
            insuranceDeclared = false
            return
        }

        // Reached only when all checks above passed and the no option is unchecked.
        insuranceDeclared = true
    }

    private fun hideLoading() {
        DialogHelper.close(this, AppKeys.DialogTags.loadingTag())
    }
}
