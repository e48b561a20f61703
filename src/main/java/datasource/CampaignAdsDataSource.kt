/*
 * Stores one CampaignAd as Gson JSON under a single key. Saving again replaces it, and getAdData
 * returns null until something is saved.
 */
package datasource

import android.content.SharedPreferences
import com.google.gson.Gson
import model.CampaignAd

/** Keeps the ad campaign data (install referrer, transaction id) on the device. */
class CampaignAdsDataSource(private val preferences: SharedPreferences) {
    private val gson = Gson()

    fun getAdData(): CampaignAd? =
        preferences.getString(KEY, null)?.let { gson.fromJson(it, CampaignAd::class.java) }

    fun saveAdData(ad: CampaignAd) {
        preferences.edit().putString(KEY, gson.toJson(ad)).apply()
    }

    private companion object {
        const val KEY = "campaign_ad"
    }
}
