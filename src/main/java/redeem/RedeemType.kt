package redeem

/** The panel's redemption store, from the config file's reward_redeem_service: the perks store or the merit store. */
enum class RedeemType { PERKS, MERIT }
