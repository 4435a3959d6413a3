/*
 * Gives font identifier strings their own type so repository calls take typed ids.
 */
package font.data

class FontId(val fontId: String)
