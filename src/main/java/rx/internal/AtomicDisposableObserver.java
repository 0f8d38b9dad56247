package rx.internal;

import java.util.concurrent.atomic.AtomicReference;

import disposables.Disposable;
import disposal.DisposableHelper;
import exceptions.ExceptionWrapper;
import plugins.RxErrorReporter;
import reactive.ActionCallback2;

/**
 * Holds the upstream Disposable in itself. Terminal events are reported nowhere but the error
 * reporter.
 */
public final class AtomicDisposableObserver extends AtomicReference implements ActionCallback2, Disposable {
    public AtomicDisposableObserver() {
    }

    @Override
    public final void onSubscribe(Disposable d) {
        DisposableHelper.set(this, d);
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    /**
     * Terminal events set DISPOSED without calling dispose on the held upstream.
     */
    @Override
    public final void onComplete() {
        lazySet(DisposableHelper.DISPOSED);
    }

    @Override
    public final void onError(Throwable e) {
        lazySet(DisposableHelper.DISPOSED);
        // There is no downstream, so errors are wrapped and sent to RxErrorReporter.
        RxErrorReporter.onError(new ExceptionWrapper(e));
    }
}
