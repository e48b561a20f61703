/*
 * Checks a candidate password and returns the string resource of the first requirement it misses,
 * or null when it passes.
 */
package validation

import com.jalmetra.lifepoints.R

/**
 * The password rules of the account system: at least [MIN_LENGTH] characters; outside Jade also at
 * least one letter and one digit. The messages are the requirement texts the screens show.
 */
class PasswordRules(private val isJade: Boolean) {

    /**
     * Emptiness is reported before length. Example: "abcdefgh" passes on Jade but fails elsewhere,
     * because it has no digit.
     */
    fun validate(password: String): Int? = when {
        password.isEmpty() -> R.string.password_required
        isJade -> if (password.length < MIN_LENGTH) R.string.password_letters_count_desc_jade else null
        password.length < MIN_LENGTH || password.none { it.isLetter() } || password.none { it.isDigit() } ->
            R.string.change_password_req
        else -> null
    }

    companion object {
        const val MIN_LENGTH = 8
    }
}
