/*
 * Inflates ActivityResetPasswordBinding from a LayoutInflater; ResetPassword passes this function
 * object to its base-class constructor.
 */
package com.jalmetra.lifepoints.ui.activity

import android.view.LayoutInflater
import com.jalmetra.lifepoints.databinding.ActivityResetPasswordBinding

internal object ResetPasswordBindingInflater : (LayoutInflater) -> ActivityResetPasswordBinding {
    override fun invoke(layoutInflater: LayoutInflater): ActivityResetPasswordBinding {
        return ActivityResetPasswordBinding.inflate(layoutInflater)
    }
}
