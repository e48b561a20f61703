/*
 * Fills the two multibinding maps that Hilt's view-model factory reads. Bindings adds a provider
 * per view-model class into the @HiltViewModelMap map of AppViewModelComponent. Keys adds the same
 * class with a true value into the @HiltViewModelMap.KeySet map of AppActivityRetainedComponent.
 * When a screen asks for a view model, HiltViewModelFactory checks the class against the key set;
 * only when the class is there does it build a fresh AppViewModelComponent and take that class's
 * provider from the map. Every class therefore needs an entry in both nested modules. A class key
 * may appear only once per map, or Dagger fails the build.
 */
package com.jalmetra.lifepoints.di;

import androidx.lifecycle.ViewModel;

import com.jalmetra.lifepoints.features.changeEmail.presentation.viewModel.ChangeEmailViewModel;
import com.jalmetra.lifepoints.features.changePassword.presentation.viewModel.ChangePasswordViewModel;
import com.jalmetra.lifepoints.features.forgotPassword.presentation.viewModel.ForgotPasswordViewModel;
import com.jalmetra.lifepoints.features.profile.view.presentation.ui.viewmodel.ProfileViewModel;
import com.jalmetra.lifepoints.features.redemption.ui.options.viewmodel.RedemptionOptionsViewModel;
import com.jalmetra.lifepoints.features.webViewer.ui.viewmodel.WebViewerViewModel;
import com.jalmetra.lifepoints.features.redemption.ui.list.viewmodel.RedemptionViewModel;
import com.jalmetra.lifepoints.features.social_auth.presentation.login.viewmodel.SocialLoginViewModel;
import com.jalmetra.lifepoints.features.social_auth.presentation.why_join.viewmodel.SendWhyJoinViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.ActivityViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.CommunityUIViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.ConfirmChangeEmailViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.ConfirmRegisterViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.DashboardViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.QuickPollViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.DataUsageViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.HealthSurveyViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.HelpCenterUIViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.HelpCenterViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.LoginViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.MainViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.RegisterViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.ResetPasswordViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.RegistrationResendEmailSuccessViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.SignUpResendEmailViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.SignupMainPageViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.SplashViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.SurveyEndMessageViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.SurveyViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.UnsubscribeReportViewModel;
import com.jalmetra.lifepoints.ui.viewmodel.WebFragmentUIViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import il.GetExternalWebPageUseCase;
import redemptionhistory.GetActivityHistoryUseCase;
import redemptionhistory.GetRedemptionUseCase;
import redemptionoptions.GetRedemptionOptionsUseCase;
import redemptiontypes.GetRedemptionTypesUseCase;

/**
 * The view models that the screens get from DefaultViewModelFactories. Each is built through its @Inject constructor
 * with what that constructor takes; HiltViewModelFactory uses the key set to tell them from the rest.
 */
public interface ViewModelsModule {

    /** Installed in AppViewModelComponent. */
    @Module
    interface Bindings {
        @Binds
        @IntoMap
        @ClassKey(MainViewModel.class)
        @HiltViewModelMap
        ViewModel mainViewModel(MainViewModel viewModel);

        /**
         * Its counterpart is surveyEndMessageViewModelKey. A binding whose class is absent from
         * the key set is never consulted, because the factory hands such classes to the default
         * factory.
         */
        @Binds
        @IntoMap
        @ClassKey(SurveyEndMessageViewModel.class)
        @HiltViewModelMap
        ViewModel surveyEndMessageViewModel(SurveyEndMessageViewModel viewModel);

        /**
         * Paired with registrationResendEmailSuccessViewModelKey in Keys.
         */
        @Binds
        @IntoMap
        @ClassKey(RegistrationResendEmailSuccessViewModel.class)
        @HiltViewModelMap
        ViewModel registrationResendEmailSuccessViewModel(RegistrationResendEmailSuccessViewModel viewModel);

        @Binds
        @IntoMap
        @ClassKey(SignUpResendEmailViewModel.class)
        @HiltViewModelMap
        ViewModel signUpResendEmailViewModel(SignUpResendEmailViewModel viewModel);

