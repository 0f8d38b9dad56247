package com.norrevik.fabi.restful.dns;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.restful.RetrofitClients;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Process-scope static facade over {@link FailoverResolver}.
 *
 * <p>Owns the resolver, the {@link DohResolver} and the single scheduled
 * executor that runs the periodic {@link DnsCacheRefresher} pass.
 */
public final class DnsFailover
{
	/** Delay between two background refresh passes. */
	private static final long FIXED_DELAY_MS = 120_000L;

	/**
	 * Null until init creates it; every caller tests for null before scheduling or executing.
	 */
	private static ScheduledExecutorService executor;

	private static volatile FailoverResolver resolver;
	/** Debug-only system property ({@value}). {@code off}, {@code 0} or {@code false}
	 * disables failover; absent or any other value keeps it on. */
	private static final String FAILOVER_PROPERTY = "debug.fabi.dns_failover";
	/** The property is re-read on this period so the switch takes effect without an app restart. */
	private static final long PROPERTY_RECHECK_MS = 5_000L;
	/**
	 * Starts at 0, so the first getActiveResolver call reads the property once device uptime
	 * exceeds 5 s.
	 */
	private static volatile long lastPropertyCheck;
	private static volatile boolean failoverDisabled;

	private DnsFailover()
	{
	}

	/**
	 * Schedules a refresh pass on the background executor when a
	 * {@code cache_enter} event arrives.
	 */
	public static void onCacheEvent(String hostname)
	{
		// Any other event name, or a call before init, is ignored.
		if ("cache_enter".equals(hostname) && executor != null)
			executor.execute(new DnsCacheRefresher());
	}

	/**
	 * Run {@code task} on the DnsFailover scheduler. Falls back to running
	 * on the caller's thread when the scheduler has not been started yet.
	 */
	public static void execute(Runnable task)
	{
		// Before init the task runs synchronously and blocks the caller until it finishes.
		if (executor != null)
			executor.execute(task);
		else
			task.run();
	}

	/**
	 * Parses a URL and inserts its hostname into the supplied set when it
	 * parses.
	 */
	public static void addResolvedHost(LinkedHashSet<String> hosts, String hostOrUrl)
	{
		try
		{
			// A null result or a runtime exception leaves hosts unchanged; the set drops repeats
			// and keeps first-insertion order.
			okhttp3.HttpUrl probe = okhttp3.HttpUrl.parse(hostOrUrl);
			if (probe != null)
				hosts.add(probe.host());
		}
		catch (RuntimeException ignored)
		{
			// The probe set stays usable with the remaining valid hosts.
		}
	}

	/**
	 * One-line description of the device's current network — transport
	 * (wifi / cellular / ethernet / other), the DNS servers of the active
	 * link, and the Android 9+ private-DNS server name when set. Returns
	 * {@code "no-network"} without an active network and {@code "-"} when
	 * nothing could be read. Never returns null.
	 */
	public static String describeNetwork(Context context)
	{
		try
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null)
				return "-";
			Network active = cm.getActiveNetwork();
			if (active == null)
				return "no-network";

