package com.norrevik.fabi.restful.dns;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.internal.connection.RealCall;

/**
 * HTTP event listener that reports failed connects, with the host of the
 * call and the address that failed, to the active {@link FailoverResolver}.
 * Does nothing while {@link DnsFailover#getActiveResolver()} returns null.
 */
public final class FailoverEventListener extends EventListener
{
	/** Listener factory handed to the HTTP client builders. */
	public static final EventListener.Factory FACTORY = new DnsSeedResolver();

	private FailoverEventListener()
	{
	}

	public static FailoverEventListener create()
	{
		return new FailoverEventListener();
	}

	@Override
	public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol, IOException ioe)
	{
		// Looked up per event so the debug switch takes effect without rebuilding the client.
		FailoverResolver r = DnsFailover.getActiveResolver();
		if (r == null)
			return;
		try
		{
			// Other call types fail the cast; the exception is dropped below.
			String host = ((RealCall) call).getOriginalRequest().url().host();
			r.recordFailure(host, address.getAddress());
		}
		catch (RuntimeException ignore)
		{
			// Failure bookkeeping is best-effort.
		}
	}
}
