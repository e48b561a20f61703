/*
 * Lets the user edit last name, gender and postal address, backed by an EditProfileViewModel built
 * from a Kodein-injected factory. onCreate sets the layout, wires the close, save and state-pick
 * listeners, then creates the view model and subscribes to its LiveData streams, and finally hides
 * the state field when the cached profile config says it is not needed. The observers fill field
 * hints, dropdown adapters and field text. Save validates every field, marks errors and calls
 * updateProfile only when the whole profile passes. Loading swaps the form for a spinner overlay,
 * failures and errors open dialogs, and success shows an alert and closes the screen two seconds
 * later.
 */
package com.jalmetra.lifepoints.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Space

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders

import core.AppConfig
import app.shared.core.mapper.GenderMapper
import app.shared.core.ui.viewmodel.EditProfileViewModel
import app.shared.core.ui.viewmodel.EditProfileViewModelFactory
import dialog.DialogHelper
import app.shared.core.util.EmailPasswordValidator

import com.google.android.material.textfield.TextInputLayout
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.base.BaseActivity
import com.jalmetra.lifepoints.custom.LPAutoCompleteTextView
import com.jalmetra.lifepoints.custom.LPTextInputEditText
import com.jalmetra.lifepoints.databinding.ActivityEditProfileInfoBinding

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class EditProfileActivity : BaseActivity<EditProfileViewModel, ActivityEditProfileInfoBinding>(null, ActivityEditProfileInfoBinding::inflate), KodeinAware {

    /**
     * Kodein resolves this activity's dependencies from the nearest container up the Android
     * context chain, which is what KodeinAware needs to back the instance delegates below.
     */
    override val kodein by closestKodein()
    /**
     * Resolved lazily through Kodein on first read, which happens when observeViewModel builds the
     * view model.
     */
    private val viewModelFactory by instance<EditProfileViewModelFactory>()
    /**
     * Holds a copy of the most recent states emission; the state dropdown itself is given the
     * emitted list directly.
     */
    private val statesList = arrayListOf<String>()
    /**
     * Display strings for genders, filled by the genders observer. The gender adapter wraps this
     * list object, so its contents come from whatever genders have arrived by the time the profile
     * is shown.
     */
    private val genders = arrayListOf<String>()
    // A view is looked up as the platform type that this code was written for: a missing one is null.
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id) as T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile_info)
        // Listeners are wired before viewModel is assigned in observeViewModel, which works
        // because they only read viewModel when a click or pick happens after onCreate has
        // finished.
        setClickListeners()
        observeViewModel()
        // Runs last, after the layout is set, so the state views it hides exist.
        hideStateFieldIfNotRequired()
    }

    /**
     * true hides the form, shows the loader and spins six images, with odd-numbered ones rotating
     * one way and even-numbered ones the other; false stops all six and restores the form. The
     * safe calls let either branch run when a view is absent from the layout.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            findViewById<ConstraintLayout>(R.id.layout_edit_profile)?.visibility =
                View.GONE
            findViewById<View>(R.id.layout_loader)?.visibility = View.VISIBLE

            // Each loader image gets its own animation instance
            val rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate)
            val rotateAnimation2 = AnimationUtils.loadAnimation(this, R.anim.rotate)
            val rotateAnimation3 = AnimationUtils.loadAnimation(this, R.anim.rotate)
            val reverseRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.reverse_rotate)
            val reverseRotateAnimation2 = AnimationUtils.loadAnimation(this, R.anim.reverse_rotate)
            val reverseRotateAnimation3 = AnimationUtils.loadAnimation(this, R.anim.reverse_rotate)
            rotateAnimation?.fillAfter = true

            findViewById<ImageView>(R.id.image_1)?.startAnimation(rotateAnimation)
            findViewById<ImageView>(R.id.image_2)?.startAnimation(reverseRotateAnimation)
            findViewById<ImageView>(R.id.image_3)?.startAnimation(rotateAnimation2)
            findViewById<ImageView>(R.id.image_4)?.startAnimation(reverseRotateAnimation2)
            findViewById<ImageView>(R.id.image_5)?.startAnimation(rotateAnimation3)
            findViewById<ImageView>(R.id.image_6)?.startAnimation(reverseRotateAnimation3)
        } else {
            // Animations are cleared before the loader is hidden, so no image keeps spinning once
            // the form is back.
            findViewById<ImageView>(R.id.image_1)?.clearAnimation()
            findViewById<ImageView>(R.id.image_2)?.clearAnimation()
            findViewById<ImageView>(R.id.image_3)?.clearAnimation()
            findViewById<ImageView>(R.id.image_4)?.clearAnimation()
            findViewById<ImageView>(R.id.image_5)?.clearAnimation()
            findViewById<ImageView>(R.id.image_6)?.clearAnimation()
            findViewById<ConstraintLayout>(R.id.layout_edit_profile)?.visibility =
                View.VISIBLE
            findViewById<View>(R.id.layout_loader)?.visibility = View.GONE
        }
    }

    /**
     * Close just finishes the activity. Save runs the checks below, and the state dropdown reports
     * picks to the view model.
     */
    private fun setClickListeners() {
        findViewById<ImageView>(R.id.close_image).setOnClickListener {
            finish()
        }

        // Each validator returns a string resource id for an error, or null when the value is
        // fine: a non-null id is shown as that field's error, and null clears an earlier error.
        // All five checks run one after another without stopping early, so every bad field is
        // marked in one tap.
        findViewById<ImageView>(R.id.save_button).setOnClickListener {

            EmailPasswordValidator.validateLastName(findViewById<LPTextInputEditText>(R.id.last_name_editText).text.toString())?.let {
                findViewById<TextInputLayout>(R.id.last_name_editLayout).error = getString(it)
            } ?: kotlin.run {
                findViewById<TextInputLayout>(R.id.last_name_editLayout).error = null
            }

            EmailPasswordValidator.validateCity(findViewById<LPAutoCompleteTextView>(R.id.city_editText).text.toString())?.let {
                findViewById<TextInputLayout>(R.id.city_editLayout).error = getString(it)
                // Asks the parent to bring the failing layout into view. Checks run city, zip,
                // street 1, street 2, and each failure makes its own request, while a last-name
                // failure makes none.
                findViewById<TextInputLayout>(R.id.city_editLayout).parent.requestChildFocus(
                    findViewById(R.id.city_editLayout),
                    findViewById(R.id.city_editLayout)
                )
            } ?: kotlin.run {
                findViewById<TextInputLayout>(R.id.city_editLayout).error = null
            }

            EmailPasswordValidator.validateZip(findViewById<LPTextInputEditText>(R.id.zip_editText).text.toString())?.let {
                findViewById<TextInputLayout>(R.id.zip_editLayout).error = getString(it)
                findViewById<TextInputLayout>(R.id.zip_editLayout).parent.requestChildFocus(
                    findViewById(R.id.zip_editLayout),
                    findViewById(R.id.zip_editLayout)
                )
            } ?: kotlin.run {
                findViewById<TextInputLayout>(R.id.zip_editLayout).error = null
            }

            EmailPasswordValidator.validateStreetAddress1(findViewById<LPTextInputEditText>(R.id.street_address_1_editText).text.toString())?.let {
                findViewById<TextInputLayout>(R.id.street_address_1_editLayout).error = getString(it)
                findViewById<TextInputLayout>(R.id.street_address_1_editLayout).parent.
                requestChildFocus(
                    findViewById(R.id.street_address_1_editLayout),
                    findViewById(R.id.street_address_1_editLayout)
                )
            } ?: kotlin.run {
                findViewById<TextInputLayout>(R.id.street_address_1_editLayout).error = null
            }

            EmailPasswordValidator.validateStreetAddress2(findViewById<LPTextInputEditText>(R.id.street_address_2_editText).text.toString())?.let {
                findViewById<TextInputLayout>(R.id.street_address_2_editLayout).error = getString(it)
                findViewById<TextInputLayout>(R.id.street_address_2_editLayout).parent.
                requestChildFocus(
                    findViewById(R.id.street_address_2_editLayout),
                    findViewById(R.id.street_address_2_editLayout)
                )
            } ?: kotlin.run {
                findViewById<TextInputLayout>(R.id.street_address_2_editLayout).error = null
            }

            // Submission rests on this combined check, not on the per-field results above. Its
            // last argument is the address-required flag from the first result of the cached
            // profile response, which is null when any link in that chain is null.
            val isProfileValid = EmailPasswordValidator.validateProfile(
                findViewById<LPTextInputEditText>(R.id.last_name_editText).text.toString(),
                    findViewById<LPTextInputEditText>(R.id.street_address_1_editText).text.toString(),
                findViewById<LPTextInputEditText>(R.id.street_address_2_editText).text.toString(),
                findViewById<LPTextInputEditText>(R.id.zip_editText).text.toString(),
                findViewById<LPAutoCompleteTextView>(R.id.city_editText).text.toString(),
                   AppConfig.instance.getProfileResponse()?.getResults()?.get(0)?.getLocation()?.isAddressRequired()
                )

            // Gender is sent through GenderMapper.mapToApi, turning the displayed text into the
            // API value. The other fields, state included, are sent as typed.
            if (isProfileValid) {
                viewModel.updateProfile(
                    findViewById<LPTextInputEditText>(R.id.last_name_editText).text.toString(),
                    GenderMapper.mapToApi(
                        findViewById<LPAutoCompleteTextView>(R.id.gender_editText).text.toString(),
                        this
                    ),
                    findViewById<LPTextInputEditText>(R.id.street_address_1_editText).text.toString(),
                    findViewById<LPTextInputEditText>(R.id.street_address_2_editText).text.toString(),
                    findViewById<LPAutoCompleteTextView>(R.id.city_editText).text.toString(),
                    findViewById<LPTextInputEditText>(R.id.zip_editText).text.toString(),
                    findViewById<LPAutoCompleteTextView>(R.id.state_editText).text.toString()
                )
            }
        }
        // The position is in the adapter's filtered suggestions, so the state is read from there.
        findViewById<LPAutoCompleteTextView>(R.id.state_editText).setOnItemClickListener { parent, view, position, id ->
            viewModel.onStateSelected(parent.getItemAtPosition(position) as String)
        }
    }

    /**
     * Must build viewModel before any observer is registered. Every observer is bound to this
     * activity's lifecycle, so it is only called while the activity is active.
     */
    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(
            this,
            viewModelFactory
        ).get(EditProfileViewModel::class.java)

        // For each field, a null or empty hint falls back to a fixed string resource. For example,
        // an empty city hint gives the city layout R.string.city, while a non-empty one is shown
        // as it is.
        viewModel.getHintsLiveData().observe(this) {
            runOnUiThread {

                it.getLastNameHint()?.let { lastName ->
                    if (lastName.isEmpty())
                     findViewById<TextInputLayout>(R.id.last_name_editLayout).hint = getString(R.string.last_name)
                    else
                        findViewById<TextInputLayout>(R.id.last_name_editLayout).hint = lastName
                } ?: kotlin.run {
                    findViewById<TextInputLayout>(R.id.last_name_editLayout).hint = getString(R.string.last_name)
                }

                it.getGenderHint()?.let { gender ->
                    if (gender.isEmpty())
                     findViewById<TextInputLayout>(R.id.gender_editLayout).hint = getString(R.string.gender)
                    else
                        findViewById<TextInputLayout>(R.id.gender_editLayout).hint = gender
                } ?: kotlin.run {
                    findViewById<TextInputLayout>(R.id.gender_editLayout).hint = getString(R.string.gender)

                }

                it.getStreetAddress1Hint()?.let { streetAddress1 ->
                    if (streetAddress1.isEmpty())
                     findViewById<TextInputLayout>(R.id.street_address_1_editLayout).hint = getString(R.string.first_address)
                    else
                        findViewById<TextInputLayout>(R.id.street_address_1_editLayout).hint = streetAddress1
                } ?: kotlin.run {
                    findViewById<TextInputLayout>(R.id.street_address_1_editLayout).hint = getString(R.string.first_address)

                }

                it.getStreetAddress2Hint()?.let { streetAddress2 ->
                    if (streetAddress2.isEmpty())
                     findViewById<TextInputLayout>(R.id.street_address_2_editLayout).hint = getString(R.string.second_address)
                    else
                        findViewById<TextInputLayout>(R.id.street_address_2_editLayout).hint = streetAddress2
                } ?: kotlin.run {
                    findViewById<TextInputLayout>(R.id.street_address_2_editLayout).hint = getString(R.string.second_address)

                }

                it.getCityHint()?.let { city ->
                    if (city.isEmpty())
                     findViewById<TextInputLayout>(R.id.city_editLayout).hint = getString(R.string.city)
                    else
                     findViewById<TextInputLayout>(R.id.city_editLayout).hint = city
                } ?: kotlin.run {
                   findViewById<TextInputLayout>(R.id.city_editLayout).hint = getString(R.string.city)

                }

                // The inner it shadows the hints object here and in the zip block below, so it
                // means the hint string itself.
                it.getStateHint()?.let {
                    if (it.isEmpty())
                     findViewById<TextInputLayout>(R.id.state_editLayout).hint = getString(R.string.state)
                    else
                     findViewById<TextInputLayout>(R.id.state_editLayout).hint = it
                } ?: kotlin.run {
                   findViewById<TextInputLayout>(R.id.state_editLayout).hint = getString(R.string.state)

                }

                it.getZipHint()?.let {
                    if (it.isEmpty())
                        findViewById<TextInputLayout>(R.id.zip_editLayout).hint = getString(R.string.postalCode)
                    else
                        findViewById<TextInputLayout>(R.id.zip_editLayout).hint = it
                } ?: kotlin.run {
                        findViewById<TextInputLayout>(R.id.zip_editLayout).hint = getString(R.string.postalCode)

                    }
            }
        }

        viewModel.getStatesLiveData().observe(this) {
            // The list is cleared before refilling, so each emission replaces the list instead of
            // adding to it. The genders list below is only ever appended to.
            statesList.clear()
            statesList.addAll(it)
            // A new adapter is made for each emission, so the dropdown always shows the latest
            // list of states.
            val adapter = ArrayAdapter<String>(
                this,
                R.layout.profile_list_item, it
            )
            findViewById<LPAutoCompleteTextView>(R.id.state_editText).setAdapter(adapter)
        }

        // Cities get the same treatment as states, but without a kept copy of the list.
        viewModel.getCitiesLiveData().observe(this) {
            val adapter = ArrayAdapter<String>(
                this,
                R.layout.profile_list_item, it
            )
            findViewById<LPAutoCompleteTextView>(R.id.city_editText).setAdapter(adapter)
        }

        // The genders stream emits string resource ids, each turned into display text with
        // getString before being added to genders.
        viewModel.getGendersLiveData().observe(this) {
            val genderList = arrayListOf<String>()
            for (genderEnum in it) {
                genderList.add(
                    getString(
                        genderEnum
                    )
                )
            }
            genders.addAll(genderList)
        }

        // Fills the form from the loaded profile. A null gender counts as "m" before mapping to
        // display text, and a null address leaves both street fields empty.
        viewModel.getProfileLiveData().observe(this) {
            runOnUiThread {
                //Profile
                findViewById<LPAutoCompleteTextView>(R.id.gender_editText).setText(
                    GenderMapper.mapToDisplay(
                        it.getGender() ?: "m"
                    )
                )
                findViewById<LPTextInputEditText>(R.id.last_name_editText).setText(it.getLastName())
                //Address
                findViewById<LPTextInputEditText>(R.id.street_address_1_editText).setText(
                    it.getAddress()?.getStreetAddress1() ?: ""
                )
                findViewById<LPTextInputEditText>(R.id.street_address_2_editText).setText(
                    it.getAddress()?.getStreetAddress2() ?: ""
                )
                // Zip, state and city are set straight from the address, which may be null, before
                // the alternate-value checks below.
                findViewById<LPTextInputEditText>(R.id.zip_editText).setText(
                    it.getAddress()?.getZip()
                )
                findViewById<LPAutoCompleteTextView>(R.id.state_editText).setText(
                    it.getAddress()?.getState()
                )
                findViewById<LPAutoCompleteTextView>(R.id.city_editText).setText(
                    it.getAddress()?.getCity()
                )

                // Fall back to the alternate city/state when the primary value is missing
                it.getAddress()?.getCity().let { city ->
                    if (it.getAddress() == null || city.isNullOrEmpty())
                        findViewById<LPAutoCompleteTextView>(R.id.city_editText).setText(
                            it.getAddress()?.getAlternateCity()
                        )
                }

                // Same rule for state: a missing address or a null or empty state puts the
                // alternate state into the field.
                it.getAddress()?.getState().let { state ->
                    if (it.getAddress() == null || state.isNullOrEmpty())
                        findViewById<LPAutoCompleteTextView>(R.id.state_editText).setText(
                            it.getAddress()?.getAlternateState()
                        )
                }


                it.getAddress()?.getCity().let { city ->
                    if (it.getAddress() == null || city.isNullOrEmpty())
                        findViewById<LPAutoCompleteTextView>(R.id.city_editText).setText(
                            it.getAddress()?.getAlternateCity()
                        )
                }

                it.getAddress()?.getState().let { state ->
                    if (it.getAddress() == null || state.isNullOrEmpty())
                        findViewById<LPAutoCompleteTextView>(R.id.state_editText).setText(
                            it.getAddress()?.getAlternateState()
                        )
                }

                // The adapter wraps this.genders itself, so it offers whatever gender strings that
                // list holds when the profile arrives.
                val genderAdapter = ArrayAdapter<String>(
                    this,
                    R.layout.profile_list_item, this.genders
                )
                findViewById<LPAutoCompleteTextView>(R.id.gender_editText).setAdapter(
                    genderAdapter
                )

            }
        }

        // Failure shows an alert with OK and help-center buttons. Of the three callbacks passed,
        // only the second does anything: it opens HelpCenterActivity. The other two are empty.
        viewModel.getFailureLiveData().observe(this) {
            DialogHelper.showAlert(
                this,
                this.getString(R.string.alert_login_failed_title),
                getString(R.string.something_went_wrong),
                getString(R.string.alert_ok),
                getString(R.string.alert_help_center),
                null,
                {

                },
                {
                    startActivity(Intent(this@EditProfileActivity, HelpCenterActivity::class.java))
                },
                {

                }
            )
        }

        viewModel.getErrorLiveData().observe(this) {
            // Errors open a separate dialog through the fragment manager and carry no message of
            // their own.
            DialogHelper.showErrorDialog(supportFragmentManager)
        }

        viewModel.getLoadingLiveData().observe(this) {
            // Each loading value is passed straight to setLoading, which swaps the form and
            // loader.
            setLoading(it)
        }

        // The success alert is given null button labels and empty callbacks, so it only shows the
        // title and message.
        viewModel.getUpdateSuccessLiveData().observe(this) {
                DialogHelper.showAlert(
                    this,
                    this.getString(R.string.edit_profile_success_alert_title),
                    getString(R.string.edit_profile_success_alert_message),
                    null,
                    null,
                    null,
                    {

                    },
                    {

                    },
                    {

                    })
                // Close the screen shortly after the success alert
                GlobalScope.launch {
                    // Waits 2000 ms inside GlobalScope, which is not tied to this activity's
                    // lifecycle, then calls finish.
                    delay(2000)
                    finish()
                }
        }

    }


    /**
     * Reads the state-required flag from the first result of the cached profile response.
     */
    private fun hideStateFieldIfNotRequired() {
        val isStateRequired = AppConfig.instance.getProfileResponse()?.getResults()?.get(0)?.getLocation()?.isStateRequired()
        // Only an explicit false hides the field; a null flag, from any missing link in the chain,
        // leaves it visible.
        if (isStateRequired != null && !isStateRequired) {
            findViewById<TextInputLayout>(R.id.state_editLayout).visibility = View.GONE
            // The spacer next to the state field is hidden too, so no empty gap remains where the
            // field was.
            findViewById<Space>(R.id.space5).visibility = View.GONE
        }
    }
}
