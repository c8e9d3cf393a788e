/*
 * Receives the result of the PIN confirm screen that AccountViewFragment opens from its auth
 * method row, and on success pushes the security check screen onto that fragment's host fragment
 * manager. invoke adapts the Kotlin two-argument function type that setFragmentResultListener
 * expects to onConfirmResult.
 */
package com.velnebex.smartcashier.screen.account;

import securitycheck.SecurityCheckViewFragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velnebex.mujipay.R;

import timber.log.Timber;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class ConfirmResultListener implements Function2<String, Bundle, Unit> {
    final AccountViewFragment fragment;

    ConfirmResultListener(AccountViewFragment fragment) {
        this.fragment = fragment;
    }

    public final void onConfirmResult(String requestKey, Bundle bundle) {
        Timber.d("authMethodConfirmRequestKey");
        // Only a true confirmIdentifierBundleKey goes on; false or missing does nothing, and a
        // null host manager stops before any transaction.
        if (bundle.getBoolean("confirmIdentifierBundleKey", false)) {
            SecurityCheckViewFragment fragment = SecurityCheckViewFragment.Companion.newInstance();
            String tag = fragment.getClass().getName();
            FragmentManager fragmentManager = this.fragment.getHostFragmentManager();
            if (fragmentManager == null) {
                return;
            }
            FragmentTransaction add = fragmentManager.beginTransaction().add(R.id.main, fragment, tag);
            if (add == null) {
                return;
            }
            FragmentTransaction addToBackStack = add.addToBackStack(tag);
            if (addToBackStack == null) {
                return;
            }
            addToBackStack.commit();
        }
    }

    @Override
    public Unit invoke(String requestKey, Bundle bundle) {
        onConfirmResult(requestKey, bundle);
        return Unit.INSTANCE;
    }
}
