/*
 * Callback for the consent intent of a retrieved message; the intent it gets may be null.
 */
package sms

import android.content.Intent

/**
 * Receives the consent intent of an SMS found by SmsRetriever's user-consent request.
 */
interface SmsCodeListener {
    fun onSmsRetrieved(intent: Intent?)
}
