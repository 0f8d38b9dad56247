package app.rx.single;

import zh.r_2;
import zh.s_2;
import zh.t_2;

/**
 * Only success values pass through the callback. Subscription and error signals are forwarded
 * untouched.
 */
public final class SingleDoOnSuccess extends r_2 {

    public final t_2 source;

    public final ei.c_2 onSuccess;

/// 소스의 발행값을 onSuccess에 전달해 사이드 이펙트 실행. onSuccess 발행


    public SingleDoOnSuccess(t_2 source, ei.c_2 onSuccess) {
        this.source = source;
        this.onSuccess = onSuccess;
    }

    @Override
    public final void c(s_2 downstream) {
        ((r_2) source).b(new DoOnSuccessObserver(downstream));
    }

    /**
     * Wrapper class to remap onSubscribe, onSuccess, onError functions to the downstream.
     */
    public final class DoOnSuccessObserver implements s_2 {



        public final s_2 downstream;

        public DoOnSuccessObserver(s_2 downstream) {
            this.downstream = downstream;
        }

        @Override
        public final void a(bi.b_2 d) {
            downstream.a(d);

        }

        @Override
        public final void onSuccess(Object value) {
            s_2 observer = this.downstream;
            try {
                // The callback runs before the value is passed on. This lets it observe the value
                // first.
                onSuccess.accept(value);
            } catch (Throwable ex) {
                ci.b_2.a(ex);
                // A throwing callback turns the success into onError with that exception. The
                // value itself is then never delivered downstream.
                observer.onError(ex);
                return;
            }
            observer.onSuccess(value);

        }


        @Override
        public final void onError(Throwable e) {
            downstream.onError(e);
        }
    }
}
