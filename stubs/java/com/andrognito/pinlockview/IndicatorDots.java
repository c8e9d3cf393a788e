// Stand-in for com.andrognito.pinlockview.IndicatorDots of the PinLockView library (not served by any registry
// here): a row of pinLength dots, the first ones filled for the digits typed so far on the attached PinLockView.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class IndicatorDots extends LinearLayout {
    private static final int DEFAULT_PIN_LENGTH = 4;
    private int pinLength = DEFAULT_PIN_LENGTH;
    /**
     * The type is only stored and read back here. The library's setIndicatorType also rebuilds the
     * dots for that type, so in this stub the dots look the same for every type.
     */
    private int indicatorType;
    private int filled;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to LinearLayout. The library's view reads its pin length, dot size
     * and dot drawables from them; this stub always starts with four dots of a fixed 14 dp.
     */
    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        buildDots();
    }

    public int getPinLength() {
        return pinLength;
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        buildDots();
    }

    public int getIndicatorType() {
        return indicatorType;
    }

    public void setIndicatorType(int type) {
        this.indicatorType = type;
    }

    /** Fills the first length dots. */
    void updateDot(int length) {
        filled = length;
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i < length ? Color.DKGRAY : Color.TRANSPARENT);
        }
    }

    private void buildDots() {
        removeAllViews();
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pinLength; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setStroke(size / 7, Color.DKGRAY);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(view, params);
        }
        updateDot(Math.min(filled, pinLength));
    }
}
