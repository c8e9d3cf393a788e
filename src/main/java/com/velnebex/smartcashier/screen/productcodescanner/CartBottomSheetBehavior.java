package com.velnebex.smartcashier.screen.productcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import support.p_2;

public final class CartBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    private boolean locked;

    public CartBottomSheetBehavior() {
    }

    public CartBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean D(CoordinatorLayout parent, V child, MotionEvent event) {
        p_2.f(parent, "parent");
        p_2.f(child, "child");
        p_2.f(event, "event");
        return !this.locked && super.D(parent, child, event);
    }

    @Override
    public boolean k(CoordinatorLayout parent, V child, MotionEvent event) {
        p_2.f(parent, "parent");
        p_2.f(child, "child");
        p_2.f(event, "event");
        return !this.locked && super.k(parent, child, event);
    }

    @Override
    public boolean o(CoordinatorLayout coordinatorLayout, V child, View target,
                     float velocityX, float velocityY) {
        p_2.f(coordinatorLayout, "coordinatorLayout");
        p_2.f(child, "child");
        p_2.f(target, "target");
        return !this.locked && super.o(coordinatorLayout, child, target, velocityX, velocityY);
    }
}