        /**
         * Paired with sendWhyJoinViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(SendWhyJoinViewModel.class)
        @HiltViewModelMap
        ViewModel sendWhyJoinViewModel(SendWhyJoinViewModel viewModel);

        /**
         * Paired with helpCenterViewModelKey; HelpCenterUIViewModel further down is a separate
         * class with its own entry.
         */
        @Binds
        @IntoMap
        @ClassKey(HelpCenterViewModel.class)
        @HiltViewModelMap
        ViewModel helpCenterViewModel(HelpCenterViewModel viewModel);

        /**
         * Paired with confirmRegisterViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(ConfirmRegisterViewModel.class)
        @HiltViewModelMap
        ViewModel confirmRegisterViewModel(ConfirmRegisterViewModel viewModel);

        /**
         * Paired with surveyViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(SurveyViewModel.class)
        @HiltViewModelMap
        ViewModel surveyViewModel(SurveyViewModel viewModel);

        /**
         * Paired with loginViewModelKey; SocialLoginViewModel has a separate entry further down.
         */
        @Binds
        @IntoMap
        @ClassKey(LoginViewModel.class)
        @HiltViewModelMap
        ViewModel loginViewModel(LoginViewModel viewModel);

        /**
         * Paired with registerViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(RegisterViewModel.class)
        @HiltViewModelMap
        ViewModel registerViewModel(RegisterViewModel viewModel);

        /**
         * Paired with resetPasswordViewModelKey; ForgotPasswordViewModel is a separate entry.
         */
        @Binds
        @IntoMap
        @ClassKey(ResetPasswordViewModel.class)
        @HiltViewModelMap
        ViewModel resetPasswordViewModel(ResetPasswordViewModel viewModel);

        /**
         * Paired with dataUsageViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(DataUsageViewModel.class)
        @HiltViewModelMap
        ViewModel dataUsageViewModel(DataUsageViewModel viewModel);

        /**
         * Paired with dashboardViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(DashboardViewModel.class)
        @HiltViewModelMap
        ViewModel dashboardViewModel(DashboardViewModel viewModel);

        /**
         * Paired with quickPollViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(QuickPollViewModel.class)
        @HiltViewModelMap
        ViewModel quickPollViewModel(QuickPollViewModel viewModel);

        /**
         * Paired with helpCenterUIViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(HelpCenterUIViewModel.class)
        @HiltViewModelMap
        ViewModel helpCenterUIViewModel(HelpCenterUIViewModel viewModel);

        /**
         * Paired with webFragmentUIViewModelKey; WebViewerViewModel is provided separately below.
         */
        @Binds
        @IntoMap
        @ClassKey(WebFragmentUIViewModel.class)
        @HiltViewModelMap
        ViewModel webFragmentUIViewModel(WebFragmentUIViewModel viewModel);

        /**
         * Paired with communityUIViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(CommunityUIViewModel.class)
        @HiltViewModelMap
        ViewModel communityUIViewModel(CommunityUIViewModel viewModel);

        /**
         * Paired with activityViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(ActivityViewModel.class)
        @HiltViewModelMap
        ViewModel activityViewModel(ActivityViewModel viewModel);

        /**
         * Paired with splashViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(SplashViewModel.class)
        @HiltViewModelMap
        ViewModel splashViewModel(SplashViewModel viewModel);

        /**
         * Paired with signupMainPageViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(SignupMainPageViewModel.class)
        @HiltViewModelMap
        ViewModel signupMainPageViewModel(SignupMainPageViewModel viewModel);

        /**
         * Paired with unsubscribeReportViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(UnsubscribeReportViewModel.class)
        @HiltViewModelMap
        ViewModel unsubscribeReportViewModel(UnsubscribeReportViewModel viewModel);

        /**
         * Paired with healthSurveyViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(HealthSurveyViewModel.class)
        @HiltViewModelMap
        ViewModel healthSurveyViewModel(HealthSurveyViewModel viewModel);

        /**
         * Paired with confirmChangeEmailViewModelKey; ChangeEmailViewModel has its own entry.
         */
        @Binds
        @IntoMap
        @ClassKey(ConfirmChangeEmailViewModel.class)
        @HiltViewModelMap
        ViewModel confirmChangeEmailViewModel(ConfirmChangeEmailViewModel viewModel);

