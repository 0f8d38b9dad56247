/*
 * Wraps a source Single so each error it emits is first handed to the onError callback and then
 * passed downstream, while subscription and success go through untouched.
 */
package app.rx.single;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;

public final class SingleDoOnError extends Single {
    public final SingleSource source;

    public final Consumer onError;

/// 소스의 에러 이벤트를 onError에 전달해 사이드 이펙트 실행. onError발행


    public SingleDoOnError(SingleSource source, Consumer onError) {
        this.source = source;
        this.onError = onError;
    }

    /**
     * Each subscriber gets its own observer wrapping it; source must be a Single for the cast to
     * succeed.
     */
    @Override
    public final void subscribeActual(SingleObserver downstream) {
        ((Single) source).subscribe(new DoOnErrorObserver(downstream));
    }

    public final class DoOnErrorObserver implements SingleObserver {

        public final SingleObserver downstream;

        public DoOnErrorObserver(SingleObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public final void onSubscribe(final Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public final void onSuccess(Object value) {
            downstream.onSuccess(value);
        }

        @Override
        public final void onError(Throwable e) {

            Throwable ex = e;
            try {
                onError.accept(e);
            } catch (Throwable exc) {
                // Fatal errors such as VirtualMachineError are rethrown here rather than merged
                // into the error sent downstream.
                Exceptions.throwIfFatal(exc);
                // If the callback throws, downstream gets CompositeException built from the original error and
                // the callback's exception instead of the bare original.
                ex = new CompositeException(e, exc);
            }
            // Downstream receives exactly one onError whether or not the callback threw, and only
            // after the callback has returned.
            downstream.onError(ex);

        }
    }
}
