/*
 * Builds the terms page address from a system property, falling back to a built-in base.
 */
package app.web

/**
 * Pages the app shows in a WebView. They sit on the S3 server, whose base ApiServiceFactory
 * chooses the same way.
 */
object WebViewUrl {
    /**
     * The base must end with a slash, because the file name is appended directly.
     */
    fun termsUrl(): String = System.getProperty("smartcashier.server", "https://cdn.store.example/") + "terms.html"
}
