/*
 * Reads the attributes of the config's first data entry. Social login is on only when the flag is
 * true. Each provider name is matched to a SocialLoginProvider by enum name, ignoring case, so
 * "Google" matches; names with no match are dropped. A null config gives login disabled with no
 * providers.
 */
package configmapper

import com.jalmetra.lifepoints.data.model.configFile.ConfigFileJsonRequest
import com.jalmetra.lifepoints.features.social_auth.presentation.login.model.SocialLoginProvider
import socialconfig.SocialLoginConfig
import javax.inject.Inject

/** Reads the social-login switch and its providers ("facebook", "google") from the panel's config file. */
class SocialLoginConfigMapper @Inject constructor() {
    fun map(jsonRequest: ConfigFileJsonRequest?): SocialLoginConfig {
        val attributes = jsonRequest?.data?.firstOrNull()?.attributes
        val providers = attributes?.enabledSocialProviders.orEmpty()
            .mapNotNull { name -> SocialLoginProvider.values().firstOrNull { it.name.equals(name, ignoreCase = true) } }
        return SocialLoginConfig(attributes?.socialLoginEnabled == true, providers)
    }
}
