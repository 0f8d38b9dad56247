package gk;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Hands a decoded result to the scanner view's handler on the main thread. The handler is taken
 * off the view and the preview stopped first, so one scan gives one result.
 */
public final class ScanResultRunnable implements Runnable {
    public final ZXingScannerView view;
    public final Result result;

    public ScanResultRunnable(ZXingScannerView view, Result result) {
        this.view = view;
        this.result = result;
    }

    @Override
    public final void run() {
        ZXingScannerView.ResultHandler handler = view.resultHandler;
        view.resultHandler = null;
        view.stopCameraPreview();
        if (handler != null) {
            handler.handleResult(result);
        }
    }
}
