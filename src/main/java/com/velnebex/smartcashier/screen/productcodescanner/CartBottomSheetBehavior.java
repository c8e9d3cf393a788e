/*
 * Bottom-sheet behavior for the cart that can be frozen. While setLocked(true) is in effect, the
 * touch, intercept and nested pre-fling callbacks all report the event as unhandled, so the user
 * cannot drag or fling the sheet. With locked false it behaves as the stock BottomSheetBehavior.
 */
package com.velnebex.smartcashier.screen.productcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import kotlin.jvm.internal.Intrinsics;

public final class CartBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    private boolean locked;

    public CartBottomSheetBehavior() {
    }

    /**
     * Lets CoordinatorLayout create the behavior when it is declared in layout XML.
     */
    public CartBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect from the next touch event; it does not move the sheet or change its state.
     */
    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(event, "event");
        // Short-circuits so super is not called while locked, leaving the base behavior's drag
        // tracking untouched for that event.
        return !this.locked && super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(event, "event");
        return !this.locked && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target,
                     float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(target, "target");
        // Returning false while locked leaves the fling unconsumed by the sheet instead of letting
        // it settle the sheet.
        return !this.locked && super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }
}
