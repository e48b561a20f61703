package redemptiondomain

/** One entry of the panelist's points history; formattedDate is the date as the list shows it. */
data class RedemptionItem(
    val id: String,
    val description: String,
    val points: String,
    val date: String?,
    val category: RedemptionCategory,
    val formattedDate: String? = null,
)
