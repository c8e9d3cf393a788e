/*
 * Receives decoded codes from a barcode scanner that it creates on first start. It trims each code
 * to a length set by the barcode type and forwards it to onScanResult, which subclasses supply.
 * After each accepted result, scanning stays paused until resumeScanning is called. The camera
 * methods pass through to the scanner once it exists and do nothing before that.
 */
package app.checkout;

import android.content.Context;

import app.auth.BarcodeScanner;
import app.auth.ScanResultListener;

import com.journeyapps.barcodescanner.BarcodeView;
import com.velnebex.smartcashier.model.BarcodeType;

import kotlin.jvm.internal.Intrinsics;

public class BarcodeScanPresenter implements ScanResultListener
{
    public static final Companion Companion = new Companion();

    private final BarcodeType barcodeType;
    private BarcodeScanner scanner;
    /**
     * Gate for onResult. It starts true and every accepted result clears it.
     */
    private boolean scanEnabled;

    public BarcodeScanPresenter(final BarcodeType mCodeType) {
        Intrinsics.checkNotNullParameter((Object)mCodeType, "mCodeType");
        this.barcodeType = mCodeType;
        this.scanEnabled = true;
    }

    public void startScanner(BarcodeView barcodeView, Context context) {
        // The scanner is built only once, so later calls keep the first view and context.
        if (this.scanner == null) {
            Intrinsics.checkNotNull(barcodeView);
            Intrinsics.checkNotNull(context);
            this.scanner = new BarcodeScanner(this.barcodeType, barcodeView, this, context);
        }

    }



    @Override
    public void onResult(final String code) {
        Intrinsics.checkNotNullParameter((Object) code, "code");
        if (!this.scanEnabled) {
            return;
        }
        // Pausing before forwarding drops any further decodes until resumeScanning, so one scan
        // yields one callback.
        this.pauseScanning();
        String trimmedCode;
        // QR codes keep their first 6 characters and other types their first 20. A 25-character
        // barcode becomes its first 20 characters, while a 4-character QR code passes unchanged.
        if (this.barcodeType == BarcodeType.QR) {
            trimmedCode = code;
            if (code.length() >= 6) {
                trimmedCode = code.substring(0, 6);
            }
        } else {
            trimmedCode = code;
            if (code.length() >= 20) {
                trimmedCode = code.substring(0, 20);
            }
        }
        this.onScanResult(trimmedCode, this.barcodeType);
    }

    // Meant to be overridden; the base implementation throws.
    public void onScanResult(String resultText, BarcodeType barcodeType){
        throw null;
    }

    public void resumeCamera () {
        if (this.scanner != null) {
            this.scanner.resume();
        }
    }

    public void pauseCamera () {
        if (this.scanner != null) {
            this.scanner.pause();
        }
    }

    public void closeCamera () {
        if (this.scanner != null) {
            this.scanner.stop();
        }
    }

    public void pauseScanning() {
        this.scanEnabled = false;
    }

    public void resumeScanning() {
        this.scanEnabled = true;
    }

    public static final class Companion {

        private Companion() {
        }

    }
}
