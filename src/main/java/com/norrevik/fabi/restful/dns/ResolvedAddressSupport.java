/*
 * Follows each connection through a per-thread slot. A socket from the no-argument createSocket
 * stores its connected endpoint in the thread-local. The hostname verifier then reads and clears
 * that slot, runs the default check, and reports the host with its address to the active resolver
 * only when the check passed and the ports agree. This only works when connect and verify run on
 * the same thread and in that order.
 */
package com.norrevik.fabi.restful.dns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;

/**
 * Socket factory and hostname verifier that remember, per thread, the address a
 * socket connected to, and report it to the {@link FailoverResolver} once the
 * default hostname verifier has accepted the TLS session on that address.
 */
public final class ResolvedAddressSupport {
	private static final ThreadLocal<InetSocketAddress> pendingAddress = new ThreadLocal<>();
	/**
	 * Taken from a client built with default settings, so this is OkHttp's stock verifier.
	 */
	private static final HostnameVerifier verifier = new okhttp3.OkHttpClient(new okhttp3.OkHttpClient.Builder()).hostnameVerifier();

	public static final SocketFactory SOCKET_FACTORY = new SocketFactory() {
		private final SocketFactory delegate = SocketFactory.getDefault();

		@Override
		public Socket createSocket() {
			// Only this overload returns a tracking socket; the other overloads delegate and
			// record no address.
			return new TrackingSocket();
		}

		@Override
		public Socket createSocket(String host, int port) throws IOException {
			return delegate.createSocket(host, port);
		}

		@Override
		public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
				throws IOException {
			return delegate.createSocket(host, port, localAddress, localPort);
		}

		@Override
		public Socket createSocket(InetAddress address, int port) throws IOException {
			return delegate.createSocket(address, port);
		}

		@Override
		public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
				throws IOException {
			return delegate.createSocket(address, port, localAddress, localPort);
		}
	};

	public static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, javax.net.ssl.SSLSession session) {
			boolean verified = defaultVerifier().verify(hostname, session);
			InetSocketAddress connectedAddress = pendingAddressHolder().get();
			// Cleared before any check, so a later handshake on this thread cannot pick up this
			// connection's address.
			pendingAddressHolder().remove();
			// The address counts only when the session's peer port matches the connected port; for
			// example, connected on 443 with a session reporting -1 gives null, and nothing is
			// recorded.
			InetAddress remote = connectedAddress == null || session == null
					|| session.getPeerPort() != connectedAddress.getPort() ? null : connectedAddress.getAddress();

			if (verified && remote != null) {
				FailoverResolver resolver = DnsFailover.getActiveResolver();
				if (resolver != null) {
					try {
						resolver.recordSuccess(hostname, remote);
					}
					catch (RuntimeException ignored) {
						// Success bookkeeping is best-effort — the
						// default verifier has already accepted.
					}
				}
			}
			return verified;
		}
	};

	private ResolvedAddressSupport() {
	}

	public static ThreadLocal<InetSocketAddress> pendingAddressHolder() {
		return pendingAddress;
	}

	public static HostnameVerifier defaultVerifier() {
		return verifier;
	}

	public static final class TrackingSocket extends Socket {
		private TrackingSocket() {
		}

		@Override
		public void connect(SocketAddress endpoint) throws IOException {
			// Cleared first, so if super.connect throws, no address from an earlier socket stays
			// on this thread.
			pendingAddressHolder().remove();
			super.connect(endpoint);
			if (endpoint instanceof InetSocketAddress) {
				InetSocketAddress address = (InetSocketAddress) endpoint;
				// An unresolved endpoint has a null address and leaves the slot empty.
				if (address.getAddress() != null) {
					pendingAddressHolder().set(address);
				}
			}
		}

		@Override
		public void connect(SocketAddress endpoint, int timeout) throws IOException {
			pendingAddressHolder().remove();
			super.connect(endpoint, timeout);
			if (endpoint instanceof InetSocketAddress) {
				InetSocketAddress address = (InetSocketAddress) endpoint;
				if (address.getAddress() != null) {
					pendingAddressHolder().set(address);
				}
			}
		}

		@Override
		public synchronized void close() throws IOException {
			// Clears the thread's slot even when another socket on this thread set it.
			pendingAddressHolder().remove();
			super.close();
		}
	}
}
