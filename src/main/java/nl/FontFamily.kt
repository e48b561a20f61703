/*
 * Each value must stay equal to the XML enum's number.
 */
package nl

/** Brand font families; value is the enum value of the lpFontFamily attribute (res/values/attrs_custom_views.xml). */
enum class FontFamily(val value: Int) {
    FILSON(0),
    LATO(1),
}
