/*
 * Provides a login-form text input that chooses between a password field and an e-mail field from
 * its android:tag. The tag is read once, during construction. It comes from the layout attributes
 * passed to the constructor, so a tag set later in code does not change the input type or hint.
 * value returns the trimmed text, and setField replaces it.
 */
package forms

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import com.jalmetra.lifepoints.R

/** The form field views of the login form. */
class FormField {
    /** A text input whose android:tag ("email" or "password") says which value it holds. */
    class TextFieldInput @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
        /**
         * The only child view, so all text reads and writes go through this field.
         */
        private val editText = EditText(context)

        /**
         * Returns "" when the tag is missing or is not a String.
         */
        val key: String get() = tag as? String ?: ""

        val value: String get() = editText.text.toString().trim()

        init {
            orientation = VERTICAL
            addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            // Any key other than "password", including an empty one, gives the e-mail setup.
            if (key == PASSWORD) {
                editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                editText.hint = context.getString(R.string.password)
            } else {
                editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                editText.hint = context.getString(R.string.email_address)
            }
        }

        /**
         * Replaces the text as is; value trims it again when read.
         */
        fun setField(value: String) {
            editText.setText(value)
        }

        companion object {
            const val EMAIL = "email"
            const val PASSWORD = "password"
        }
    }
}
