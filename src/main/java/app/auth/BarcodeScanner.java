/*
 * Wraps a ZXing BarcodeView so a screen can scan either QR codes or retail barcodes and get each
 * decoded text through a ScanResultListener. The constructor sets up the view and starts
 * continuous decoding at once, before resume is ever called. After that, resume and pause start
 * and suspend the camera, and stop ends decoding. Results reach the listener through the shared
 * callback field, which drops any result that has no text.
 */
package app.auth;

import android.content.Context;

import com.journeyapps.barcodescanner.BarcodeView;
import com.velnebex.smartcashier.model.BarcodeType;

import java.util.List;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.journeyapps.barcodescanner.camera.CameraSettings;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;

/**
 * バーコードスキャナ
 *
 * @constructor バーコードタイプ、バーコードビュー、結果リスナー、コンテキストから初期化
 * @property codeType バーコードタイプ
 */
public final class BarcodeScanner {
    public BarcodeScanner(BarcodeType mCodeType, BarcodeView mBarcodeView, ScanResultListener mListener, Context mContext) {
        Intrinsics.checkNotNullParameter(mCodeType, "mCodeType");
        Intrinsics.checkNotNullParameter(mBarcodeView, "mBarcodeView");
        Intrinsics.checkNotNullParameter(mListener, "mListener");
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.codeType = mCodeType;
        this.barcodeView = mBarcodeView;
        this.listener = mListener;
        this.context = mContext;
        // Runs after every field is set: setupDecoder reads codeType and hands callback to the
        // view. Field initializers run before this body, so callback is already non-null here.
        setupDecoder();
    }

    private final BarcodeType codeType;
    private final BarcodeView barcodeView;
    private final ScanResultListener listener;
    private final Context context;
    /**
     * Decoding is continuous, so onResult can fire many times while the camera runs, not just
     * once.
     */
    private final BarcodeCallback callback = new BarcodeCallback(){
        // Candidate points are ignored. Only full decodes are forwarded.
        @Override
        public void possibleResultPoints(List<ResultPoint> list) {
        }

        @Override
        public void barcodeResult(BarcodeResult result) {
            // A null result or null text returns without calling the listener, so onResult never
            // receives null.
            if (result == null) {
                return;
            }
            String actualText = result.getText();
            if(actualText == null) {
                return;
            }
            listener.onResult(actualText);
        }
    };

    /**
     * バーコードリーダーのセットアップ
     */
    private void setupDecoder() {
        // QR selects QR_CODE alone. Every other BarcodeType selects EAN-13, EAN-8 and Code 128, so
        // QR codes are not decoded in that mode.
        List<BarcodeFormat> formats = (this.codeType == BarcodeType.QR) ?
                CollectionsKt.listOf(BarcodeFormat.QR_CODE)
                :
                CollectionsKt.listOf(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODE_128);
        barcodeView.setDecoderFactory(new DefaultDecoderFactory(formats));
        barcodeView.setCameraSettings(new CameraSettings());
        barcodeView.decodeContinuous(callback);
    }

    /**
     * カメラの表示
     */
    public final void resume() {
        barcodeView.resume();
    }

    /**
     * カメラの一時停止
     */
    public final void pause() {
        barcodeView.pause();
    }

    /**
     * カメラの停止
     */
    public final void stop() {
        // Ends decoding but leaves the camera to pause(). This class never calls decodeContinuous
        // again after setup.
        barcodeView.stopDecoding();
    }
}
