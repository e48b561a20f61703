/*
 * Each value must stay equal to that style's number in the XML enum.
 */
package nl

/** Brand font styles; value is the enum value of the lpFontStyle attribute (res/values/attrs_custom_views.xml). */
enum class FontStyle(val value: Int) {
    REGULAR(0),
    LIGHT(1),
    BOLD(2),
    ITALIC(3),
}
