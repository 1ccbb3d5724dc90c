// Stand-in for what the Kotlin Android Extensions compiler plugin (not available for this build)
// generated for layout/activity_ucard_registration.xml: one property per view id that the screen uses.
package kotlinx.android.synthetic.main.activity_ucard_registration

import android.app.Activity
import android.support.v7.widget.SwitchCompat
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.view.HintSpinner

/**
 * Each access calls findViewById again, whereas the Kotlin Android Extensions plugin caches found
 * views in activities written in Kotlin.
 */
val Activity.spinner_title: HintSpinner get() = findViewById(R.id.spinner_title)
val Activity.spinner_id_type: HintSpinner get() = findViewById(R.id.spinner_id_type)
val Activity.spinner_gender: HintSpinner get() = findViewById(R.id.spinner_gender)
val Activity.spinner_nationality: HintSpinner get() = findViewById(R.id.spinner_nationality)
val Activity.spinner_race: HintSpinner get() = findViewById(R.id.spinner_race)
val Activity.spinner_state: HintSpinner get() = findViewById(R.id.spinner_state)
val Activity.et_full_name: EditText get() = findViewById(R.id.et_full_name)
val Activity.et_id_number: EditText get() = findViewById(R.id.et_id_number)
val Activity.et_date_of_birth: EditText get() = findViewById(R.id.et_date_of_birth)
val Activity.et_email: EditText get() = findViewById(R.id.et_email)
val Activity.et_contact: EditText get() = findViewById(R.id.et_contact)
val Activity.et_address_1: EditText get() = findViewById(R.id.et_address_1)
val Activity.et_address_2: EditText get() = findViewById(R.id.et_address_2)
val Activity.et_address_3: EditText get() = findViewById(R.id.et_address_3)
val Activity.et_postcode: EditText get() = findViewById(R.id.et_postcode)
val Activity.switch_cc: SwitchCompat get() = findViewById(R.id.switch_cc)
val Activity.cb_tnc: CheckBox get() = findViewById(R.id.cb_tnc)
val Activity.tv_tnc: TextView get() = findViewById(R.id.tv_tnc)
val Activity.btn_activate: Button get() = findViewById(R.id.btn_activate)
