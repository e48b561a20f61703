/*
 * Models the unsubscribe survey. Each question has an id, an optional hint id and a QuestionType
 * holding its answer: free text, a selected flag, or a selected choice whose label is a Text.
 */
package unsubscribe

/** How a question of the leaving panelist's report is answered, and its answer so far. */
sealed class QuestionType {
    data class Text(val text: String) : QuestionType()
    data class Option(val selected: Boolean) : QuestionType()
    data class Choice(val choice: Text, val selected: Boolean) : QuestionType()
}

data class UnsubscribeQuestion(val id: String, val hintId: String?, val type: QuestionType)

/** The leaving panelist's report: the reasons offered and the answers given. */
data class UnsubscribeModel(val questions: List<UnsubscribeQuestion>)
