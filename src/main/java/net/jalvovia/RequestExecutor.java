/*
 * Declares one operation mapping a Call to an OkHttp EventListener.
 */
package net.jalvovia;

import okhttp3.EventListener;

public interface RequestExecutor {

    EventListener execute(Call expression);
}
