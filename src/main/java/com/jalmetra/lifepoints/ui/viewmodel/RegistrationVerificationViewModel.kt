package com.jalmetra.lifepoints.ui.viewmodel

import base.BaseViewModel

/** The "check your e-mail" screen after sign-up; it shows what its intent says and loads nothing. */
class RegistrationVerificationViewModel : BaseViewModel()
