package com.jalmetra.lifepoints.ui.activity

import android.os.Bundle

import androidx.lifecycle.ViewModelProviders

import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.base.BaseActivity
import com.jalmetra.lifepoints.helper.AppLogger
import com.jalmetra.lifepoints.ui.viewmodel.MyAccountViewModel
import com.jalmetra.lifepoints.ui.viewmodel.MyAccountViewModelFactory

import kotlinx.android.synthetic.main.activity_my_account.*

import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

/**
 * Screen for editing the panelist's name, gender, address and email.
 */
class MyAccountActivity : BaseActivity(), KodeinAware{
    override val kodein by closestKodein()
    private val viewModelFactory: MyAccountViewModelFactory by instance()
    private lateinit var viewModel: MyAccountViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_account)
        AppLogger.log(0, "__Screen Name : __"+MyAccountActivity::class.java.simpleName)
        setupViewModel()
        setupUpdateButton()
    }

    private fun setupUpdateButton() {
        update_panelist_button.setOnClickListener {
            // Fields are only trimmed here, not validated. Empty strings pass straight through.
            val firstname = first_name_editText.text.toString().trim()
            val lastName = last_name_editText.text.toString().trim()
            val gender = gender_editText.text.toString().trim()
            val street1 = first_address_editText.text.toString().trim()
            val street2 = second_address_editText.text.toString().trim()
            val county = county_editText.text.toString().trim()
            val city = city_editText.text.toString().trim()
            val eirCode = eirCode_editText.text.toString().trim()
            val email = email_editText.text.toString().trim()
            // Every argument is a String, so the compiler cannot catch a swapped order. It must
            // match updatePanelist's parameter list.
            viewModel.updatePanelist(firstname,lastName,gender,street1,street2,county,city,eirCode,email)
        }
    }

    private fun setupViewModel() {
        // The factory supplies the view model's dependencies. The instance is scoped to this
        // activity and kept across configuration changes.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MyAccountViewModel::class.java)
    }
}
