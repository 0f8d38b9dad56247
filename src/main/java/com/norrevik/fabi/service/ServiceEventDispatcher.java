/*
 * Sends each socket event to exactly one static handler method, passing along the handler instance
 * it was built with and the raw event arguments unchanged. The route is fixed when the instance is
 * constructed and never changes, so each listener registered on the socket serves a single event.
 */
package com.norrevik.fabi.service;

import io.socket.emitter.Emitter;

/**
 * Forwards socket events to the static handlers of {@link SocketEventHandler};
 * {@code index} selects which handler is called.
 */
public final class ServiceEventDispatcher implements Emitter.Listener {

    /**
     * Values 0 to 4 select a named handler. Any other value, including negatives, selects the
     * onboarding handler.
     */
    public final int index;
    public final SocketEventHandler service;

    public ServiceEventDispatcher(SocketEventHandler service, int index) {
        this.index = index;
        this.service = service;
    }

    @Override
    public void call(Object[] args) {
        switch (this.index) {
            case 0:
                SocketEventHandler.onPosLinkMerchant(service, args);
                break;
            case 1:
                SocketEventHandler.onSocketDisconnect(service, args);
                break;
            case 2:
                SocketEventHandler.onPaymentAlert(service, args);
                break;
            case 3:
                SocketEventHandler.onStaticQrPayment(service, args);
                break;
            case 4:
                SocketEventHandler.onUpdateRevision(service, args);
                break;
            // Every index outside 0 to 4 ends up here, so an unexpected value still calls a
            // handler instead of doing nothing.
            default:
                SocketEventHandler.onMomoOnboard(service, args);
                break;
        }
    }
}
