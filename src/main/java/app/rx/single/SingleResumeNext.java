/*
 * Subscribes to a source Single and, if it fails, asks nextFunction for a fallback SingleSource
 * built from the error and subscribes downstream to that instead. Success from the source passes
 * straight through. ResumeNextObserver holds the current upstream Disposable in itself and serves
 * as downstream's Disposable, so disposing it stops whichever source is running at the time.
 */
package app.rx.single;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.internal.observers.ResumeSingleObserver;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import java.util.Objects;

/// 소스에서 에러가 나면 nextFunction이 돌려준 소스를 대신 구독한다.
public final class SingleResumeNext extends Single {

    public final SingleSource source;

    public final Function nextFunction;


    public SingleResumeNext(SingleSource source, Function nextFunction) {
        this.source = source;
        this.nextFunction = nextFunction;
    }

    @Override
    public final void subscribeActual(SingleObserver observer) {
        ((Single) source).subscribe(new ResumeNextObserver(observer, nextFunction));
    }



    /**
     * The AtomicReference slot holds the upstream Disposable; setOnce fills it for the source, and
     * the fallback's observer swaps in the fallback's Disposable when it subscribes.
     */
    public static final class ResumeNextObserver extends AtomicReference
            implements SingleObserver, Disposable {


        public final SingleObserver downstream;
        public final Function resumeFunction;

        public ResumeNextObserver(
                SingleObserver downstream,
                Function resumeFunction) {

            this.downstream = downstream;
            this.resumeFunction = resumeFunction;
        }

        @Override
        public final void onSubscribe(final Disposable d) {
            // This is forwarded to downstream only when DisposableHelper.setOnce accepts d, so downstream is not
            // told a second time.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        /**
         * nextFunction is never called on success.
         */
        @Override
        public final void onSuccess(Object value) {
            downstream.onSuccess(value);
        }


        @Override
        public final void onError(Throwable e) {
            SingleSource next;

            try {
                Object result = resumeFunction.apply(e);
                // A null result throws NullPointerException inside the try, so downstream receives
                // a CompositeException of the source error and that NullPointerException.
                Objects.requireNonNull(result, "The nextFunction returned a null SingleSource.");
                // If the result is not a SingleSource, the ClassCastException is caught and
                // reported the same way as a null.
                next = (SingleSource) result;
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // If choosing the fallback fails, downstream gets CompositeException from both errors and no
                // fallback is subscribed.
                downstream.onError(new CompositeException(e, ex));
                return;
            }

            ((Single) next).subscribe(new ResumeSingleObserver(this, downstream));
        }

        @Override
        public final boolean isDisposed() {
            // Reads whatever Disposable is in the slot now, so this reflects the fallback once it
            // has subscribed.
            return DisposableHelper.isDisposed((Disposable) get());
        }

        @Override
        public final void dispose() {
            DisposableHelper.dispose(this);
        }


    }


}
