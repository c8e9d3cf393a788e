/*
 * Barcode scanner view whose framing rectangle keeps the library's horizontal margin. That
 * rectangle is placed 90dp below the top of the visible preview and fixed at 148dp tall, whatever
 * the container height.
 */
package com.velnebex.smartcashier.screen.productcodescanner;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.BarcodeView;

import kotlin.jvm.internal.Intrinsics;

/**
 * スキャン範囲を上端から90dp下、高さ148dpに設定するBarcodeView。
 */
public final class ProductBarcodeView extends BarcodeView {

    public static final ProductBarcodeView.Companion Companion = new ProductBarcodeView.Companion();

    public ProductBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    private final int dpToPx(float dp) {
        Context context = this.getContext();
        // Truncates toward zero, and yields 0 when there is no context.
        return context != null ? (int)(dp * context.getResources().getDisplayMetrics().density) : 0;
    }

    @Override
    protected Rect calculateFramingRect(Rect previewFramingRect, Rect containerSize) {
        Rect framingRect = new Rect(previewFramingRect);
        Intrinsics.checkNotNull(containerSize);
        framingRect.intersect(containerSize);

        // Insets horizontally only, by the smaller margin on both sides; a 1080x1920 rect with
        // fraction 0.1 loses 108px left and right.
        framingRect.inset(Math.min((int)(framingRect.width() * this.getMarginFraction()),
                (int)(framingRect.height() * this.getMarginFraction())), 0);
        int centeredFrameHeight = dpToPx(90.0F);
        framingRect.top += centeredFrameHeight;
        int adjustedFrameHeight = dpToPx(148.0F);
        // At density 3.0 a rect starting at 0 gets top 270 and bottom 714.
        framingRect.bottom = framingRect.top + adjustedFrameHeight;

        return framingRect;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
