package com.norrevik.fabi.restful.dns;

import net.jalvovia.b0_2;

/** Sets the shared flag once the call reports a non-null result. */
public class ResponseFlagListener extends ik.w_2 {

    final boolean[] responded;

    public ResponseFlagListener(boolean[] responded) {
        this.responded = responded;
    }

    @Override
    public final void b(ik.g_2 call, b0_2 result) {
        // The flag is only ever set to true, so a later null result never clears an earlier hit.
        if (result != null) responded[0] = true;
    }
}
