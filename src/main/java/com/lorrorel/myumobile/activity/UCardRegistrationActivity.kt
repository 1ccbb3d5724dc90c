/*
 * Collects personal details for a U Card membership and submits them either as a new virtual card
 * or as an existing physical card registration. onCreate reads from the launching intent whether
 * the card already exists, then initViews wires the spinners, the date-of-birth picker and the
 * buttons. The shared calendar field is written by the date picker and read by submitRegistration,
 * which validates the form and calls one of two PurchaseCoordinator.ScreenTracker methods. Replies
 * arrive in onJsonSuccess by request tag and show a success dialog, which onDialogNavigate turns
 * into a launch of UCardSplashActivity; the loading callbacks disable the activate button while
 * either request runs.
 */
package com.lorrorel.myumobile.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType.TYPE_CLASS_NUMBER
import android.text.InputType.TYPE_CLASS_TEXT
import android.text.format.DateFormat
import android.view.View
import android.widget.AdapterView
import android.widget.DatePicker
import com.lorrorel.library.AppKeys
import com.lorrorel.library.CommonUtils
import com.lorrorel.library.Session
import com.lorrorel.library.SessionInfo
import com.lorrorel.library.ValidationUtils
import com.lorrorel.library.api.PurchaseCoordinator
import com.lorrorel.library.common.CommonActivity
import com.lorrorel.library.dialog.DialogHelper
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.helper.ActivityLauncher
import kotlinx.android.synthetic.main.activity_ucard_registration.*
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Acts as its own click listener for the form's buttons and fields, and as the item listener for
 * the ID type spinner.
 */
