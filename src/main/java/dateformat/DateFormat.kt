/*
 * Turns an ISO local date-time into month, day and year in the device's language. A null date
 * gives "". Text with an offset such as a trailing Z fails the parse and comes back unchanged.
 */
package dateformat

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale

/** A history date ("2024-06-10T09:30:00") as the list shows it ("Jun 10, 2024"); text that is no such date stays. */
fun formatDate(date: String?): String = try {
    LocalDateTime.parse(date.orEmpty()).format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.getDefault()))
} catch (e: DateTimeParseException) {
    date.orEmpty()
}
