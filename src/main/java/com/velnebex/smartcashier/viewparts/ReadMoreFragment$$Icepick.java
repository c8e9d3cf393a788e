/*
 * Saves and restores the fragment's mIsServerEmpty flag in a Bundle under keys prefixed with this
 * class's qualified name, and chains to the parent injector for the rest of the state.
 */
package com.velnebex.smartcashier.viewparts;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ReadMoreFragment$$Icepick<T extends ReadMoreFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velnebex.smartcashier.viewparts.ReadMoreFragment$$Icepick.", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    // A null bundle leaves the target untouched.
    if (state == null) {
      return;
    }
    target.mIsServerEmpty = H.getBoolean(state, "mIsServerEmpty");
    super.restore(target, state);
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "mIsServerEmpty", target.mIsServerEmpty);
  }
}
