package com.jalmetra.lifepoints.ui.viewmodel

import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.google.gson.Gson
import com.jalmetra.lifepoints.data.model.facebookAd.FacebookAdData
import utils.LoadingOverlay
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import repository.DrupalRepository
import okio.ByteString.Companion.decodeHex
import core.AnalyticsTracker
import java.net.URLDecoder
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * ViewModel for handling user registration flows.
 *
 * @property drupalRepository Repository for fetching required data (like IP country and config).
 */
class RegisterViewModel @javax.inject.Inject constructor(private val drupalRepository: DrupalRepository) : BaseViewModel() {


    /**
     * Parses the given referrer query string and returns the key-value pairs as a map.
     *
     * Example:
     * Given the referrer: "utm_source=google&gclid=12345"
     * The returned map will be: { "utm_source": "google", "gclid": "12345" }
     *
     * @param query The referrer URL query string.
     * @return A map of query parameter names to their corresponding values.
     */
    private fun parseQueryParams(query: String): Map<String, String> {
        // Keys repeated in the query keep the last value seen.
        val params = mutableMapOf<String, String>()

        // Each pair splits at its first "=", so "a=b=c" gives key "a" and value "b=c". A pair
        // without "=" throws; in processAdData runCatching then goes on without attribution.
        query.split("&".toRegex()).toTypedArray().forEach { param ->
            val key = URLDecoder.decode(param.substring(0, param.indexOf("=")), "UTF-8")
            val value = URLDecoder.decode(param.substring(param.indexOf("=") + 1), "UTF-8")

            params[key] = value
        }
        return params
    }
    /**
     * Handles advertisement data from the referrer and tracks ad registration events.
     *
     * @param referrer The referrer query string, checked for Google ("gclid") or Facebook ("fb4a") tokens.
     * @param proceed Callback invoked to continue the flow.
     */
    fun processAdData(referrer: String,proceed: () -> Unit) {
        //Ad attribution flow
        if (!AnalyticsTracker.isRegistered()){

            // Checks if the referrer contains either the Google or Facebook Ads Token.
            if (referrer.contains("gclid") || referrer.contains("fb4a")){
                // The attribution work and the proceed callbacks below run inside this coroutine,
                // after processAdData has returned.
                viewModelScope.launch {
                    // Any exception in this block, including the !! checks and decryption
                    // failures, is caught and the flow goes on without attribution (unless the
                    // screen has gone and cancelled it).
                    runCatching {
                        val countryByIPResult = drupalRepository.getCountryByIp()

                        if (countryByIPResult.error != null) {
                            // Error occurred - stop processing and notify callback
                            proceed()
                        } else {
                            // The answer's JsonRpcResponse
                            val jsonRpcResponse = countryByIPResult.data

                            // Its GetCountryByIPResult
                            val getCountryByIPResult = jsonRpcResponse?.data
                            var countryCode = ""

                            // If several panels are flagged default, the last one wins. If none
                            // is, countryCode stays "".
                            for (item in getCountryByIPResult?.panelList!!) {
                                if (item.isDefault == true) {
                                    // "en_GB" becomes "en-GB". A name without "_" is repeated on
                                    // both sides, so "en" becomes "en-en".
                                    countryCode = item.name!!.substringBefore("_") + "-" + item.name!!.substringAfter("_")
                                }
                            }

                            // The hash is derived from the same countryCode that is sent with it.
                            val hashKey = LoadingOverlay.generateHashKey(countryCode)

                            val configFileResult = drupalRepository.getCountryConfig(countryCode,hashKey)

                            val configFileRequest = configFileResult.data

                            if (configFileRequest == null) {

                                proceed()
                            } else {

                                // The contains check above matches anywhere in the string, so this
                                // lookup can still return null.
                                val gclid = parseQueryParams(referrer)["gclid"]
                                // Only the first config entry's attributes are used.
                                val googleAdOfferId = configFileRequest.data?.get(0)?.attributes?.googleAdOfferId
                                val googleAdAffId = configFileRequest.data?.get(0)?.attributes?.googleAdAffId

                                // Tracker store
                                val analyticsTracker = AnalyticsTracker

                                // Google Ad Attribution
                                if (gclid.isNullOrEmpty().not() && googleAdOfferId.isNullOrEmpty().not() && googleAdAffId.isNullOrEmpty().not()){
                                    // For "en-GB", language is "en" and countryCode is "GB". The
                                    // last argument names the ad source.
                                    val adRegistrationEvent = AnalyticsTracker.AdRegistrationEvent(
                                        gclidToken = gclid,
                                        googleAdOfferId = googleAdOfferId.toString(),
                                        googleAdAffId = googleAdAffId.toString(),
                                        googleAdOfferName = configFileRequest.data?.get(0)?.attributes?.googleAdOfferName.toString(),
                                        googleAdAffName = configFileRequest.data?.get(0)?.attributes?.googleAdAffName.toString(),
                                        subId = analyticsTracker.getUserId(),
                                        countryCode = countryCode.substringAfter("-"),
                                        language = countryCode.substringBefore("-"),
                                        "Google"
                                    )
                                    // The event is tracked and committed before the outbound send.
                                    analyticsTracker.trackAdEvent(adRegistrationEvent)
                                    analyticsTracker.commit()

                                    analyticsTracker.send(
                                        analyticsTracker.buildAffiliateUrl(
                                            offerId = googleAdOfferId.toString(),
                                            affId = googleAdAffId.toString(),
                                            tokenId = gclid
                                        )
                                    )

                                } else {
                                    // Facebook attribution
                                    if (referrer.contains("fb4a")){

                                        val facebookAdOfferId = configFileRequest.data?.get(0)?.attributes?.facebookAdOfferId
                                        val facebookAdAffId = configFileRequest.data?.get(0)?.attributes?.facebookAdAffId

                                        if (facebookAdOfferId.isNullOrEmpty().not() && facebookAdAffId.isNullOrEmpty().not()){

                                            // utm_content is expected to hold JSON whose source
                                            // carries a hex nonce and hex ciphertext.
                                            val referralData = parseQueryParams(referrer)["utm_content"]
                                            // Gson returns null for a null input, so a missing
                                            // utm_content fails on the next line.
                                            val data = Gson().fromJson(referralData, FacebookAdData::class.java)
                                            val nonce = data.source?.nonce?.decodeHex()?.toByteArray()
                                            val encryptedData = data.source?.data?.decodeHex()?.toByteArray()
                                            val keyBytes = "YOUR_FACEBOOK_DECRYPTION_KEY_HEX".decodeHex().toByteArray()

                                            val secretKeySpec = SecretKeySpec(keyBytes,"AES/GCM/NoPadding")
                                            // The decoded nonce serves as the GCM IV.
                                            val ivParameterSpec = IvParameterSpec(nonce)
                                            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                                            cipher.init(Cipher.DECRYPT_MODE,secretKeySpec,ivParameterSpec)
                                            // GCM checks the authentication tag here. A wrong key,
                                            // nonce or tampered data throws instead of returning
                                            // bytes.
                                            val decryptToken = cipher.doFinal(encryptedData)

                                            // The Facebook event reuses the google-named fields.
                                            // Its token is the decrypted bytes passed last, and
                                            // gclidToken is null.
                                            val adRegistrationEvent = AnalyticsTracker.AdRegistrationEvent(
                                                gclidToken = null,
                                                googleAdOfferId = facebookAdOfferId.toString(),
                                                googleAdAffId = facebookAdAffId.toString(),
                                                googleAdOfferName = configFileRequest.data?.get(0)?.attributes?.facebookAdOfferName.toString(),
                                                googleAdAffName = configFileRequest.data?.get(0)?.attributes?.facebookAdAffName.toString(),
                                                subId = analyticsTracker.getUserId(),
                                                countryCode = countryCode.substringAfter("-"),
                                                language = countryCode.substringBefore("-"),
                                                String(decryptToken)
                                            )
                                            analyticsTracker.trackAdEvent(adRegistrationEvent)
                                            analyticsTracker.commit()

                                            analyticsTracker.send(
                                                analyticsTracker.buildAffiliateUrl(
                                                    offerId = facebookAdOfferId.toString(),
                                                    affId = facebookAdAffId.toString(),
                                                    tokenId = null
                                                )
                                            )
                                        }
                                    }
                                }
                                // Reached whether or not any ad event was sent.
                                proceed()
                            }
                        }
                    }.onFailure { if (it !is CancellationException) proceed() }
                }

            } else {
                // Without an ad token there is nothing to attribute.
                proceed()
            }

        } else {
            // Users who are already registered skip attribution entirely.
            proceed()
        }
    }

}
