/*
 * Turns failed cashier API responses into one enum of error kinds, then into string resources for
 * the UI. Each companion mapper serves one request type. It switches on the HTTP status, for some
 * statuses also on a numeric server error code or a message text, and sends every unmatched value
 * to systemError. resolveWithListener and fromHttpError run a token-password check before such a
 * mapper, which is passed in as a lambda. The resulting kind then goes to toDialogTitleResId or
 * toMessageResId. The latter throws for kinds that need handling other than a message, so callers
 * must branch on those first.
 */
package com.velnebex.smartcashier.model.api

import com.velnebex.mujipay.R

/**
 * Because toMessageResId is an exhaustive when with no else branch, any constant added here needs
 * a branch there before the code compiles.
 */
enum class MujiError {
    accessTokenExpired,
    refreshTokenExpired,
    connectionError,
    invalidCart,
    systemError,
    checkInError,
    authorizationCardError,
    paymentCardError,
    productItemNotFound,
    registerCardInfoError,
    linkMujiPassportError,
    cardNotFound,
    cardDuplicated,
    registerCardFailed,
    unavailableError,
    notApplicableProducts,
    unpublishedItem,
    invalidAuthenticationCode,
    notAcceptedAuthenticationNow,
    reachedTheMaximumNumberOfAuthenticationPerDay,
    invalidContactToken,
    expiredAuthenticationCode,
    purchaseConnectionError,
    reachedMaximumNumberOfPurchasesPerDay,
    illegalTokenPassword,
    receiptIssueEmailError,
    internalError;

