/*
 * Button that disables itself on each click, runs the caller's listener, then re-enables itself
 * after a delay through a posted runnable that calls ReEnableAction. The wrapping happens in
 * setOnClickListener.
 */
package com.velnebex.smartcashier.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 重複イベントを防止するためのボタン
 */
public final class DoublePreventButton extends AppCompatButton {

    /**
     * With 500 ms, a second tap inside that window lands on a disabled button and is ignored.
     */
    private final long delayMillis = 500L;

    private final Function0<Unit> reEnableAction = new ReEnableAction(this);
    /** One runnable for every click, so the next click can remove the one posted before. */
    private final Runnable reEnableRunnable = () -> reEnableAction.invoke();

    public DoublePreventButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static final void dispatchClick(
            DoublePreventButton button,
            android.view.View.OnClickListener listener,
            android.view.View view) {
        button.setEnabled(false);
        Handler handler = button.getHandler();
        // Dropping any pending re-enable before posting restarts the window from this click.
        handler.removeCallbacks(button.reEnableRunnable);
        handler = button.getHandler();
        handler.postDelayed(button.reEnableRunnable, button.delayMillis);
        // The runnable is posted before the listener runs, so a listener that throws still gets
        // the button re-enabled later.
        listener.onClick(view);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // A null listener passes through unwrapped and clears the click handler.
        if (listener == null) {
            super.setOnClickListener(listener);
        } else {
            final DoublePreventButton button = this;
            super.setOnClickListener((view) -> dispatchClick(button, listener, view));
        }
    }
}
