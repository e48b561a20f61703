package form

/** The model of one form field: what the field view shows and offers. */
abstract class FormField {

    /** A free-text field. */
    data class TextFieldModel(val label: String?, val value: String?, val required: Boolean = false) : FormField()

    /** A field that offers a list of choices (gender, state, city). */
    data class GenderIdentityFieldModel(
        val label: String?,
        val placeholder: String?,
        val required: Boolean,
        val enabled: Boolean,
        val initialValue: String?,
        val name: String?,
        val error: String?,
        val choices: List<Choice>,
    ) : FormField() {

        data class Choice(val id: String, val value: String)

        companion object {
            /** A copy that keeps this field's own value of every parameter whose bit is set in [mask]. */
            @JvmStatic
            fun copyWithDefaults(
                field: GenderIdentityFieldModel, label: String?, placeholder: String?, required: Boolean, enabled: Boolean,
                initialValue: String?, name: String?, error: String?, choices: List<Choice>?, mask: Int, marker: Any?,
            ) = GenderIdentityFieldModel(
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
