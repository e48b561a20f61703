/*
 * Makes no network call: it wraps what AnalyticsTracker returns for the application context, so
 * callers get a Success or an EmptyFailure.
 */
package qg

import android.content.Context
import base.UseCaseResult
import core.AnalyticsTracker
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** The affiliate click URL of the ad campaign that brought the user; an error when no ad event is kept. */
class CampaignAdsUseCase @Inject constructor(@ApplicationContext private val context: Context) {
    suspend operator fun invoke(): UseCaseResult<String> =
        AnalyticsTracker.affiliateUrl(context)?.let { UseCaseResult.Success(it) } ?: UseCaseResult.ErrorResult(failure.EmptyFailure)
}
