// Stand-in for the MF mPOS card-reader SDK (com.mf.mpos; not served by any registry), written from its callers.
// Receives, on the main thread, what a task run by ApiExecutorService returned.
package com.mf.mpos.yj;

public interface IApiReturn {
    void OnReturn(Object value);
}
