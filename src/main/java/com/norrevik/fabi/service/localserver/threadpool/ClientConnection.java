/*
 * Holds one websocket peer together with its id, device type and name, a state number and a retry
 * count; all of these are set after construction. The socket and remote address are fixed when the
 * object is built, and the address is resolved once from the socket.
 */
package com.norrevik.fabi.service.localserver.threadpool;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class ClientConnection {
    private String id;
    private org.java_websocket.WebSocket socket;
    private String remoteAddress;
    private int state;
    private String deviceType;
    private int retryCount;
    private String deviceName;

    public ClientConnection(org.java_websocket.WebSocket socket) {
        // State and retry count both start at zero.
        this.state = 0;
        this.retryCount = 0;
        this.socket = socket;
        InetSocketAddress inet = socket.getRemoteSocketAddress();
        // Takes the IP text when the address resolved, otherwise the unresolved host name; null
        // when the socket reports no remote address.
        this.remoteAddress = inet == null ? null : (inet.getAddress() != null ? inet.getAddress().getHostAddress() : inet.getHostString());
    }

    public final org.java_websocket.WebSocket getSocket() {
        return this.socket;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getRemoteAddress() {
        return this.remoteAddress;
    }

    public final int getState() {
        return this.state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final String getDeviceType() {
        return this.deviceType;
    }

    public final void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Exact, case-sensitive match on "KDS"; false while the device type is unset.
     */
    public final boolean isKds() {
        return "KDS".equals(this.deviceType);
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final String getDeviceName() {
        return this.deviceName;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
