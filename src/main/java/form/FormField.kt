/*
 * Models the fields of data-driven forms. A FormField subclass describes one field: its label,
 * optional FieldType tag, visibility and enabled state. Text fields carry a value that the screen
 * writes back. Choice fields carry id/value choices along with a mutable selectedLabel. FieldError
 * links a check's message resource to a FieldType so the screen can mark, or clear, that field's
 * error.
 */
package form

/** The form's fields that a check can fault (the sign-up address step's). */
enum class FieldType { ADDRESS_1, ADDRESS_2, STATE, CITY, POSTAL_CODE }

/** A check's fault on one field: [messageRes] is the message to show, null clears the field's error. */
data class FieldError(val fieldType: FieldType, val messageRes: Int?)

/** The model of one form field, whose value is a [T]: what the field view shows and offers. */
abstract class FormField<T> {
    /**
     * Null when the form has no label for the field, for example when the config is missing.
     */
    abstract val label: String?
    open val fieldType: FieldType? get() = null
    /**
     * Subclasses override this; ChoiceFieldModel sets it from its constructor.
     */
    open val isVisible: Boolean get() = true
    /**
     * Only ChoiceFieldModel changes this, through its enabled flag.
     */
    open val isEnabled: Boolean get() = true

    /** A free-text field; the screen writes what was typed into [value]. */
    data class TextFieldInput(
        override val label: String?,
        var value: String?,
        val required: Boolean = false,
        override val fieldType: FieldType? = null,
        val hint: String? = null,
    ) : FormField<String>()

    /** An e-mail field: a text [input]. */
    data class EmailFormField(val input: TextFieldInput) : FormField<String>() {
        /**
         * The label always comes from the wrapped input, so changing the input's label changes
         * this field's label.
         */
        override val label get() = input.label
    }

    /**
     * A field that offers a list of choices (gender, state, city). [options] are the choices as the picker
     * lists them; [selectedLabel] is the one shown, [defaultLabel] (the placeholder) while none is picked.
     */
    data class ChoiceFieldModel<T>(
        override val label: String?,
        val placeholder: String?,
        val required: Boolean,
        val enabled: Boolean,
        val initialValue: String?,
        val name: String?,
        val error: String?,
        val choices: List<Choice>,
        override val fieldType: FieldType? = null,
        override val isVisible: Boolean = true,
    ) : FormField<T>() {
        /**
         * Starts as the initial value, or "" when there is none. Because it is declared in the
         * body, it is not part of equals, hashCode or copy, so a copy starts again from
         * initialValue.
         */
        var selectedLabel: String = initialValue.orEmpty()
        /**
         * The field's isEnabled always reflects the enabled constructor argument.
         */
        override val isEnabled get() = enabled
        /**
         * A null placeholder gives an empty placeholder text.
         */
        val defaultLabel: String get() = placeholder.orEmpty()
        /**
         * Rebuilt on every read from the choices' display values; the ids are not kept.
         */
        val options: List<Option> get() = choices.map { Option(it.value) }

        /**
         * id is what the form sends and value is what the user sees. EditProfileViewModel uses
         * 1-based positions as ids.
         */
        data class Choice(val id: String, val value: String)

        data class Option(val text: String)

        /**
         * copyWithDefaults lets a caller replace only some parameters. Each bit from 1 through 128
         * keeps the field's own value for one parameter, in constructor order. For example, mask
         * 17 (1 + 16) keeps the label and initialValue and takes every other argument. A null
         * choices argument also keeps the field's choices. fieldType and isVisible always carry
         * over, and marker is not read.
         */
        companion object {
            /** A copy that keeps this field's own value of every parameter whose bit is set in [mask]. */
            @JvmStatic
            fun copyWithDefaults(
                field: ChoiceFieldModel<*>, label: String?, placeholder: String?, required: Boolean, enabled: Boolean,
                initialValue: String?, name: String?, error: String?, choices: List<Choice>?, mask: Int, marker: Any?,
            ) = field.copy(
                if (mask and 1 != 0) field.label else label,
                if (mask and 2 != 0) field.placeholder else placeholder,
                if (mask and 4 != 0) field.required else required,
                if (mask and 8 != 0) field.enabled else enabled,
                if (mask and 16 != 0) field.initialValue else initialValue,
                if (mask and 32 != 0) field.name else name,
                if (mask and 64 != 0) field.error else error,
                if (mask and 128 != 0 || choices == null) field.choices else choices,
            )
        }
    }
}
