package filter

/** What the activity filter keeps: every entry (OTHER), survey entries or redemption entries. */
enum class FilterType { OTHER, SURVEY, REDEMPTION }
