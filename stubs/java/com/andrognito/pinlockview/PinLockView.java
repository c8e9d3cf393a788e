// Stand-in for com.andrognito.pinlockview.PinLockView of the PinLockView library (not served by any registry
// here): a number pad (1-9, 0 and delete) as a RecyclerView. It collects the digits typed, fills the attached
// IndicatorDots and reports to its PinLockListener. Its PIN length is that of the attached IndicatorDots (the
// library reads it from the layout's pinLength attribute); without dots it is the library's default, 4.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PinLockView extends RecyclerView {
    private static final int DEFAULT_PIN_LENGTH = 4;
    private static final String DELETE = "\u232B";
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};

    private String pin = "";
    private PinLockListener pinLockListener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        // The attributes reach only the RecyclerView here, so the keypad styling attributes that
        // the library reads from the layout (text colour and size, button size, spacing, delete
        // button look) have no effect in this stub.
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 3));
        setAdapter(new KeyAdapter());
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        this.pinLockListener = pinLockListener;
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
    }

    /** Clears the PIN typed so far and its dots. */
    public void resetPinLockView() {
        pin = "";
        if (indicatorDots != null) {
            indicatorDots.updateDot(0);
        }
    }

    private int pinLength() {
        return indicatorDots != null ? indicatorDots.getPinLength() : DEFAULT_PIN_LENGTH;
    }

    private void onKey(String key) {
        if (DELETE.equals(key)) {
            if (pin.isEmpty()) {
                return;
            }
            pin = pin.substring(0, pin.length() - 1);
        } else if (pin.length() < pinLength()) {
            pin = pin + key;
        } else {
            if (pinLockListener != null) {
                pinLockListener.onComplete(pin);
            }
            return;
        }
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
        if (pinLockListener == null) {
            return;
        }
        if (pin.isEmpty()) {
            pinLockListener.onEmpty();
        } else if (pin.length() == pinLength()) {
            pinLockListener.onComplete(pin);
        } else {
            pinLockListener.onPinChange(pin.length(), pin);
        }
    }

    private final class KeyAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView key = new TextView(parent.getContext());
            key.setGravity(Gravity.CENTER);
            key.setTextSize(28);
            int height = (int) (64 * parent.getResources().getDisplayMetrics().density);
            key.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return new ViewHolder(key) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TextView key = (TextView) holder.itemView;
            String value = KEYS[position];
            key.setText(value);
            // Each key gets only a click handler; the library also clears the whole PIN on a long
            // press of delete and then calls onEmpty, which this stub never does.
            key.setOnClickListener(value.isEmpty() ? null : v -> onKey(value));
        }

        @Override
        public int getItemCount() {
            return KEYS.length;
        }
    }
}
