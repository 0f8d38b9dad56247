/*
 * Wraps a source Single so each success value is handed to the onSuccess callback before
 * downstream sees it; errors and the subscription pass straight through.
 */
package app.rx.single;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.exceptions.Exceptions;

public final class SingleDoOnSuccess extends Single {

    public final SingleSource source;

    public final Consumer onSuccess;

/// 소스의 발행값을 onSuccess에 전달해 사이드 이펙트 실행. onSuccess 발행


    public SingleDoOnSuccess(SingleSource source, Consumer onSuccess) {
        this.source = source;
        this.onSuccess = onSuccess;
    }

    /**
     * A fresh observer is built for each subscriber, so no state is shared across subscriptions.
     */
    @Override
    public final void subscribeActual(SingleObserver downstream) {
        ((Single) source).subscribe(new DoOnSuccessObserver(downstream));
    }

    /**
     * Wrapper class to remap onSubscribe, onSuccess, onError functions to the downstream.
     */
    public final class DoOnSuccessObserver implements SingleObserver {



        public final SingleObserver downstream;

        public DoOnSuccessObserver(SingleObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public final void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);

        }

        /**
         * The callback runs before downstream is told; if it throws, downstream gets that
         * exception through onError instead of the value, and the return keeps a second, onSuccess
         * signal from following.
         */
        @Override
        public final void onSuccess(Object value) {
            SingleObserver observer = this.downstream;
            try {
                onSuccess.accept(value);
            } catch (Throwable ex) {
                // Fatal errors are rethrown here and never reach downstream as onError.
                Exceptions.throwIfFatal(ex);
                observer.onError(ex);
                return;
            }
            observer.onSuccess(value);

        }


        /**
         * Errors skip the callback entirely.
         */
        @Override
        public final void onError(Throwable e) {
            downstream.onError(e);
        }
    }
}
