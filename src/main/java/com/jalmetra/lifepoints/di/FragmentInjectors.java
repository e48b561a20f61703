package com.jalmetra.lifepoints.di;

import injection.ActivityFragmentInjector;
import injection.CommunityFragmentInjector;
import injection.DataUsageFragmentInjector;
import injection.HelpCenterFragmentInjector;
import injection.NativeDashboardUiFragmentInjector;
import injection.WebFragmentInjector;
import logininjection.SocialLoginFragmentInjector;
import profileinjection.ProfileFragmentInjector;
import signupterms.SignupStepsInjector;

/** Every fragment injector that a Hilt_* fragment base casts its component to; AppFragmentComponent extends it. */
public interface FragmentInjectors extends
        CommunityFragmentInjector,
        DataUsageFragmentInjector,
        NativeDashboardUiFragmentInjector,
        WebFragmentInjector,
        ActivityFragmentInjector,
        HelpCenterFragmentInjector,
        ProfileFragmentInjector,
        SocialLoginFragmentInjector,
        SignupStepsInjector {
}
