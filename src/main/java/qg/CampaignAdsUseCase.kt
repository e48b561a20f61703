package qg

import android.content.Context
import base.Result2
import core.AnalyticsTracker
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** The affiliate click URL of the ad campaign that brought the user; an error when no ad event is kept. */
class CampaignAdsUseCase @Inject constructor(@ApplicationContext private val context: Context) {
    suspend operator fun invoke(): Result2<String> =
        AnalyticsTracker.affiliateUrl(context)?.let { Result2.Success(it) } ?: Result2.ErrorResult(failure.EmptyFailure)
}