    companion object {

        /**
         * The error code matters only under status 400. For example, 400 with 1005 gives
         * reachedTheMaximumNumberOfAuthenticationPerDay, 400 with 1007 gives systemError, and 401
         * gives accessTokenExpired whatever the error code.
         */
        fun fromAuthenticationCodeSwitch(statusCode: Int, errorCode: Int): MujiError {
            return when (statusCode) {
                400 -> when (errorCode) {
                    1003 -> invalidAuthenticationCode
                    1004 -> notAcceptedAuthenticationNow
                    1005 -> reachedTheMaximumNumberOfAuthenticationPerDay
                    1006 -> expiredAuthenticationCode
                    else -> systemError
                }
                401 -> accessTokenExpired
                503 -> unavailableError
                else -> systemError
            }
        }

        /**
         * Used by secure3dInquiryError. A 500 or any other unlisted status gives systemError.
         */
        fun fromCardRegistrationStatus(statusCode: Int): MujiError {
            return when (statusCode) {
                401 -> accessTokenExpired
                503 -> unavailableError
                400 -> registerCardFailed
                409 -> cardDuplicated
                else -> systemError
            }
        }

        /**
         * Used by registerCardError. It gives the same result as fromCardRegistrationStatus for
         * every status; only the branch order differs, and the branches test distinct constants.
         */
        fun fromCardRegistrationStatusAlt(statusCode: Int): MujiError = when (statusCode) {
            400 -> registerCardFailed
            401 -> accessTokenExpired
            409 -> cardDuplicated
            503 -> unavailableError
            else -> systemError
        }

        /**
         * Used by receiptIssueError. 503 is not listed here, so an outage gives systemError rather
         * than unavailableError.
         */
        fun fromReceiptStatus(statusCode: Int): MujiError = when (statusCode) {
            400 -> receiptIssueEmailError
            401 -> accessTokenExpired
            else -> systemError
        }

        /**
         * Shared by deleteItemError and fromCode. A 404 here gives systemError, since only 400,
         * 401 and 503 are listed.
         */
        fun fromCartStatus(statusCode: Int): MujiError = when (statusCode) {
            400 -> invalidCart
            401 -> accessTokenExpired
            503 -> unavailableError
            else -> systemError
        }

        /**
         * Used by addItemError. A 404 is split by error code: 404 gives productItemNotFound, 1009
         * gives unpublishedItem, and any other code gives systemError. Every other status ignores
         * the error code, so 406 with 1009 still gives notApplicableProducts.
         */
        fun fromProductStatus(statusCode: Int, errorCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            404 -> when (errorCode) {
                404 -> productItemNotFound
                1009 -> unpublishedItem
                else -> systemError
            }
            406 -> notApplicableProducts
            400 -> invalidCart
            503 -> unavailableError
            else -> systemError
        }

        /**
         * Used by finalizeCheckoutError. Only status 400 reads the error code, where error code
         * 400 gives invalidCart. 410 and 422 give distinct kinds, but toMessageResId shows both
         * with the same payment card message.
         */
        fun fromPaymentStatus(statusCode: Int, errorCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            410 -> paymentCardError
            422 -> authorizationCardError
            503 -> unavailableError
            400 -> when (errorCode) {
                1004 -> notAcceptedAuthenticationNow
                1005 -> reachedTheMaximumNumberOfAuthenticationPerDay
                400 -> invalidCart
                else -> systemError
            }
            else -> systemError
        }

        /**
         * Messages are matched by string equality. Under 401 and 500 the inner when yields
         * systemError for every message, for example 500 with digit_check_error.
         */
        fun fromRegisterCardMessage(statusCode: Int, message: String?): MujiError = when (statusCode) {
            401, 500 -> {
                when (message) {
                    "unauthorized_merchant", "system_error" -> systemError
                    else -> systemError
                }
            }
            503 -> unavailableError
            // Under 400, only digit_check_error means registerCardFailed. The two token API key
            // messages count as systemError, and any other text, including a null message, counts
            // as registerCardInfoError.
            400 -> when (message) {
                "invalid_token_api_key", "missing_token_api_key" -> systemError
                "digit_check_error" -> registerCardFailed
                else -> registerCardInfoError
            }
            else -> systemError
        }

        /**
         * Only 401 and 503 get their own kinds; the 400 branch gives the same systemError as the
         * fallback.
         */
        fun fromStatusCodeBasic(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            503 -> unavailableError
            400 -> systemError
            else -> systemError
        }

        /**
         * Used by linkPassportError. Apart from its 400 branch, it matches fromCheckInStatus.
         */
        fun fromLinkPassportStatus(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            503 -> unavailableError
            400 -> linkMujiPassportError
            else -> systemError
        }

        /**
         * Not even 401 is mapped here, so an expired token gives systemError; only 503 differs
         * from the fallback.
         */
        fun fromNotFoundOnly(statusCode: Int): MujiError = when (statusCode) {
            503 -> unavailableError
            else -> systemError
        }

        /**
         * Used by checkInCartError. It gives the same results as fromNotFoundStatus,
         * fromReceiptResultStatus, fromCardsLimitStatus, fromOrderHistoryStatus and
         * fromAccessOnlyStatus.
         */
        fun fromCheckInStatus(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            503 -> unavailableError
            else -> systemError
        }

        /**
         * Used by unstageCheckoutError. It gives the same result as fromCartStatus,
         * fromCartAccessStatus and fromChangeQuantityStatus for every status.
         */
        fun fromCartNotFoundStatus(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            503 -> unavailableError
            400 -> invalidCart
            else -> systemError
        }

        /**
         * It gives the same results as fromStatusCodeBasic, fromReceiptEmailStatus and
         * fromGenericStatus.
         */
        fun fromBasicStatus(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            503 -> unavailableError
            400 -> systemError
            else -> systemError
        }

        /**
         * Unlike the other cart mappers, 503 is not listed, so an outage gives systemError.
         */
        fun fromCartOrAuthStatus(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            400 -> invalidCart
            else -> systemError
        }

        /**
         * Used by receiptEmailError. Here a 400 gives systemError, whereas fromReceiptStatus turns
         * 400 into receiptIssueEmailError.
         */
        fun fromReceiptEmailStatus(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            503 -> unavailableError
            400 -> systemError
            else -> systemError
        }

        fun fromNotFoundStatus(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            503 -> unavailableError
            else -> systemError
        }

        /**
         * It gives the same result as fromAuthenticationCodeSwitch for every pair of status and
         * error code.
         */
        fun fromAuthenticationSwitch(statusCode: Int, errorCode: Int): MujiError = when (statusCode) {
            400 -> when (errorCode) {
                1003 -> invalidAuthenticationCode
                1004 -> notAcceptedAuthenticationNow
                1005 -> reachedTheMaximumNumberOfAuthenticationPerDay
                1006 -> expiredAuthenticationCode
                else -> systemError
            }
            401 -> accessTokenExpired
            503 -> unavailableError
            else -> systemError
        }

        /**
         * Unlike fromCardNotFoundStatus, a 400 here gives systemError.
         */
        fun fromCardLookupStatus(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            503 -> unavailableError
            410 -> cardNotFound
            else -> systemError
        }

        /**
         * Under 400, error code 1007 gives invalidContactToken. Codes 1003 and 1006, which
         * fromAuthenticationSwitch maps, give systemError here.
         */
        fun fromAuthenticationCode(statusCode: Int, errorCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            503 -> unavailableError
            400 -> when (errorCode) {
                1004 -> notAcceptedAuthenticationNow
                1005 -> reachedTheMaximumNumberOfAuthenticationPerDay
                1007 -> invalidContactToken
                else -> systemError
            }
            else -> systemError
        }

        /**
         * Used by resetCartError. For example, 400 gives invalidCart and 409 gives systemError.
         */
        fun fromCartAccessStatus(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            503 -> unavailableError
            400 -> invalidCart
            else -> systemError
        }

        /**
         * Only 401 differs from the fallback; the 400 branch gives the same systemError.
         */
        fun fromRejectedOnly(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            400 -> systemError
            else -> systemError
        }

        /**
         * 400 gives reachedMaximumNumberOfPurchasesPerDay, a kind that toMessageResId rejects by
         * throwing, so callers need their own handling for it.
         */
        fun fromPurchaseLimitStatus(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            503 -> unavailableError
            404 -> checkInError
            400 -> reachedMaximumNumberOfPurchasesPerDay
            else -> systemError
        }

        fun fromReceiptResultStatus(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            503 -> unavailableError
            else -> systemError
        }

        /**
         * It gives the same results as fromRejectedOnly, fromUnauthorizedStatus and
         * fromAccessOnly. A 503 here gives systemError, not unavailableError.
         */
        fun fromUnauthorizedOnly(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            else -> systemError
        }

        /**
         * Adds 410 to cardNotFound on top of the cart cases, where 400 gives invalidCart.
         */
        fun fromCardNotFoundStatus(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            503 -> unavailableError
            410 -> cardNotFound
            400 -> invalidCart
            else -> systemError
        }

        fun fromCardsLimitStatus(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            503 -> unavailableError
            else -> systemError
        }

        fun fromUnauthorizedStatus(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            else -> systemError
        }

        /**
         * Used by orderHistoryError.
         */
        fun fromOrderHistoryStatus(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            503 -> unavailableError
            else -> systemError
        }

        fun fromAccessOnlyStatus(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            503 -> unavailableError
            else -> systemError
        }

        fun fromAccessOnly(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            else -> systemError
        }

        /**
         * Used by changeQuantityError.
         */
        fun fromChangeQuantityStatus(statusCode: Int): MujiError = when (statusCode) {
            400 -> invalidCart
            401 -> accessTokenExpired
            503 -> unavailableError
            else -> systemError
        }

        fun fromGenericStatus(statusCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            503 -> unavailableError
            400 -> systemError
            else -> systemError
        }

        /**
         * Like fromPaymentStatus, but 410, 422, and 400 with error code 400 all give systemError
         * here.
         */
        fun fromPurchaseCode(statusCode: Int, errorCode: Int): MujiError = when (statusCode) {
            401 -> accessTokenExpired
            503 -> unavailableError
            400 -> when (errorCode) {
                1004 -> notAcceptedAuthenticationNow
                1005 -> reachedTheMaximumNumberOfAuthenticationPerDay
                else -> systemError
            }
            else -> systemError
        }

        /** Falls back to the error supplied by [listener] unless the token password was rejected. */
        fun <T> resolveWithListener(
            statusCode: Int,
            errorCode: Int,
            listener: () -> T
        ): MujiError {
            // Only the pair of 401 and error code 1001 is caught before the listener runs. A 401
            // with any other code is left to the listener; for example, a listener calling
            // fromUnauthorizedStatus would give accessTokenExpired.
            return if (statusCode == 401 && errorCode == 1001) {
                illegalTokenPassword
            } else {
                // The listener runs only on this path. It is expected to return a MujiError,
                // because any other value makes the cast throw.
                listener.invoke() as MujiError
            }
        }

        /** Same as [resolveWithListener]; the name most callers use. */
        fun <T> fromHttpError(statusCode: Int, errorCode: Int, listener: () -> T): MujiError =
            resolveWithListener(statusCode, errorCode, listener)

        // Per-request names used by the error suppliers, each the existing mapper for its request.
        /** Add item: the product mapper. */
        fun addItemError(statusCode: Int, errorCode: Int): MujiError = fromProductStatus(statusCode, errorCode)
        /** Finalize checkout: the payment mapper. */
        fun finalizeCheckoutError(statusCode: Int, errorCode: Int): MujiError = fromPaymentStatus(statusCode, errorCode)
        /** Card registration. */
        fun registerCardError(statusCode: Int): MujiError = fromCardRegistrationStatusAlt(statusCode)
        /** 3-D Secure inquiry, as its twin in Secure3dPresenter. */
        fun secure3dInquiryError(statusCode: Int): MujiError = fromCardRegistrationStatus(statusCode)
        /** Delete item. */
        fun deleteItemError(statusCode: Int): MujiError = fromCartStatus(statusCode)
        /** Change quantity. */
        fun changeQuantityError(statusCode: Int): MujiError = fromChangeQuantityStatus(statusCode)
        /** Reset cart. */
        fun resetCartError(statusCode: Int): MujiError = fromCartAccessStatus(statusCode)
        /** Unstage checkout. */
        fun unstageCheckoutError(statusCode: Int): MujiError = fromCartNotFoundStatus(statusCode)
        /** Stage checkout and fix price; customer. */
        fun fromCode(statusCode: Int): MujiError = fromCartStatus(statusCode)
        /** Cart fetched after check-in. */
        fun checkInCartError(statusCode: Int): MujiError = fromCheckInStatus(statusCode)
        /** Link MUJI passport. */
        fun linkPassportError(statusCode: Int): MujiError = fromLinkPassportStatus(statusCode)
        /** Receipt issue info. */
        fun receiptIssueError(statusCode: Int): MujiError = fromReceiptStatus(statusCode)
        /** Order history search. */
        fun orderHistoryError(statusCode: Int): MujiError = fromOrderHistoryStatus(statusCode)
        /** Receipt email. */
        fun receiptEmailError(statusCode: Int): MujiError = fromReceiptEmailStatus(statusCode)

        /**
         * Only the verification-code kinds have a dialog title. Every other kind and null give 0,
         * which is not a valid resource id, so callers can read it as no title.
         */
        fun toDialogTitleResId(key: MujiError?): Int = when (key) {
            invalidAuthenticationCode -> R.string.InputVerificationCodeView_failed_verification_dialog_title
            notAcceptedAuthenticationNow -> R.string.InputVerificationCodeView_locked_verification_dialog_title
            reachedTheMaximumNumberOfAuthenticationPerDay -> R.string.InputVerificationCodeView_exceed_limit_dialog_title
            invalidContactToken -> R.string.ErrorTitle_invalidContactToken
            expiredAuthenticationCode -> R.string.InputVerificationCodeView_resend_dialog_title
            else -> 0
        }

        /**
         * Every constant and null has a branch, with no else. systemError and internalError share
         * the system error message, and authorizationCardError shares the payment card message.
         */
        fun toMessageResId(key: MujiError?): Int = when (key) {
            illegalTokenPassword -> R.string.ErrorMessage_illegalPasswordError
            connectionError -> R.string.ErrorMessage_connectionError
            invalidCart -> R.string.ErrorMessage_invalidCart
            systemError, internalError -> R.string.ErrorMessage_systemError
            checkInError -> R.string.ErrorMessage_checkInError
            authorizationCardError -> R.string.ErrorMessage_paymentCardError
            paymentCardError -> R.string.ErrorMessage_paymentCardError
            productItemNotFound -> R.string.ErrorMessage_productItemNotFound
            registerCardInfoError -> R.string.ErrorMessage_registerCardInfoError
            linkMujiPassportError -> R.string.ErrorMessage_linkMujiPassportError
            cardNotFound -> R.string.ErrorMessage_cardNotFound
            cardDuplicated -> R.string.ErrorMessage_cardDuplicated
            registerCardFailed -> R.string.ErrorMessage_registerCardFailed
            unavailableError -> R.string.AppMessage_unavailable
            notApplicableProducts -> R.string.AppMessage_notApplicableProducts
            invalidAuthenticationCode -> R.string.ErrorMessage_invalidAuthenticationCode
            notAcceptedAuthenticationNow -> R.string.ErrorMessage_notAcceptedAuthenticationNow
            reachedTheMaximumNumberOfAuthenticationPerDay -> R.string.ErrorMessage_reachedTheMaximumNumberOfAuthenticationPerDay
            invalidContactToken -> R.string.ErrorMessage_invalidContactToken
            expiredAuthenticationCode -> R.string.ErrorMessage_expiredAuthenticationCode
            unpublishedItem -> R.string.ErrorMessage_unpublishedItem
            receiptIssueEmailError -> R.string.ErrorMessage_receiptIssueEmailError
            purchaseConnectionError -> R.string.ErrorMessage_purchaseConnectionError
            // These three kinds and null have no message and throw IllegalArgumentException, so
            // callers must handle token expiry and the daily purchase limit before asking for a
            // message.
            accessTokenExpired -> throw IllegalArgumentException()
            reachedMaximumNumberOfPurchasesPerDay -> throw IllegalArgumentException()
            refreshTokenExpired -> throw IllegalArgumentException()
            null -> throw IllegalArgumentException()
        }

        /**
         * These hold the same texts that fromRegisterCardMessage compares as literals, so a change
         * to one must be made in both places.
         */
        const val MISSING_TOKEN_API_KEY = "missing_token_api_key"
        const val INVALID_TOKEN_API_KEY = "invalid_token_api_key"
        const val UNAUTHORIZED_MERCHANT = "unauthorized_merchant"
        const val SYSTEM_ERROR = "system_error"
        const val DIGIT_CHECK_ERROR = "digit_check_error"
    }

}
