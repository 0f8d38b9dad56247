/*
 * Holds one host's DNS cache record: its mode, the list of cached answers, expiry, TTL, usage
 * counters and origin labels. The transient fields sit beside persisted counterparts such as
 * lastUsed and createdAt. isCached reads only the mode, and findAnswer looks answers up by their
 * data string.
 */
package com.norrevik.fabi.restful.dns;

import java.util.ArrayList;
import java.util.List;

public final class HostCache
{
	public static final class CacheEntry
	{
		String data;
		long ttl;
		int type;
		boolean fromCache;

		public CacheEntry()
		{
		}

		public CacheEntry(String data, boolean fromCache, long ttl)
		{
			this.data = data;
			this.fromCache = fromCache;
			this.ttl = ttl;
		}
	}

	String host;
	/**
	 * A new record is in "NORMAL" mode, and isCached is true only after this becomes exactly
	 * "CACHE", with case counting.
	 */
	String mode = "NORMAL";

	boolean stale;

	String ip;
	List<CacheEntry> answers = new ArrayList<>();
	long expiresAt;
	long version;
	int ttlSeconds;

	String region;
	boolean pinned;
	String provider;
	String source;

	/**
	 * Marked transient, so Java serialization and Gson's default settings leave these fields out.
	 */
	transient long transientCreatedAt;
	transient long transientExpiresAt;
	transient String transientSource;
	transient Boolean transientStale;
	transient long transientLastUsed;
	transient Boolean transientPinned;

	long lastUsed;
	long hits;
	long createdAt;

	public HostCache()
	{
	}

	public HostCache(String host)
	{
		this.host = host;
	}

	public final boolean isCached()
	{
		return "CACHE".equals(mode);
	}

	public final CacheEntry findAnswer(String data)
	{
		// Linear scan that returns the first match, so a later entry with the same data is never
		// returned; it gives null when nothing matches.
		for (CacheEntry answer : answers)
		{
			if (answer.data.equals(data))
				return answer;
		}
		return null;
	}
}
