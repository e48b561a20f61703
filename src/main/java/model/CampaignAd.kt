package model

/** The ad campaign that brought the user: the affiliate transaction id and the install referrer. */
data class CampaignAd(val transactionId: String? = null, val referrer: String? = null)
