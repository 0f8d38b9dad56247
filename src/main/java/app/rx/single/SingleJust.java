/*
 * Emits one fixed value to every subscriber at once on the subscribing thread, first calling
 * onSubscribe with EmptyDisposable, whose dispose does nothing.
 */
package app.rx.single;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;

public final class SingleJust extends Single {

    public final Object value;

    public SingleJust(Object value) {
        this.value = value;
    }

    @Override
    public final void subscribeActual(SingleObserver observer) {

        observer.onSubscribe(EmptyDisposable.INSTANCE);
        observer.onSuccess(value);
    }

}
