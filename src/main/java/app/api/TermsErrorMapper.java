/*
 * Stateless onErrorResumeNext handler: invoke null-checks the throwable and returns the
 * replacement source for the failed terms request.
 */
package app.api;

import io.reactivex.SingleSource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import okhttp3.ResponseBody;

/**
 * Error mapping for getTerms through ErrorHandler.mapUnauthorizedResponse, shared with the store list.
 */
final class TermsErrorMapper extends Lambda<SingleSource<? extends ResponseBody>> implements Function1<Throwable, SingleSource<? extends ResponseBody>> {
    /**
     * Shared singleton; getTerms passes its invoke as a method reference.
     */
    public static final TermsErrorMapper INSTANCE = new TermsErrorMapper();

    TermsErrorMapper() {
        super(1);
    }

    @Override
    public final SingleSource<? extends ResponseBody> invoke(Throwable throwable) {
        Intrinsics.checkNotNull(throwable);
        return ErrorHandler.instance.mapUnauthorizedResponse(throwable);
    }
}
