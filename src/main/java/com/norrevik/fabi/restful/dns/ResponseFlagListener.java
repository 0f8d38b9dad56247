package com.norrevik.fabi.restful.dns;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;

/** Sets the shared flag once the call reports a non-null result. */
public class ResponseFlagListener extends EventListener {

    final boolean[] responded;

    public ResponseFlagListener(boolean[] responded) {
        this.responded = responded;
    }

    @Override
    public final void secureConnectEnd(Call call, Handshake result) {
        // The flag is only ever set to true, so a later null result never clears an earlier hit.
        if (result != null) responded[0] = true;
    }
}
