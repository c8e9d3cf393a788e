/*
 * Serializable state for a 3-D Secure card check. It holds the inquiry response, the card number,
 * expiration and security code, whether the step was skipped, and the attempt count. toCardDetails
 * turns this into a CardDetails with an empty card name and the last four digits cut from the
 * number.
 */
package app.auth;

import com.velnebex.smartcashier.model.api.responseEntity.Secure3dInquiryEntity;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Secure3dSession implements Serializable {
    private final Secure3dInquiryEntity secure3dInquiry;
    private final String number;
    private final String expiration;
    private final String securityCode;
    private final boolean skipped;
    private final int attemptCount;

    /**
     * The inquiry, number, expiration and security code must be non-null. skipped and attemptCount
     * are stored without any range check.
     */
    public Secure3dSession(Secure3dInquiryEntity secure3dInquiryEntity, String mNumber, String mExpiration, String mSecurityCode, boolean mSkipped, int mAttemptCount) {
        Intrinsics.checkNotNullParameter(secure3dInquiryEntity, "secure3dInquiryEntity");
        Intrinsics.checkNotNullParameter(mNumber, "number");
        Intrinsics.checkNotNullParameter(mExpiration, "expiration");
        Intrinsics.checkNotNullParameter(mSecurityCode, "securityCode");

        this.secure3dInquiry = secure3dInquiryEntity;
        this.number = mNumber;
        this.expiration = mExpiration;
        this.securityCode = mSecurityCode;
        this.skipped = mSkipped;
        this.attemptCount = mAttemptCount;
    }

    public final String getExpiration() {
        return this.expiration;
    }

    public final String getNumber() {
        return this.number;
    }

    public final CardDetails toCardDetails() {
        String number = this.number;
        // number needs at least four characters, or substring throws
        // StringIndexOutOfBoundsException. Example: a 16-character number yields its characters at
        // indexes 12 to 15.
        String last4Digits = number.substring(number.length() - 4);
        return new CardDetails("", this.number, last4Digits, this.securityCode, this.expiration);
    }

    public final int getAttemptCount() {
        return this.attemptCount;
    }

    public final Secure3dInquiryEntity getSecure3dInquiry() {
        return this.secure3dInquiry;
    }

    public final String getSecurityCode() {
        return this.securityCode;
    }

    public final boolean isSkipped() {
        return this.skipped;
    }

    public final boolean isFirstAttempt() {
        // True only for exactly 1, so a count of 0 does not count as a first attempt.
        return this.attemptCount == 1;
    }
}
