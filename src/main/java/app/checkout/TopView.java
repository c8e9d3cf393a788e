package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

public interface TopView {

    void showInputScreen();

    void hideLoading();

    void showErrorMessage(final MujiError err, final boolean fetchData);

    void showLoading();

    void setSubmitEnabled(final boolean b);

    void close();

    final class TopViewDefaults {
        /**
         * Kotlin default-argument helper: a non-null last argument throws, and bit 2 of i resets
         * fetchData to false. Example: i = 2 passes false, while i = 0 passes fetchData unchanged.
         */
        public static void showErrorWithDefaults(final TopView presenter, final MujiError err, boolean fetchData, final int i, final Object object) {
            if (object != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showError");
            }
            if ((i & 2) != 0) {
                fetchData = false;
            }
            presenter.showErrorMessage(err, fetchData);
        }
    }


}
