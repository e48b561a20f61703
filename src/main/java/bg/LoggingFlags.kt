/*
 * Plain mutable fields, exposed to Java as fields by @JvmField, so any code can read or flip them
 * at run time.
 */
package bg

/**
 * Build-time switches for QA builds: the debug log (with its permission prompt and share/delete menu) and forcing
 * a campaign referrer. All are off in this build; Login and the splash read them.
 */
object LoggingFlags {
    @JvmField var loggingEnabled = false
    @JvmField var qaForceFacebookCampaign = false
    @JvmField var qaForceGoogleCampaign = false
}
