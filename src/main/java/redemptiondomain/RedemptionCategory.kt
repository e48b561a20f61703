package redemptiondomain

/** The kind of a history entry, as the activity filter tells them apart: OTHER (every entry), SURVEY, REDEMPTION. */
typealias RedemptionCategory = filter.FilterType