        /**
         * Paired with changePasswordViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(ChangePasswordViewModel.class)
        @HiltViewModelMap
        ViewModel changePasswordViewModel(ChangePasswordViewModel viewModel);

        /**
         * Paired with socialLoginViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(SocialLoginViewModel.class)
        @HiltViewModelMap
        ViewModel socialLoginViewModel(SocialLoginViewModel viewModel);

        /**
         * Paired with forgotPasswordViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(ForgotPasswordViewModel.class)
        @HiltViewModelMap
        ViewModel forgotPasswordViewModel(ForgotPasswordViewModel viewModel);

        /**
         * Paired with changeEmailViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(ChangeEmailViewModel.class)
        @HiltViewModelMap
        ViewModel changeEmailViewModel(ChangeEmailViewModel viewModel);

        /**
         * Paired with profileViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(ProfileViewModel.class)
        @HiltViewModelMap
        ViewModel profileViewModel(ProfileViewModel viewModel);

        /**
         * Paired with redemptionOptionsViewModelKey.
         */
        @Binds
        @IntoMap
        @ClassKey(RedemptionOptionsViewModel.class)
        @HiltViewModelMap
        ViewModel redemptionOptionsViewModel(RedemptionOptionsViewModel viewModel);

        /** The web pages' view model (its constructor has no @Inject). */
        @Provides
        @IntoMap
        @ClassKey(WebViewerViewModel.class)
        @HiltViewModelMap
        static ViewModel webViewerViewModel(GetExternalWebPageUseCase useCase) {
            // Built by hand with the use case Dagger resolves in the view-model component.
            // Returning ViewModel puts it in the same map as the @Binds entries, and
            // webViewerViewModelKey admits it to the Hilt factory.
            return new WebViewerViewModel(useCase);
        }

        /** The rewards tab's view model (its constructor has no @Inject); the history use case is one per view model. */
        @Provides
        @IntoMap
        @ClassKey(RedemptionViewModel.class)
        @HiltViewModelMap
        static ViewModel redemptionViewModel(GetRedemptionUseCase redemption, GetActivityHistoryUseCase history,
                GetRedemptionOptionsUseCase options, GetRedemptionTypesUseCase types) {
            // Arguments go in the constructor's order, and each use case is resolved from
            // AppViewModelComponent. Its key is redemptionViewModelKey.
            return new RedemptionViewModel(redemption, history, options, types);
        }
    }

