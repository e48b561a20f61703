package utils

import java.time.LocalDate
import java.time.Period

/** Panelist helpers. */
object UserUtils {
    /** Whole years since a "yyyy-MM-dd" birth date; 0 when the date can't be read. */
    fun getAgeFromDateOfBirth(dateOfBirth: String): Int =
        runCatching { Period.between(LocalDate.parse(dateOfBirth.take(10)), LocalDate.now()).years }.getOrDefault(0)
}
