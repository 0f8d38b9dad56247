package net.jalvovia;

import java.io.IOException;

import okhttp3.Response;

/**
 * Asynchronous notification of the outcome of a {@link Call}.
 */
public interface Callback2 {

    /** Called when the call failed with an I/O error. */
    void onFailure(Call call, IOException e);

    /** Called when a response for the call was received. */
    void onResponse(Call call, Response response);

}