    /** Installed in AppActivityRetainedComponent. */
    @Module
    interface Keys {
        /**
         * Provides rather than Binds, since there is no existing binding to reuse. Each method
         * adds its class as a key of the KeySet map, and that key's presence sends creation of the
         * class to the providers in Bindings instead of the default factory.
         */
        @Provides
        @IntoMap
        @ClassKey(MainViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean mainViewModelKey() {
            return true;
        }

        /**
         * Admits SurveyEndMessageViewModel; its provider is surveyEndMessageViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(SurveyEndMessageViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean surveyEndMessageViewModelKey() {
            return true;
        }

        /**
         * Admits RegistrationResendEmailSuccessViewModel to the Hilt factory.
         */
        @Provides
        @IntoMap
        @ClassKey(RegistrationResendEmailSuccessViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean registrationResendEmailSuccessViewModelKey() {
            return true;
        }

        /**
         * Admits SignUpResendEmailViewModel; its provider is signUpResendEmailViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(SignUpResendEmailViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean signUpResendEmailViewModelKey() {
            return true;
        }

        /**
         * Admits SendWhyJoinViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(SendWhyJoinViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean sendWhyJoinViewModelKey() {
            return true;
        }

        /**
         * Admits HelpCenterViewModel; its provider is helpCenterViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(HelpCenterViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean helpCenterViewModelKey() {
            return true;
        }

        /**
         * Admits ConfirmRegisterViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(ConfirmRegisterViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean confirmRegisterViewModelKey() {
            return true;
        }

        /**
         * Admits SurveyViewModel; its provider is surveyViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(SurveyViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean surveyViewModelKey() {
            return true;
        }

        /**
         * Admits LoginViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(LoginViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean loginViewModelKey() {
            return true;
        }

        /**
         * Admits RegisterViewModel; its provider is registerViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(RegisterViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean registerViewModelKey() {
            return true;
        }

        /**
         * Admits ResetPasswordViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(ResetPasswordViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean resetPasswordViewModelKey() {
            return true;
        }

        /**
         * Admits DataUsageViewModel; its provider is dataUsageViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(DataUsageViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean dataUsageViewModelKey() {
            return true;
        }

        /**
         * Admits DashboardViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(DashboardViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean dashboardViewModelKey() {
            return true;
        }

        /**
         * Admits QuickPollViewModel; its provider is quickPollViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(QuickPollViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean quickPollViewModelKey() {
            return true;
        }

        /**
         * Admits HelpCenterUIViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(HelpCenterUIViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean helpCenterUIViewModelKey() {
            return true;
        }

        /**
         * Admits WebFragmentUIViewModel; its provider is webFragmentUIViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(WebFragmentUIViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean webFragmentUIViewModelKey() {
            return true;
        }

        /**
         * Admits CommunityUIViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(CommunityUIViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean communityUIViewModelKey() {
            return true;
        }

        /**
         * Admits ActivityViewModel; its provider is activityViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(ActivityViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean activityViewModelKey() {
            return true;
        }

        /**
         * Admits SplashViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(SplashViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean splashViewModelKey() {
            return true;
        }

        /**
         * Admits SignupMainPageViewModel; its provider is signupMainPageViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(SignupMainPageViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean signupMainPageViewModelKey() {
            return true;
        }

        /**
         * Admits UnsubscribeReportViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(UnsubscribeReportViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean unsubscribeReportViewModelKey() {
            return true;
        }

        /**
         * Admits HealthSurveyViewModel; its provider is healthSurveyViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(HealthSurveyViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean healthSurveyViewModelKey() {
            return true;
        }

        /**
         * Admits ConfirmChangeEmailViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(ConfirmChangeEmailViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean confirmChangeEmailViewModelKey() {
            return true;
        }

        /**
         * Admits ChangePasswordViewModel; its provider is changePasswordViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(ChangePasswordViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean changePasswordViewModelKey() {
            return true;
        }

        /**
         * Admits SocialLoginViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(SocialLoginViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean socialLoginViewModelKey() {
            return true;
        }

        /**
         * Admits ForgotPasswordViewModel; its provider is forgotPasswordViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(ForgotPasswordViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean forgotPasswordViewModelKey() {
            return true;
        }

        /**
         * Admits ChangeEmailViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(ChangeEmailViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean changeEmailViewModelKey() {
            return true;
        }

        /**
         * Admits ProfileViewModel; its provider is profileViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(ProfileViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean profileViewModelKey() {
            return true;
        }

        /**
         * Admits RedemptionOptionsViewModel.
         */
        @Provides
        @IntoMap
        @ClassKey(RedemptionOptionsViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean redemptionOptionsViewModelKey() {
            return true;
        }

        /**
         * Key for a view model whose provider is written by hand; the key set works the same
         * however the provider is made.
         */
        @Provides
        @IntoMap
        @ClassKey(WebViewerViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean webViewerViewModelKey() {
            return true;
        }

        /**
         * Admits RedemptionViewModel, whose provider passes four use cases; dropping this key
         * would leave that provider unused.
         */
        @Provides
        @IntoMap
        @ClassKey(RedemptionViewModel.class)
        @HiltViewModelMap.KeySet
        static Boolean redemptionViewModelKey() {
            return true;
        }
    }
}
