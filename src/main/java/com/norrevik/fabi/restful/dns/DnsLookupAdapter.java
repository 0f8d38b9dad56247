package com.norrevik.fabi.restful.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Small adapter exposing a {@link DohResolver.DohProvider}, another DNS
 * lookup or a single {@link InetAddress} as a {@link DnsResolver}.
 *
 * <p>The {@code kind} discriminator picks which payload {@link #target} holds:
 * 0 a provider, 1 a delegate lookup, anything else a fixed address.
 */
public final class DnsLookupAdapter implements okhttp3.Dns, DnsResolver
{
	public final int kind;
	public final Object target;

	public DnsLookupAdapter(Object target, int kind)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public List lookup(String hostname) throws UnknownHostException
	{
		// kind 0 and the default case ignore hostname; only kind 1 passes it on.
		switch (kind)
		{
			case 0:
			{
				// A DoH provider is reached through its fixed IP literals.
				DohResolver.DohProvider provider = (DohResolver.DohProvider) target;
				ArrayList addresses = new ArrayList<>();
				// Literals that do not parse are skipped, so the list may be empty.
				for (String literal : provider.addresses)
				{
					InetAddress address = FailoverResolver.__toAddr(literal);
					if (address != null)
						addresses.add(address);
				}
				return addresses;
			}
			case 1:
				return ((okhttp3.Dns) target).lookup(hostname);
			default:
				// target must be an InetAddress here, or the cast throws.
				return Collections.singletonList((InetAddress) target);
		}
	}

}
