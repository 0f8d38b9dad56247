package com.norrevik.fabi.service;

/**
 * Holds one service instance so that tasks built from this reference all reach that same instance.
 */
public class ServiceRef
implements ServiceCallback {
    final FabiParentService service;

    public ServiceRef(FabiParentService service) {
        this.service = service;
    }
}
