/*
 * Saves the fragment's two @State fields, the passport id string and the receipt printing flag,
 * into a Bundle through Icepick's helper and reads them back. save runs the superclass step first
 * and then writes both fields. restore returns at once on a null bundle; otherwise it reads both
 * fields and then runs the superclass step.
 */
package com.velnebex.smartcashier.screen.account;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class AccountViewFragment$$Icepick<T extends AccountViewFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velnebex.smartcashier.screen.account.AccountViewFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) { return; }
    target.mMujiPassportId = H.getString(state, "mMujiPassportId");
    target.mReceiptPrinting = H.getBoolean(state, "mReceiptPrinting");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "mMujiPassportId", target.mMujiPassportId);
    H.putBoolean(state, "mReceiptPrinting", target.mReceiptPrinting);
  }
}
