package redemptiondomain

import com.jalmetra.lifepoints.features.redemption.domain.model.RedemptionMethod

/** The rewards screen's data: the redemption methods and the first page of the history (loaded of total entries). */
data class RedemptionPage(
    val methods: List<RedemptionMethod>,
    val items: List<RedemptionItem>,
    val loadedCount: Int,
    val totalCount: Int,
)