			StringBuilder out = new StringBuilder();
			NetworkCapabilities caps = cm.getNetworkCapabilities(active);
			if (caps != null)
			{
				if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
					out.append("wifi");
				else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
					out.append("cellular");
				else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
					out.append("ethernet");
				else
					out.append("other");
			}
			LinkProperties link = cm.getLinkProperties(active);
			if (link != null)
			{
				List<InetAddress> dns = link.getDnsServers();
				if (!dns.isEmpty())
				{
					out.append(" · dns ");
					for (int i = 0; i < dns.size(); i++)
					{
						if (i > 0)
							out.append(", ");
						out.append(dns.get(i).getHostAddress());
					}
				}
				// getPrivateDnsServerName exists only from API 28.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
				{
					String privateDns = link.getPrivateDnsServerName();
					if (privateDns != null)
						out.append(" · privateDns ").append(privateDns);
				}
			}
			// Empty only when both the capabilities and the link properties were null.
			return out.length() == 0 ? "-" : out.toString();
		}
		catch (RuntimeException ignored)
			/* Diagnostics only; a placeholder label beats a crash. */
		{
			return "-";
		}
	}

	/**
	 * The {@link DohResolver} created by {@link #init(App)}. Null before
	 * {@link #init(App)}.
	 */
	public static DohResolver getDohResolver()
	{
		return dohResolver;
	}

	private static volatile DohResolver dohResolver;

	/**
	 * The failover resolver, or null when it has not been initialised or is
	 * disabled through the debug property.
	 */
	public static FailoverResolver getActiveResolver()
	{
		long now = SystemClock.elapsedRealtime();
		// The property is read at most once per 5 s; between reads the cached flag answers.
		if (now - lastPropertyCheck > PROPERTY_RECHECK_MS)
		{
			lastPropertyCheck = now;
			try
			{
				// SystemProperties is not public API, so it is reached by reflection; any failure
				// keeps failover on.
				Method get = Class.forName("android.os.SystemProperties")
						.getMethod("get", String.class, String.class);
				String v = (String) get.invoke(null, FAILOVER_PROPERTY, "");
				failoverDisabled = "off".equalsIgnoreCase(v) || "0".equals(v) || "false".equalsIgnoreCase(v);
			}
			catch (Throwable ignored)
			{
				failoverDisabled = false;
			}
		}

		// When disabled, the resolver stays built and is returned again as soon as the property is
		// cleared.
		return failoverDisabled ? null : resolver;
	}

	/**
	 * Initialise the failover resolver and start the background scheduler.
	 * Idempotent — calling {@code init} twice returns immediately after
	 * the first call.
	 */
	public static synchronized void init(App app)
	{
		// A non-null resolver means an earlier call got past construction; synchronized stops two
		// threads building it twice.
		if (resolver != null)
			return;

		Context appContext = app.getApplicationContext();
		SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		DnsPrefsStore prefsStore = new DnsPrefsStore(prefs);
		DnsLookupAdapter systemDns = new DnsLookupAdapter(okhttp3.Dns.SYSTEM, 1);
		DnsSeedResolver bootstrap = new DnsSeedResolver();
		DnsAlertNotifier alertNotifier = new DnsAlertNotifier(appContext);
		DnsSeedResolver dohSeed = new DnsSeedResolver();

		dohResolver = new DohResolver();

		// The failover watches the host of the API address setting.
		LinkedHashSet<String> primaryHosts = new LinkedHashSet<>();
		addResolvedHost(primaryHosts, apiBaseUrl());
		// mirrorList entries are separated by ';', each a host, '=', then comma-separated IPv4 and
		// IPv6 literals: here the setting's host, seeded with itself when it is an address.
		StringBuilder mirrorList = new StringBuilder();
		for (String host : primaryHosts)
			if (FailoverResolver.__toAddr(host) != null)
				mirrorList.append(host).append('=').append(host).append(';');
		resolver = new FailoverResolver(
				primaryHosts,
				systemDns,
				dohResolver,
				dohResolver,
				bootstrap,
				mirrorList.toString(),
				prefsStore,
				new DnsSeedResolver(),
				new DnsSeedResolver(),
				alertNotifier,
				dohSeed);

		if (executor == null)
		{
			executor = Executors.newSingleThreadScheduledExecutor(new ProbeThreadFactory());
			// First pass 15 s after init, then each pass starts 120 s after the previous one ends,
			// so passes never overlap.
			executor.scheduleWithFixedDelay(new DnsCacheRefresher(), 15_000L, FIXED_DELAY_MS, TimeUnit.MILLISECONDS);
		}
		registerNetworkCallback(appContext);
		Objects.toString(resolver.getHostnames());
		resolver.anyCached();
	}

	/**
	 * Schedules an immediate refresh pass on the background executor when
	 * the resolver reports that one is due.
	 */
	public static void refresh()
	{
		// Read once into a local so the null check and the call use the same instance.
		FailoverResolver r = resolver;
		if (r != null && executor != null && r.anyCached())
			executor.execute(new DnsCacheRefresher());
	}

	/**
	 * Registers a {@link NetworkRecoveryCallback} for network changes, once
	 * per process.
	 */
	public static void registerNetworkCallback(Context app)
	{
		if (networkCallback != null)
			return;
		try
		{
			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null)
				return;
			// Assigned before registering, so a registration that throws is not retried by later
			// calls.
			networkCallback = new NetworkRecoveryCallback();
			// registerDefaultNetworkCallback needs API 24; older devices register with a default
			// NetworkRequest instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				cm.registerDefaultNetworkCallback(networkCallback);
			}
			else
			{
				cm.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
			}
		}
		catch (RuntimeException e)
		{
			e.getMessage();
		}
	}

	private static ConnectivityManager.NetworkCallback networkCallback;

	/**
	 * The API base address setting (RetrofitClients: the "fabi.api.url" system property, else the
	 * preference, else this machine). The failover's hosts and resolvers all point at its host.
	 */
	public static String apiBaseUrl()
	{
		return RetrofitClients.baseUrl(RetrofitClients.API_URL_PROPERTY, RetrofitClients.API_URL_PREF);
	}

	/**
	 * The root of the API address setting: its scheme, host and port, ending in "/".
	 */
	public static String apiRootUrl()
	{
		okhttp3.HttpUrl api = okhttp3.HttpUrl.get(apiBaseUrl());
		return api.scheme() + "://" + api.host() + ":" + api.port() + "/";
	}

	/**
	 * An address setting (the system property, else the preference), else the root of the API
	 * address setting.
	 */
	public static String rootUrl(String property, String prefKey)
	{
		String url = System.getProperty(property);
		if (TextUtils.isEmpty(url))
		{
			url = App.getInstance().getPrefs().getString(prefKey, "");
		}
		return TextUtils.isEmpty(url) ? apiRootUrl() : url.endsWith("/") ? url : url + "/";
	}

	/**
	 * A DNS-over-HTTPS resolver at the host of the API address setting, under dns/ + query; it is
	 * reached at that host's address when the host is one.
	 */
	public static DohResolver.DohProvider dohProvider(String query, boolean jsonAccept)
	{
		okhttp3.HttpUrl api = okhttp3.HttpUrl.get(apiBaseUrl());
		String root = api.scheme() + "://" + api.host() + ":" + api.port() + "/";
		return FailoverResolver.__toAddr(api.host()) != null
				? new DohResolver.DohProvider(root + "dns/" + query, jsonAccept, api.host())
				: new DohResolver.DohProvider(root + "dns/" + query, jsonAccept);
	}

	private static final String TAG = "DnsFailover";
	static final String PREFS_NAME = "dns_cache";
	public static final String SEED_KEY = "fabi_pos_dns_seed";
}
