/*
 * SingleObserver that forwards onSuccess and onError to downstream unchanged, while storing the
 * upstream Disposable in a reference the caller owns so the caller can dispose it.
 */
package rx.internal;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.core.SingleObserver;

/**
 * Forwards results to downstream and stores the subscription in a reference supplied by the caller.
 */
public final class SingleObserverWrapper implements SingleObserver {

    public final AtomicReference reference;

    public final SingleObserver downstream;

    public SingleObserverWrapper(AtomicReference<Disposable> d, SingleObserver s) {
        this.reference = d;
        this.downstream = s;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // replace stores d without disposing the previous value; if the reference already holds
        // DISPOSED, d itself is disposed instead.
        DisposableHelper.replace(reference, d);
    }

    @Override
    public final void onError(Throwable e) {
        downstream.onError(e);
    }

    @Override
    public final void onSuccess(Object value) {
        downstream.onSuccess(value);
    }
}
