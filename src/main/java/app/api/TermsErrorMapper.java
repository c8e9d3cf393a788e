package app.api;

import io.reactivex.w_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import okhttp3.ResponseBody;

/**
 * Error mapping for getTerms through ErrorHandler.s3Error, shared with the store list.
 */
final class TermsErrorMapper extends Lambda<w_2<? extends ResponseBody>> implements Function1<Throwable, w_2<? extends ResponseBody>> {
    public static final TermsErrorMapper INSTANCE = new TermsErrorMapper();

    TermsErrorMapper() {
        super(1);
    }

    @Override
    public final w_2<? extends ResponseBody> invoke(Throwable throwable) {
        Intrinsics.c(throwable);
        return ErrorHandler.instance.s3Error(throwable);
    }
}
