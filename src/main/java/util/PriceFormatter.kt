/*
 * Turns an integer yen amount into display text.
 */
package util

import java.util.Locale

/**
 * Formats a yen amount for display, with a yen sign and thousands separators: 1234 -> "¥1,234".
 */
object PriceFormatter {
    /**
     * Zero gives ¥0, and -500 gives ¥-500.
     */
    fun format(price: Int): String {
        return String.format(Locale.JAPAN, "¥%,d", price)
    }
}
