package rx.internal;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import app.util.queue.DispatchQueue;
import io.reactivex.rxjava3.core.Observer;

/**
 * Base class for an intermediate observer that also acts as a queue view of its upstream.
 */
public abstract class FuseableObserverBase implements Observer, DispatchQueue {

    /** The upstream disposable. */
    public Disposable upstream;

    /** The upstream as a queue, if it is one. */
    public DispatchQueue queueDisposable;

    /**
     * Indicates that the upstream sent an onComplete or onError.
     */
    public boolean done;

    /** The downstream's subscriber. */
    public final Observer downstream;

    public FuseableObserverBase(Observer downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // Only when validate accepts d is it stored and forwarded downstream.
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            // If upstream is not a DispatchQueue, queueDisposable stays null and clear() and
            // isEmpty() throw NullPointerException.
            if (d instanceof DispatchQueue) {
                this.queueDisposable = (DispatchQueue) d;
            }

            // Downstream gets this object, not d, so its dispose and queue calls go through here.
            downstream.onSubscribe(this);
        }
    }

    @Override
    public final void onError(Throwable t) {
        // Downstream sees at most one terminal event. Later errors go to RxJavaPlugins rather
        // than being lost.
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }

    @Override
    public final void onComplete() {
        // A repeated completion is dropped silently.
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    /**
     * This queue view can only be read; values come from upstream.
     */
    @Override
    public final boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final void clear() {
        queueDisposable.clear();
    }

    @Override
    public final boolean isEmpty() {
        return queueDisposable.isEmpty();
    }

    @Override
    public final void dispose() {
        upstream.dispose();
    }
}
