/*
 * Builds the sign-up wizard's input steps in code. Each step fills a vertical form with fields
 * preset from the data the host activity already holds; on submitStep it validates them and hands
 * the result back through the host's callbacks. FieldsStepFragment supplies the shared pieces:
 * creating the form, adding an EditText, marking a field's error and reading its trimmed text. The
 * host activity must implement SignUpCallbacks, since every step reads its saved data and submits
 * through it.
 */
package com.jalmetra.lifepoints.features.social_auth.presentation.signup.steps

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import app.shared.core.util.EmailPasswordValidator
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.features.social_auth.presentation.signup.model.RegistrationSource
import mk.SignUpCallbacks
import mk.SignUpStepFragment
import rk.GenderRegistrationData
import rk.PasswordRegistrationData
import rk.RegistrationData
import validation.PasswordRules

/** A wizard step of plain input fields; Next hands them to the host once each is valid. */
abstract class FieldsStepFragment : Fragment(), SignUpStepFragment {
    /**
     * The cast runs on each access: a host that does not implement SignUpCallbacks throws
     * ClassCastException, and requireActivity throws when the fragment is not attached.
     */
    protected val callbacks get() = requireActivity() as SignUpCallbacks
    protected lateinit var form: LinearLayout

    /**
     * addFields runs with the new layout as its receiver, so each field call adds its EditText to
     * this form.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL; form = this; addFields() }

    abstract fun LinearLayout.addFields()

    /**
     * Creates the field, presets its hint, text and input type, and adds it to the receiving
     * layout before returning it, so a step can keep a reference.
     */
    protected fun LinearLayout.field(hint: Int, value: String, type: Int = InputType.TYPE_CLASS_TEXT) =
        EditText(context).apply { setHint(hint); setText(value); inputType = type; addView(this) }

    /** Marks the field with [error] (a message resource) and says whether it is valid. */
    protected fun EditText.check(error: Int?): Boolean {
        // A null resource clears any earlier error mark on the field.
        this.error = error?.let { getString(it) }
        return error == null
    }

    protected val EditText.value get() = text.toString().trim()
}

/** Basic info (createAccount): name, e-mail and date of birth. */
class BasicInfoStepFragment : FieldsStepFragment() {
    private lateinit var firstName: EditText
    private lateinit var lastName: EditText
    private lateinit var email: EditText
    private lateinit var dateOfBirth: EditText

    override fun LinearLayout.addFields() {
        val data = callbacks.registrationData()
        firstName = field(R.string.signup_first_name, data.firstName)
        lastName = field(R.string.last_name, data.lastName)
        email = field(R.string.email_address, data.email, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        dateOfBirth = field(R.string.signup_date_of_birth, data.dateOfBirth, InputType.TYPE_CLASS_DATETIME)
    }

    override fun submitStep() {
        // The checks are built into a list before all runs, so every field is checked and marked
        // in one pass rather than stopping at the first invalid one. The date must look like
        // 1990-04-12: four, two and two digits joined by hyphens.
        val valid = listOf(
            firstName.check(if (firstName.value.isEmpty()) R.string.signup_first_name_required else null),
            lastName.check(EmailPasswordValidator.validateLastName(lastName.value)),
            email.check(EmailPasswordValidator.validateEmail(email.value)),
            dateOfBirth.check(if (Regex("\\d{4}-\\d{2}-\\d{2}").matches(dateOfBirth.value)) null else R.string.signup_date_of_birth_invalid)
        ).all { it }
        // Submits the trimmed values. If any field is invalid nothing is sent, and the error marks
        // stay on screen.
        if (valid) callbacks.submitRegistration(RegistrationData(firstName.value, lastName.value, email.value, dateOfBirth.value))
    }
}

class PasswordStepFragment : FieldsStepFragment() {
    private lateinit var password: EditText

    override fun LinearLayout.addFields() {
        password = field(R.string.password, callbacks.passwordData().password, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
    }

    override fun submitStep() {
        // The account system's password rules, as reset and change password apply them; a Jade sign-up takes Jade's.
        val jade = arguments?.getParcelable<RegistrationSource>("registrationSource") is RegistrationSource.Normal.Jade
        // Unlike the other fields, the password is validated and submitted untrimmed, so leading
        // or trailing spaces are part of it.
        if (password.check(PasswordRules(jade).validate(password.text.toString()))) {
            callbacks.submitPassword(PasswordRegistrationData(password.text.toString()))
        }
    }
}

class GenderStepFragment : FieldsStepFragment() {
    private lateinit var genders: RadioGroup

    override fun LinearLayout.addFields() {
        genders = RadioGroup(context).apply {
            // Each button carries its code in its tag and gets a generated id, since the
            // RadioGroup tracks the checked button by id.
            listOf("F" to R.string.signup_gender_female, "M" to R.string.signup_gender_male).forEach { (code, label) ->
                addView(RadioButton(context).apply { id = View.generateViewId(); tag = code; setText(label) })
            }
        }
        addView(genders)
        // Rechecks the gender saved earlier, found by its code. If there is no saved code, or it
        // matches no tag, nothing is checked.
        genders.findViewWithTag<RadioButton>(callbacks.genderData().gender)?.isChecked = true
    }

    override fun submitStep() {
        // With nothing checked, the group reports NO_ID and findViewById gives null, so the step
        // shows the gender-required alert instead of submitting.
        val code = genders.findViewById<RadioButton>(genders.checkedRadioButtonId)?.tag as String?
        if (code == null) callbacks.showAlert(message = getString(R.string.gender_required)) else callbacks.submitGender(GenderRegistrationData(code))
    }
}
