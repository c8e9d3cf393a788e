/*
 * Filters the retriever's broadcast down to a successful status and passes its consent intent to
 * the one registered listener; extractCode then pulls the code out of the message text the user
 * allowed.
 */
package sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Receives SmsRetriever.SMS_RETRIEVED_ACTION and hands the consent intent to the listener, which
 * starts it to ask the user for the message.
 */
class SmsCodeReceiver : BroadcastReceiver() {
    private var listener: SmsCodeListener? = null

    fun setListener(listener: SmsCodeListener?) {
        this.listener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Null intents and other actions are dropped; a non-success status, such as a timeout,
        // reaches no listener either, and neither does anything while no listener is set.
        if (intent?.action != SmsRetriever.SMS_RETRIEVED_ACTION) {
            return
        }
        val extras = intent.extras ?: return
        val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return
        if (status.statusCode == CommonStatusCodes.SUCCESS) {
            listener?.onSmsRetrieved(extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT))
        }
    }

    companion object {
        /** The verification code: the first run of 4 or more digits in the message, else "". */
        @JvmStatic
        fun extractCode(message: String): String = Regex("\\d{4,}").find(message)?.value ?: ""
    }
}
