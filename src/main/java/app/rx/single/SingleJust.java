package app.rx.single;

import zh.r_2;
import zh.s_2;

public final class SingleJust extends r_2 {

    public final Object value;

    public SingleJust(Object value) {
        this.value = value;
    }

    @Override
    public final void c(s_2 observer) {

        // a is signalled before onSuccess, and the value is delivered synchronously during
        // subscription.
        observer.a(fi.c_2.INSTANCE);
        observer.onSuccess(value);
    }

}
