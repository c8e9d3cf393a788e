/*
 * Decides from the path alone, so host and query don't matter.
 */
package web

import android.net.Uri

/**
 * Tells the 3-D Secure WebView which page loads are the card issuer's (ACS) result links. A result
 * link is an address whose last path segment is "acs", for example
 * https://acs.example/3ds/acs?result=success; its "result" query parameter carries the outcome.
 */
object UrlChecker {
    fun isAcs(url: String): Boolean {
        // Case-sensitive, and an address with no path yields null here, so false.
        return Uri.parse(url).lastPathSegment == "acs"
    }
}
