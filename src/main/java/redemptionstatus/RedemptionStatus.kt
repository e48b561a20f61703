package redemptionstatus

/** Whether a redemption method can be used now, or first needs the panelist's account verified. */
enum class RedemptionStatus { AVAILABLE, REQUIRES_VERIFICATION }
