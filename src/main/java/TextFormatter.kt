/*
 * Expands street-type abbreviations in address text: each map pattern is applied
 * case-insensitively, in map order, to the running result.
 */
import kotlin.text.Regex
import kotlin.text.RegexOption

object TextFormatter {
    private val replacements = mapOf(
        "\\bSt\\b" to "Street",
        "\\bRd\\b" to "Road",
        "\\bHwy\\b" to "Highway",
        "\\bExpy\\b" to "Expressway",
        "\\bCt\\b" to "Court",
        "\\bDr\\b" to "Drive",
        "\\bLn\\b" to "Lane",
        "\\bBlvd\\b" to "Boulevard",
        "\\bAve\\b" to "Avenue",
        "\\bPkwy\\b" to "Parkway",
        "\\bPl\\b" to "Place"
    )

    fun clean(text: String): String {
        var result = text
        for ((key, value) in replacements) {
            // Word boundaries keep matches whole, so "12 oak st" becomes "12 oak Street" while
            // "Stone" is untouched.
            result = Regex(key, RegexOption.IGNORE_CASE).replace(result, value)
        }
        return result
    }
}