class UCardRegistrationActivity : CommonActivity(), View.OnClickListener,
    AdapterView.OnItemSelectedListener {

    companion object {

        private val TAG = UCardRegistrationActivity::class.java.toString()

    }

    /**
     * Built once in setupDatePicker and reused on every tap of the date field.
     */
    private var datePickerDialog: DatePickerDialog? = null
    /**
     * Starts at the current time and is overwritten by each date the user picks, so it holds the
     * date of birth that submitRegistration sends.
     */
    private var calendar: Calendar = Calendar.getInstance()
    /**
     * Picks the registration endpoint in submitRegistration: true registers an existing physical
     * card, false a new virtual card.
     */
    private var isExistingCard = false

    override val screenName: String = "U Card Registration"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ucard_registration)
        setupToolbar(true, true)
        // The isExistingCard extra wins; if it is absent, the extra under getKeyHasUCardNumber()
        // is used, and false if neither is present.
        isExistingCard = intent.getBooleanExtra(AppKeys.IntentExtras.isExistingCard, intent.getBooleanExtra(AppKeys.IntentExtras.getKeyHasUCardNumber(), false))
        initViews()
    }

    override fun initViews() {
        spinner_title.setHintArray(R.array.ucard_titles_hint)
        spinner_id_type.setHintArray(R.array.u_card_id_types_hint)
        spinner_id_type.onItemSelectedListener = this
        spinner_gender.setHintArray(R.array.genders_hint)
        spinner_nationality.setHintArray(R.array.nationality_hint)
        spinner_race.setHintArray(R.array.races_hint)
        // Not focusable, so a tap opens the date picker through onClick instead of a keyboard, and
        // the text only comes from onDateSet.
        et_date_of_birth.isFocusable = false
        setupDatePicker()
        et_date_of_birth.setOnClickListener(this)
        spinner_state.setHintArray(R.array.states_hint)
        btn_activate.setOnClickListener(this)
        tv_tnc.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.et_date_of_birth -> {
                datePickerDialog?.show()
            }
            R.id.btn_activate -> {
                submitRegistration()
            }
            R.id.btn_back -> {
                onBackPressed()
            }
            R.id.tv_tnc -> {
                CommonUtils.openUrl(this, getString(R.string.ucard_tnc))
            }
            else -> {
            }
        }
    }

    /**
     * Replaces the ID field's whole filter array on each selection, so no limits from the previous
     * ID type remain. For example, switching from passport (1) to position 2 leaves an empty
     * array.
     */
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (adapterView != null && adapterView.id == spinner_id_type.id) {
            val filters = ArrayList<InputFilter>()
            when (position) {
                // Numeric IC: digits only, one line, capped at the max_ic_no length.
                0 -> {
                    filters.add(
                        InputFilter.LengthFilter(
                            resources.getInteger(
                                R.integer.max_ic_no
                            )
                        )
                    )
                    et_id_number.filters = filters.toTypedArray()
                    et_id_number.inputType = TYPE_CLASS_NUMBER
                    et_id_number.setLines(1)
                }
                // Passport: free text, capped at max_passport_no and also restricted by the
                // passport pattern filter.
                1 -> {
                    filters.add(
                        InputFilter.LengthFilter(
                            resources.getInteger(
                                R.integer.max_passport_no
                            )
                        )
                    )
                    filters.add(
                        ValidationUtils.createInputFilter(
                            ValidationUtils.passportNumberPattern
                        )
                    )
                    et_id_number.filters = filters.toTypedArray()
                    et_id_number.inputType = TYPE_CLASS_TEXT
                }
                2 -> {
                    // No filters apply here, so those set for the previous selection are cleared.
                    et_id_number.filters = filters.toTypedArray()
                    et_id_number.inputType = TYPE_CLASS_TEXT
                }
                else -> {
                }
            }
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
    }

    private fun setupDatePicker() {
        // The dialog opens on the date calendar held at setup, which is today, until the user
        // picks another date.
        datePickerDialog = DatePickerDialog(
            this, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
                    // DatePicker months are zero-based, as Calendar's are, so the value passes
                    // straight through. The time of day stays as it was when calendar was created.
                    calendar.set(year, month, day)
                    // Shows the picked date for reading, e.g. 5 Mar 1990 as "5 Mar 1990". The
                    // value sent to the server is built separately from calendar by formatDate.
                    et_date_of_birth.setText(
                        DateFormat.format(
                            "d MMM yyyy",
                            calendar
                        ).toString()
                    )
                }
            }, calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DATE)
        )
        // Blocks dates after the moment the dialog was set up, so a date of birth cannot be in the
        // future.
        datePickerDialog!!.datePicker.maxDate = System.currentTimeMillis()
    }

    /**
     * Runs the checks in order and stops at the first failure with a message dialog: required
     * fields, then NRIC format for ID type 0, then email format, then the terms checkbox. Only
     * when all pass is one registration request sent.
     */
    private fun submitRegistration() {
        val email = et_email.text.toString()
        // An unselected spinner or an empty field makes the product zero
        if (spinner_title.hintState * spinner_gender.hintState * spinner_state.hintState * spinner_race.hintState *
            et_full_name.text.toString().length * et_id_number.text.toString().length *
            et_contact.text.toString().length * email.length *
            et_date_of_birth.text.toString().length *
            et_address_1.text.toString().length * et_postcode.text.toString().length == 0
        ) {
            DialogHelper.showMessageDialog(
                this,
                "",
                getString(R.string.dialog_fill_all_fields),
                ""
            )
        } else if (spinner_id_type.selectedItemPosition == 0 && !ValidationUtils.isValidNric(
                et_id_number
                    .text.toString()
            )
        ) {
            // ID type position 0, the numeric IC, is checked as an NRIC here. Position 1 is
            // limited only by the input filters set in onItemSelected.
            DialogHelper.showMessageDialog(
                this,
                "",
                getString(R.string.alert_valid_nric),
                ""
            )
        } else if (!ValidationUtils.isValidEmail(email)) {
            DialogHelper.showMessageDialog(
                this,
                "",
                getString(R.string.alert_valid_email),
                ""
            )
        } else if (!cb_tnc.isChecked) {
            DialogHelper.showMessageDialog(
                this,
                "",
                getString(R.string.alert_agree_tnc),
                ""
            )
        } else {
            // Maps the spinner position to the title text the request expects; any other position
            // sends an empty title.
            val title = when (spinner_title.selectedItemPosition) {
                0 -> "Mr."
                1 -> "Mrs."
                2 -> "Ms."
                else -> ""
            }
            val gender = when (spinner_gender.selectedItemPosition) {
                0 -> "M"
                1 -> "F"
                else -> ""
            }

            // State, race and nationality are sent as the text shown in their spinners, not as
            // positions.
            val state = spinner_state.selectedItem as String
            val race = spinner_race.selectedItem as String
            val nationality = spinner_nationality.selectedItem as String
            // The switch state is sent as the flag "Y" or "N".
            val isCcGiven = if (switch_cc.isChecked) "Y" else "N"

            val name = et_full_name.text.toString()
            val nric = et_id_number.text.toString()
            val contact = et_contact.text.toString()
            val address1 = et_address_1.text.toString()
            val address2 = et_address_2.text.toString()
            val address3 = et_address_3.text.toString()
            val postcode = et_postcode.text.toString()

            // The date field is checked above, so calendar holds the picked date.
            val dob = formatDate(calendar.timeInMillis)

            // Both calls take the same arguments in the same order and differ only in endpoint.
            // Their results come back through onJsonSuccess under the matching tag.
            if (isExistingCard) {
                PurchaseCoordinator.ScreenTracker.registerExistingPhysicalCard(
                    api,
                    title,
                    name,
                    nric,
                    gender,
                    nationality,
                    race,
                    dob,
                    contact,
                    email,
                    address1,
                    address2,
                    address3,
                    postcode,
                    state,
                    isCcGiven
                )
            } else {
                PurchaseCoordinator.ScreenTracker.registerNewVirtualCard(
                    api,
                    title,
                    name,
                    nric,
                    gender,
                    nationality,
                    race,
                    dob,
                    contact,
                    email,
                    address1,
                    address2,
                    address3,
                    postcode,
                    state,
                    isCcGiven
                )
            }
        }
    }

    /**
     * The output looks like 5 Mar 1990 -> "1990-03-05". It uses calendar's time zone, so the
     * picked date is kept.
     */
    private fun createDateFormat(): SimpleDateFormat {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        sdf.timeZone = calendar.timeZone
        return sdf
    }

    /**
     * Takes epoch milliseconds despite the parameter name and returns the yyyy-MM-dd string sent
     * as dob.
     */
    private fun formatDate(gregorianCalendar: Long): String {
        return createDateFormat().format(Date(gregorianCalendar))
    }

    override fun onJsonSuccess(response: JSONObject, tag: String, bundle: Bundle?) {
        when (tag) {
            "v2/selfcare/loyalty/ucardRegisterMemberNewVirtualCard" -> {
                try {
                    // The returned virtual card number is stored in Session before the dialog is
                    // shown. If the key is missing, the JSONException is only printed and no
                    // success dialog appears, so the user stays on this screen.
                    Session.saveUCardVirtualNumber(response.getString("ucardVirtualNumberReturn"))
                    DialogHelper.showMessageDialog(
                        this,
                        "",
                        getString(R.string.dialog_success_activate),
                        AppKeys.DialogTags.DialogTagValues.ucardActivatedTag
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            "v2/selfcare/loyalty/ucardRegisterMemberExistingPhysicalCard" -> {
                // For an existing physical card, nothing is read from the response; the same
                // success dialog is shown.
                DialogHelper.showMessageDialog(
                    this,
                    "",
                    getString(R.string.dialog_success_activate),
                    AppKeys.DialogTags.DialogTagValues.ucardActivatedTag
                )
            }

            else -> {
                // Other tags get this activity's simple name as their source, but only when a
                // bundle was passed, before the base class handles them.
                bundle?.putString(AppKeys.IntentExtras.sourceActivity, this::class.java.simpleName)
                super.onJsonSuccess(response, tag, bundle)
            }
        }
    }

    override fun onDialogNavigate(dialogTag: String, bundle: Bundle?) {
        // Only the success dialog from either registration leads on to UCardSplashActivity; other
        // dialog tags go to the base class.
        if (dialogTag == AppKeys.DialogTags.DialogTagValues.ucardActivatedTag) {
            ActivityLauncher(this, UCardSplashActivity::class.java).launch()
        } else {
            super.onDialogNavigate(dialogTag, bundle)
        }
    }

    override fun onBackPressed() {
        // U Card session data is cleared before the default back handling, whether back was
        // pressed directly or came from onClick.
        Session.clearUCardData()
        super.onBackPressed()
    }

    /**
     * Disables activate while either registration request is loading, so a second tap cannot
     * submit the form again mid-request.
     */
    override fun onAfterLoadingStart(tag: String) {
        when (tag) {
            "v2/selfcare/loyalty/ucardRegisterMemberNewVirtualCard",
            "v2/selfcare/loyalty/ucardRegisterMemberExistingPhysicalCard" ->
                btn_activate.isEnabled = false
            else -> {
            }
        }
    }

    /**
     * Re-enables activate when either registration request finishes, success or not, so the user
     * can retry.
     */
    override fun onAfterLoadingEnd(tag: String) {
        when (tag) {
            "v2/selfcare/loyalty/ucardRegisterMemberNewVirtualCard",
            "v2/selfcare/loyalty/ucardRegisterMemberExistingPhysicalCard" ->
                btn_activate.isEnabled = true
            else -> {
            }
        }
    }
}
