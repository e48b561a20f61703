/*
 * Converts between the server's unsubscribe report and the screen's question model in both
 * directions, carrying each question's id and hint id across. Inbound, the remote type picks the
 * question kind and every checkbox starts unselected. Outbound, only answered questions survive,
 * and the report is built with the fixed value "Portal".
 */
package mappers

import com.jalmetra.lifepoints.data.model.unsubscribe.RemoteUnsubscribeQuestion
import com.jalmetra.lifepoints.data.model.unsubscribe.RemoteUnsubscribeReport
import com.jalmetra.lifepoints.data.model.unsubscribe.UnsubscribeReportDataSource
import javax.inject.Inject
import unsubscribe.QuestionType
import unsubscribe.UnsubscribeModel
import unsubscribe.UnsubscribeQuestion

/** Turns the report's questions into the screen's model, and the answered model back into the report sent. */
class UnsubscribeReportMapper @Inject constructor() {

    fun toModel(report: RemoteUnsubscribeReport) = UnsubscribeModel(
        report.questions.map {
            UnsubscribeQuestion(
                it.id, it.hintId,
                when (it.type) {
                    // A text input keeps the server's answer. A checkbox with text keeps the
                    // answer as its text but starts unselected. Any other type becomes an
                    // unselected Option, and its answer is dropped.
                    UnsubscribeReportDataSource.TYPE_TEXT_INPUT -> QuestionType.Text(it.answer.orEmpty())
                    UnsubscribeReportDataSource.TYPE_CHECKBOX_TEXT_INPUT -> QuestionType.Choice(QuestionType.Text(it.answer.orEmpty()), false)
                    else -> QuestionType.Option(false)
                },
            )
        },
    )

    /** The answered questions only; null when none is answered. */
    fun map(unsubscribeModel: UnsubscribeModel): RemoteUnsubscribeReport? = unsubscribeModel.questions.mapNotNull {
        // An empty text is dropped and a selected option is sent as "true". A choice is sent only
        // when it is both selected and has text. A model whose only answer is a selected choice
        // with empty text therefore maps to null.
        when (val type = it.type) {
            is QuestionType.Text -> type.text.takeIf { text -> text.isNotEmpty() }
                ?.let { text -> RemoteUnsubscribeQuestion(it.id, text, it.hintId, UnsubscribeReportDataSource.TYPE_TEXT_INPUT) }
            is QuestionType.Option -> if (type.selected) RemoteUnsubscribeQuestion(it.id, "true", it.hintId, UnsubscribeReportDataSource.TYPE_CHECKBOX) else null
            is QuestionType.Choice -> if (type.selected && type.choice.text.isNotEmpty()) {
                RemoteUnsubscribeQuestion(it.id, type.choice.text, it.hintId, UnsubscribeReportDataSource.TYPE_CHECKBOX_TEXT_INPUT)
            } else {
                null
            }
        }
    }.takeIf { it.isNotEmpty() }?.let { RemoteUnsubscribeReport(it, "Portal") }
}
