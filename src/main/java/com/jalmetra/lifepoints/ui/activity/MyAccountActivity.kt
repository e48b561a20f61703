/*
 * Collects a panelist's profile details from nine text fields and hands them to the view model as
 * an update request. Values are read only when the update button is clicked. Each value is trimmed
 * and passed in a fixed order. No validation, result observer or loading state is handled on this
 * screen, so any feedback has to come from the view model or from elsewhere.
 */
package com.jalmetra.lifepoints.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.lifecycle.ViewModelProviders

import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.base.BaseActivity
import helper.Analytics
import com.jalmetra.lifepoints.ui.viewmodel.MyAccountViewModel
import com.jalmetra.lifepoints.ui.viewmodel.MyAccountViewModelFactory

import com.jalmetra.lifepoints.databinding.ActivityMyAccountBinding

import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class MyAccountActivity : BaseActivity<MyAccountViewModel, ActivityMyAccountBinding>(null, ActivityMyAccountBinding::inflate), KodeinAware{
    override val kodein by closestKodein()
    /**
     * Resolved lazily from the Kodein container on its first read in setupViewModel.
     */
    private val viewModelFactory: MyAccountViewModelFactory by instance()
    // The views of activity_my_account, looked up as Kotlin's synthetic view properties (gone from Kotlin 2) did.
    private val update_panelist_button get() = findViewById<View>(R.id.update_panelist_button)
    private val first_name_editText get() = findViewById<EditText>(R.id.first_name_editText)
    private val last_name_editText get() = findViewById<EditText>(R.id.last_name_editText)
    private val gender_editText get() = findViewById<EditText>(R.id.gender_editText)
    private val first_address_editText get() = findViewById<EditText>(R.id.first_address_editText)
    private val second_address_editText get() = findViewById<EditText>(R.id.second_address_editText)
    private val county_editText get() = findViewById<EditText>(R.id.county_editText)
    private val city_editText get() = findViewById<EditText>(R.id.city_editText)
    private val eirCode_editText get() = findViewById<EditText>(R.id.eirCode_editText)
    private val email_editText get() = findViewById<EditText>(R.id.email_editText)
    // A view is looked up as the platform type that this code was written for: a missing one is null.
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id) as T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The field getters look up views in this layout each time they are read.
        setContentView(R.layout.activity_my_account)
        Analytics.log(0, "__Screen Name : __"+MyAccountActivity::class.java.simpleName)
        setupViewModel()
        setupUpdateButton()
    }

    private fun setupUpdateButton() {
        // Text is read at click time, so each request carries whatever the fields hold at that
        // moment.
        update_panelist_button.setOnClickListener {
            val firstname = first_name_editText.text.toString().trim()
            val lastName = last_name_editText.text.toString().trim()
            val gender = gender_editText.text.toString().trim()
            val street1 = first_address_editText.text.toString().trim()
            val street2 = second_address_editText.text.toString().trim()
            val county = county_editText.text.toString().trim()
            val city = city_editText.text.toString().trim()
            val eirCode = eirCode_editText.text.toString().trim()
            val email = email_editText.text.toString().trim()
            // The arguments are all Strings and are matched by position, so swapping two of them,
            // such as county and city, would still compile. Their order must follow
            // updatePanelist's parameter order.
            viewModel.updatePanelist(firstname,lastName,gender,street1,street2,county,city,eirCode,email)
        }
    }

    private fun setupViewModel() {
        // No observers are registered, so this screen itself shows nothing when the update
        // succeeds or fails.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MyAccountViewModel::class.java)
    }
}
