package app.rx.single;

import zh.r_2;
import zh.s_2;
import zh.t_2;

public final class SingleDoOnError extends r_2 {
    public final t_2 source;

    public final ei.c_2 onError;

/// 소스의 에러 이벤트를 onError에 전달해 사이드 이펙트 실행. onError발행


    public SingleDoOnError(t_2 source, ei.c_2 onError) {
        this.source = source;
        this.onError = onError;
    }

    /**
     * The callback runs before the error reaches downstream. Either way, downstream receives
     * exactly one onError.
     */
    @Override
    public final void c(s_2 downstream) {
        ((r_2) source).b(new DoOnErrorObserver(downstream));
    }

    public final class DoOnErrorObserver implements s_2 {

        public final s_2 downstream;

        public DoOnErrorObserver(s_2 downstream) {
            this.downstream = downstream;
        }

        @Override
        public final void a(final bi.b_2 d) {
            downstream.a(d);
        }

        @Override
        public final void onSuccess(Object value) {
            downstream.onSuccess(value);
        }

        @Override
        public final void onError(Throwable e) {

            Throwable ex = e;
            try {
                // The original error is what the callback sees.
                onError.accept(e);
            } catch (Throwable exc) {
                ci.b_2.a(exc);
                // If the callback throws, downstream gets ci.a_2 built from the original error and
                // the callback's exception instead of the bare original.
                ex = new ci.a_2(e, exc);
            }
            downstream.onError(ex);

        }
    }
}
