package com.norrevik.fabi.restful.dns;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * HTTP event listener that reports failed connects, with the host of the
 * call and the address that failed, to the active {@link FailoverResolver}.
 * Does nothing while {@link DnsFailover#getActiveResolver()} returns null.
 */
public final class FailoverEventListener extends ik.w_2
{
	/** Listener factory handed to the HTTP client builders. */
	public static final ik.x_2 FACTORY = new DnsSeedResolver();

	private FailoverEventListener()
	{
	}

	public static FailoverEventListener create()
	{
		return new FailoverEventListener();
	}

	@Override
	public void a(ik.g_2 call, InetSocketAddress address, Proxy proxy, IOException ioe)
	{
		// Looked up per event so the debug switch takes effect without rebuilding the client.
		FailoverResolver r = DnsFailover.getActiveResolver();
		if (r == null)
			return;
		try
		{
			// Other call types fail the cast; the exception is dropped below.
			String host = ((nk.e_2) call).b.a.d;
			r.recordFailure(host, address.getAddress());
		}
		catch (RuntimeException ignore)
		{
			// Failure bookkeeping is best-effort.
		}
	}
}
