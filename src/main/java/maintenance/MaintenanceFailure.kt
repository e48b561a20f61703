package maintenance

/** The servers are under maintenance. */
object MaintenanceFailure
