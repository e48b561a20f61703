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

import com.jalmetra.lifepoints.R.id as ViewIds
import core.AppConfig as SessionManager
import app.shared.core.mapper.GenderMapper
import app.shared.core.ui.viewmodel.EditProfileViewModel
import app.shared.core.ui.viewmodel.EditProfileViewModelFactory
import dialog.DialogHelper as AlertDialogs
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

    override val kodein by closestKodein()
    private val viewModelFactory by instance<EditProfileViewModelFactory>()
    private val statesList = arrayListOf<String>()
    private val genders = arrayListOf<String>()
    // A view is looked up as the platform type that this code was written for: a missing one is null.
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id) as T

    /**
     * The layout must be set before any findViewById call. The listeners are attached before the
     * view model is created, which works because they only touch it when clicked.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile_info)
        setClickListeners()
        observeViewModel()
        hideStateFieldIfNotRequired()
    }

    /**
     * The form and the loader swap visibility. With false, the six loader images stop animating
     * and the form comes back.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            findViewById<ConstraintLayout>(ViewIds.layout_edit_profile)?.visibility =
                View.GONE
            findViewById<View>(ViewIds.layout_loader)?.visibility = View.VISIBLE

            // Each loader image gets its own animation instance
            val rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate)
            val rotateAnimation2 = AnimationUtils.loadAnimation(this, R.anim.rotate)
            val rotateAnimation3 = AnimationUtils.loadAnimation(this, R.anim.rotate)
            val reverseRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.reverse_rotate)
            val reverseRotateAnimation2 = AnimationUtils.loadAnimation(this, R.anim.reverse_rotate)
            val reverseRotateAnimation3 = AnimationUtils.loadAnimation(this, R.anim.reverse_rotate)
            rotateAnimation?.fillAfter = true

            findViewById<ImageView>(ViewIds.image_1)?.startAnimation(rotateAnimation)
            findViewById<ImageView>(ViewIds.image_2)?.startAnimation(reverseRotateAnimation)
            findViewById<ImageView>(ViewIds.image_3)?.startAnimation(rotateAnimation2)
            findViewById<ImageView>(ViewIds.image_4)?.startAnimation(reverseRotateAnimation2)
            findViewById<ImageView>(ViewIds.image_5)?.startAnimation(rotateAnimation3)
            findViewById<ImageView>(ViewIds.image_6)?.startAnimation(reverseRotateAnimation3)
        } else {
            findViewById<ImageView>(ViewIds.image_1)?.clearAnimation()
            findViewById<ImageView>(ViewIds.image_2)?.clearAnimation()
            findViewById<ImageView>(ViewIds.image_3)?.clearAnimation()
            findViewById<ImageView>(ViewIds.image_4)?.clearAnimation()
            findViewById<ImageView>(ViewIds.image_5)?.clearAnimation()
            findViewById<ImageView>(ViewIds.image_6)?.clearAnimation()
            findViewById<ConstraintLayout>(ViewIds.layout_edit_profile)?.visibility =
                View.VISIBLE
            findViewById<View>(ViewIds.layout_loader)?.visibility = View.GONE
        }
    }

    private fun setClickListeners() {
        findViewById<ImageView>(ViewIds.close_image).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(ViewIds.save_button).setOnClickListener {

            // Each validator returns a string resource id for the error, or null when the value
            // passes. Null clears any earlier error on the layout.
            EmailPasswordValidator.validateLastName(findViewById<LPTextInputEditText>(ViewIds.last_name_editText).text.toString())?.let {
                findViewById<TextInputLayout>(ViewIds.last_name_editLayout).error = getString(it)
            } ?: kotlin.run {
                findViewById<TextInputLayout>(ViewIds.last_name_editLayout).error = null
            }

            EmailPasswordValidator.validateCity(findViewById<LPAutoCompleteTextView>(ViewIds.city_editText).text.toString())?.let {
                findViewById<TextInputLayout>(ViewIds.city_editLayout).error = getString(it)
                // The parent is asked to bring the failing layout into view. Every failing field
                // makes this request in turn, so the last failing field in this order gets the
                // final request. The last-name check makes no such request.
                findViewById<TextInputLayout>(ViewIds.city_editLayout).parent.requestChildFocus(
                    findViewById(ViewIds.city_editLayout),
                    findViewById(ViewIds.city_editLayout)
                )
            } ?: kotlin.run {
                findViewById<TextInputLayout>(ViewIds.city_editLayout).error = null
            }

            EmailPasswordValidator.validateZip(findViewById<LPTextInputEditText>(ViewIds.zip_editText).text.toString())?.let {
                findViewById<TextInputLayout>(ViewIds.zip_editLayout).error = getString(it)
                findViewById<TextInputLayout>(ViewIds.zip_editLayout).parent.requestChildFocus(
                    findViewById(ViewIds.zip_editLayout),
                    findViewById(ViewIds.zip_editLayout)
                )
            } ?: kotlin.run {
                findViewById<TextInputLayout>(ViewIds.zip_editLayout).error = null
            }

            EmailPasswordValidator.validateStreetAddress1(findViewById<LPTextInputEditText>(ViewIds.street_address_1_editText).text.toString())?.let {
                findViewById<TextInputLayout>(ViewIds.street_address_1_editLayout).error = getString(it)
                findViewById<TextInputLayout>(ViewIds.street_address_1_editLayout).parent.
                requestChildFocus(
                    findViewById(ViewIds.street_address_1_editLayout),
                    findViewById(ViewIds.street_address_1_editLayout)
                )
            } ?: kotlin.run {
                findViewById<TextInputLayout>(ViewIds.street_address_1_editLayout).error = null
            }

            EmailPasswordValidator.validateStreetAddress2(findViewById<LPTextInputEditText>(ViewIds.street_address_2_editText).text.toString())?.let {
                findViewById<TextInputLayout>(ViewIds.street_address_2_editLayout).error = getString(it)
                findViewById<TextInputLayout>(ViewIds.street_address_2_editLayout).parent.
                requestChildFocus(
                    findViewById(ViewIds.street_address_2_editLayout),
                    findViewById(ViewIds.street_address_2_editLayout)
                )
            } ?: kotlin.run {
                findViewById<TextInputLayout>(ViewIds.street_address_2_editLayout).error = null
            }

            // The last argument is null when the session has no profile, results or location. When
            // results is present, get(0) requires it to hold at least one entry.
            val hasEmptyInputs = EmailPasswordValidator.validateProfile(
                findViewById<LPTextInputEditText>(ViewIds.last_name_editText).text.toString(),
                    findViewById<LPTextInputEditText>(ViewIds.street_address_1_editText).text.toString(),
                findViewById<LPTextInputEditText>(ViewIds.street_address_2_editText).text.toString(),
                findViewById<LPTextInputEditText>(ViewIds.zip_editText).text.toString(),
                findViewById<LPAutoCompleteTextView>(ViewIds.city_editText).text.toString(),
                   SessionManager.getInstance().getProfileResponse()?.getResults()?.get(0)?.getLocation()?.isAddressRequired()
                )

            // updateProfile runs only when validateProfile returns true. The per-field errors
            // above are set or cleared either way.
            if (hasEmptyInputs) {
                viewModel.updateProfile(
                    findViewById<LPTextInputEditText>(ViewIds.last_name_editText).text.toString(),
                    GenderMapper.mapToApi(
                        findViewById<LPAutoCompleteTextView>(ViewIds.gender_editText).text.toString(),
                        this
                    ),
                    findViewById<LPTextInputEditText>(ViewIds.street_address_1_editText).text.toString(),
                    findViewById<LPTextInputEditText>(ViewIds.street_address_2_editText).text.toString(),
                    findViewById<LPAutoCompleteTextView>(ViewIds.city_editText).text.toString(),
                    findViewById<LPTextInputEditText>(ViewIds.zip_editText).text.toString(),
                    findViewById<LPAutoCompleteTextView>(ViewIds.state_editText).text.toString()
                )
            }
        }
        // Position i is in the adapter's filtered suggestions, so the state is read from there.
        findViewById<LPAutoCompleteTextView>(ViewIds.state_editText).setOnItemClickListener { parent, view, i, l ->
            viewModel.onStateSelected(parent.getItemAtPosition(i) as String)
        }
    }

    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(
            this,
            viewModelFactory
        ).get(EditProfileViewModel::class.java)

        viewModel.getHintsLiveData().observe(this) {
            // LiveData delivers observers on the main thread, where runOnUiThread runs the block
            // at once.
            runOnUiThread {

                // A non-empty hint from the view model wins. A null or empty hint falls back to
                // the local string resource.
                it.getLastNameHint()?.let { lastName ->
                    if (lastName.isEmpty())
                     findViewById<TextInputLayout>(ViewIds.last_name_editLayout).hint = getString(R.string.last_name)
                    else
                        findViewById<TextInputLayout>(ViewIds.last_name_editLayout).hint = lastName
                } ?: kotlin.run {
                    findViewById<TextInputLayout>(ViewIds.last_name_editLayout).hint = getString(R.string.last_name)
                }

                it.getGenderHint()?.let { gender ->
                    if (gender.isEmpty())
                     findViewById<TextInputLayout>(ViewIds.gender_editLayout).hint = getString(R.string.gender)
                    else
                        findViewById<TextInputLayout>(ViewIds.gender_editLayout).hint = gender
                } ?: kotlin.run {
                    findViewById<TextInputLayout>(ViewIds.gender_editLayout).hint = getString(R.string.gender)

                }

                it.getStreetAddress1Hint()?.let { streetAddress1 ->
                    if (streetAddress1.isEmpty())
                     findViewById<TextInputLayout>(ViewIds.street_address_1_editLayout).hint = getString(R.string.first_address)
                    else
                        findViewById<TextInputLayout>(ViewIds.street_address_1_editLayout).hint = streetAddress1
                } ?: kotlin.run {
                    findViewById<TextInputLayout>(ViewIds.street_address_1_editLayout).hint = getString(R.string.first_address)

                }

                it.getStreetAddress2Hint()?.let { streetAddress2 ->
                    if (streetAddress2.isEmpty())
                     findViewById<TextInputLayout>(ViewIds.street_address_2_editLayout).hint = getString(R.string.second_address)
                    else
                        findViewById<TextInputLayout>(ViewIds.street_address_2_editLayout).hint = streetAddress2
                } ?: kotlin.run {
                    findViewById<TextInputLayout>(ViewIds.street_address_2_editLayout).hint = getString(R.string.second_address)

                }

                it.getCityHint()?.let { city ->
                    if (city.isEmpty())
                     findViewById<TextInputLayout>(ViewIds.city_editLayout).hint = getString(R.string.city)
                    else
                     findViewById<TextInputLayout>(ViewIds.city_editLayout).hint = city
                } ?: kotlin.run {
                   findViewById<TextInputLayout>(ViewIds.city_editLayout).hint = getString(R.string.city)

                }

                // Inside this block, it is the state hint string and no longer the hints object.
                // The zip block below does the same.
                it.getStateHint()?.let {
                    if (it.isEmpty())
                     findViewById<TextInputLayout>(ViewIds.state_editLayout).hint = getString(R.string.state)
                    else
                     findViewById<TextInputLayout>(ViewIds.state_editLayout).hint = it
                } ?: kotlin.run {
                   findViewById<TextInputLayout>(ViewIds.state_editLayout).hint = getString(R.string.state)

                }

                it.getZipHint()?.let {
                    if (it.isEmpty())
                        findViewById<TextInputLayout>(ViewIds.zip_editLayout).hint = getString(R.string.postalCode)
                    else
                        findViewById<TextInputLayout>(ViewIds.zip_editLayout).hint = it
                } ?: kotlin.run {
                        findViewById<TextInputLayout>(ViewIds.zip_editLayout).hint = getString(R.string.postalCode)

                    }
            }
        }

        viewModel.getStatesLiveData().observe(this) {
            // The list is cleared before refilling, so each emission replaces the list instead of
            // adding to it. The genders list at 278 is only ever appended to.
            statesList.clear()
            statesList.addAll(it)
            val arrayadapter = ArrayAdapter<String>(
                this,
                R.layout.profile_list_item, it
            )
            findViewById<LPAutoCompleteTextView>(ViewIds.state_editText).setAdapter(arrayadapter)
        }

        // A new adapter replaces the city suggestions on every emission.
        viewModel.getCitiesLiveData().observe(this) {
            val arrayadapter = ArrayAdapter<String>(
                this,
                R.layout.profile_list_item, it
            )
            findViewById<LPAutoCompleteTextView>(ViewIds.city_editText).setAdapter(arrayadapter)
        }

        viewModel.getGendersLiveData().observe(this) {
            val genderList = arrayListOf<String>()
            // Each entry is a string resource id, resolved here into display text.
            for (genderEnum in it) {
                genderList.add(
                    getString(
                        genderEnum
                    )
                )
            }
            genders.addAll(genderList)
        }

        viewModel.getProfileLiveData().observe(this) {
            runOnUiThread {
                //Profile
                findViewById<LPAutoCompleteTextView>(ViewIds.gender_editText).setText(
                    GenderMapper.mapToDisplay(
                        it.getGender() ?: "m"
                    )
                )
                findViewById<LPTextInputEditText>(ViewIds.last_name_editText).setText(it.getLastName())
                //Address
                findViewById<LPTextInputEditText>(ViewIds.street_address_1_editText).setText(
                    it.getAddress()?.getStreetAddress1() ?: ""
                )
                findViewById<LPTextInputEditText>(ViewIds.street_address_2_editText).setText(
                    it.getAddress()?.getStreetAddress2() ?: ""
                )
                findViewById<LPTextInputEditText>(ViewIds.zip_editText).setText(
                    it.getAddress()?.getZip()
                )
                findViewById<LPAutoCompleteTextView>(ViewIds.state_editText).setText(
                    it.getAddress()?.getState()
                )
                findViewById<LPAutoCompleteTextView>(ViewIds.city_editText).setText(
                    it.getAddress()?.getCity()
                )

                // Fall back to the alternate city/state when the primary value is missing
                it.getAddress()?.getCity().let { city ->
                    if (it.getAddress() == null || city.isNullOrEmpty())
                        findViewById<LPAutoCompleteTextView>(ViewIds.city_editText).setText(
                            it.getAddress()?.getAlternateCity()
                        )
                }

                it.getAddress()?.getState().let { state ->
                    if (it.getAddress() == null || state.isNullOrEmpty())
                        findViewById<LPAutoCompleteTextView>(ViewIds.state_editText).setText(
                            it.getAddress()?.getAlternateState()
                        )
                }


                it.getAddress()?.getCity().let { city ->
                    if (it.getAddress() == null || city.isNullOrEmpty())
                        findViewById<LPAutoCompleteTextView>(ViewIds.city_editText).setText(
                            it.getAddress()?.getAlternateCity()
                        )
                }

                it.getAddress()?.getState().let { state ->
                    if (it.getAddress() == null || state.isNullOrEmpty())
                        findViewById<LPAutoCompleteTextView>(ViewIds.state_editText).setText(
                            it.getAddress()?.getAlternateState()
                        )
                }

                // This adapter gets whatever the genders observer has added to genders by the time
                // the profile arrives.
                val genderAdapterView = ArrayAdapter<String>(
                    this,
                    R.layout.profile_list_item, this.genders
                )
                findViewById<LPAutoCompleteTextView>(ViewIds.gender_editText).setAdapter(
                    genderAdapterView
                )

            }
        }

        // Only the Help Center button does something: it opens HelpCenterActivity. The other
        // callbacks are empty.
        viewModel.getFailureLiveData().observe(this) {
            AlertDialogs.showAlert(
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
            AlertDialogs.showError(supportFragmentManager)
        }

        viewModel.getLoadingLiveData().observe(this) {
            setLoading(it)
        }

        viewModel.getUpdateSuccessLiveData().observe(this) {
                // No button labels are passed, so the screen closing below is the way this flow
                // ends.
                AlertDialogs.showAlert(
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
                    // The 2000 ms delay keeps the success alert on screen for about two seconds
                    // before the screen closes.
                    delay(2000)
                    finish()
                }
        }

    }


    private fun hideStateFieldIfNotRequired() {
        val isStateRequired = SessionManager.getInstance().getProfileResponse()?.getResults()?.get(0)?.getLocation()?.isStateRequired()
        // The state field is hidden only when the location says outright that state is not
        // required. A null answer (no profile or location) leaves it visible. space5 is hidden
        // too, so no empty gap stays in the form.
        if (isStateRequired != null && !isStateRequired) {
            findViewById<TextInputLayout>(ViewIds.state_editLayout).visibility = View.GONE
            findViewById<Space>(ViewIds.space5).visibility = View.GONE
        }
    }
}
