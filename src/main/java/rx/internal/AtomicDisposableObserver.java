/*
 * CompletableObserver with no downstream that is also its own Disposable: the inherited
 * AtomicReference holds the upstream Disposable, and dispose or any terminal event moves it to the
 * DISPOSED marker, which isDisposed checks for.
 */
package rx.internal;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.core.CompletableObserver;

public final class AtomicDisposableObserver extends AtomicReference implements CompletableObserver, Disposable {
    public AtomicDisposableObserver() {
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // If this observer was already disposed, DisposableHelper.set disposes d right away, so a
        // late subscription is not left running.
        DisposableHelper.set(this, d);
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public final boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void onComplete() {
        // Marks this observer finished without disposing the already-completed upstream; a lazy
        // write suffices because no more events follow.
        lazySet(DisposableHelper.DISPOSED);
    }

    @Override
    public final void onError(Throwable e) {
        lazySet(DisposableHelper.DISPOSED);
        // There is no downstream, so errors are wrapped and sent to RxJavaPlugins.
        RxJavaPlugins.onError(new OnErrorNotImplementedException(e));
    }
}
