package socialconfig

import com.jalmetra.lifepoints.features.social_auth.presentation.login.model.SocialLoginProvider

/** Whether social login is on, and with which providers. */
data class SocialLoginConfig(val enabled: Boolean, val providers: List<SocialLoginProvider>)
