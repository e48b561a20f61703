package com.jalmetra.lifepoints.di;

import cashoutinjection.RedemptionCashoutActivityInjector;
import di.ChangeEmailActivityComponent;
import di.ConfirmChangeEmailActivityComponent;
import di.ConfirmRegisterActivityComponent;
import di.EditProfileActivityInjector;
import di.HealthSurveyActivityComponent;
import di.HelpCenterActivityComponent;
import di.LoginActivityComponent;
import di.MainActivityComponent;
import di.RegisterActivityComponent;
import di.RegistrationResendEmailSuccessComponent;
import di.SignUpActivity_GeneratedInjector;
import injectors.RegistrationVerificationActivity_GeneratedInjector;
import injectors.ResetPassword_GeneratedInjector;
import injectors.SignUpMainPageActivity_GeneratedInjector;
import injectors.SignUpResendEmail_GeneratedInjector;
import injectors.SplashScreenActivity_GeneratedInjector;
import injectors.SurveyEndMessageActivity_GeneratedInjector;
import injectors.Survey_GeneratedInjector;
import injectors.UnsubscribeReportActivity_GeneratedInjector;
import logininjection.NormalLoginActivityInjector;
import redemptioninjection.RedemptionOptionsActivityInjector;
import wh.ForgotPassword_GeneratedInjector;
import zg.ChangePasswordActivity_GeneratedInjector;

/** Every activity injector that a Hilt_* activity base casts its component to; AppActivityComponent extends it. */
public interface ActivityInjectors extends
        RegisterActivityComponent,
        LoginActivityComponent,
        UnsubscribeReportActivity_GeneratedInjector,
        Survey_GeneratedInjector,
        SignUpMainPageActivity_GeneratedInjector,
        HealthSurveyActivityComponent,
        ResetPassword_GeneratedInjector,
        RegistrationResendEmailSuccessComponent,
        SplashScreenActivity_GeneratedInjector,
        MainActivityComponent,
        SignUpResendEmail_GeneratedInjector,
        ConfirmChangeEmailActivityComponent,
        HelpCenterActivityComponent,
        RegistrationVerificationActivity_GeneratedInjector,
        SurveyEndMessageActivity_GeneratedInjector,
        ConfirmRegisterActivityComponent,
        ChangePasswordActivity_GeneratedInjector,
        EditProfileActivityInjector,
        SignUpActivity_GeneratedInjector,
        NormalLoginActivityInjector,
        RedemptionCashoutActivityInjector,
        RedemptionOptionsActivityInjector,
        ForgotPassword_GeneratedInjector,
        ChangeEmailActivityComponent {
}
