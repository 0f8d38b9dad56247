package app.rx.single;

import java.util.concurrent.atomic.AtomicReference;

import zh.r_2;
import zh.s_2;
import zh.t_2;

/// 소스에서 에러가 나면 nextFunction이 돌려준 소스를 대신 구독한다.
public final class SingleResumeNext extends r_2 {

    public final t_2 source;

    public final ei.d_2 nextFunction;


    public SingleResumeNext(t_2 source, ei.d_2 nextFunction) {
        this.source = source;
        this.nextFunction = nextFunction;
    }

    @Override
    public final void c(s_2 observer) {
        ((r_2) source).b(new ResumeNextObserver(observer, nextFunction));
    }



    /**
     * The observer is its own AtomicReference and hands itself downstream as the handle. Dispose
     * then acts on whatever reference this holds.
     */
    public static final class ResumeNextObserver extends AtomicReference
            implements s_2, bi.b_2 {


        public final s_2 downstream;
        public final ei.d_2 resumeFunction;

        public ResumeNextObserver(
                s_2 downstream,
                ei.d_2 resumeFunction) {

            this.downstream = downstream;
            this.resumeFunction = resumeFunction;
        }

        @Override
        public final void a(final bi.b_2 d) {
            // This is forwarded to downstream only when fi.b_2.d accepts d, so downstream is not
            // told a second time.
            if (fi.b_2.d(this, d)) {
                downstream.a(this);
            }
        }

        /**
         * Success passes straight through; resumeFunction is consulted only on error.
         */
        @Override
        public final void onSuccess(Object value) {
            downstream.onSuccess(value);
        }


        @Override
        public final void onError(Throwable e) {
            t_2 next;

            try {
                // The original error is the input for choosing the fallback source.
                Object result = resumeFunction.apply(e);
                // A null result is checked here with this message, inside the try.
                gi.b_2.a(result, "The nextFunction returned a null SingleSource.");
                next = (t_2) result;
            } catch (Throwable ex) {
                ci.b_2.a(ex);
                // If choosing the fallback fails, downstream gets ci.a_2 from both errors and no
                // fallback is subscribed.
                downstream.onError(new ci.a_2(e, ex));
                return;
            }

            ((r_2) next).b(new ii.d_2(this, downstream));
        }

        @Override
        public final void dispose() {
            // This disposes through this reference, which the fallback subscription also receives.
            fi.b_2.a(this);
        }


    }


}
