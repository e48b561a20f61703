package bg

/**
 * Build-time switches for QA builds: the debug log (with its permission prompt and share/delete menu) and forcing
 * a campaign referrer. All are off in this build; Login reaches them as config.Config, the splash as
 * config.LoggingConfig.
 */
object LoggingFlags {
    @JvmField var loggingEnabled = false
    @JvmField var qaForceFacebookCampaign = false
    @JvmField var qaForceGoogleCampaign = false
}
