package com.norrevik.fabi.restful.dns;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import com.google.gson.annotations.SerializedName;

/**
 * DNS-over-HTTPS resolver that asks a first and a second provider, both at the API address
 * setting (DnsFailover.dohProvider), each with a {@value #TIMEOUT_SECONDS} second timeout.
 */
public final class DohResolver implements DnsResolver, ConnectivityProbe
{

	/**
	 * A lookup can make up to four exchanges: A and AAAA on each provider.
	 */
	private static final long TIMEOUT_SECONDS = 2L;
	private static final DohProvider GOOGLE_PROVIDER = DnsFailover.dohProvider("resolve?name=%s&type=%s", false);
	private static final DohProvider CLOUDFLARE_PROVIDER = DnsFailover.dohProvider("dns-query?name=%s&type=%s", true);
	/** {@code Status} field of a JSON DNS response (0 = NOERROR). */
	private static final int STATUS_OK = 0;
	private final OkHttpClient googleClient;
	private final OkHttpClient cloudflareClient;
	private final Gson gson = new Gson();

	public DohResolver()
	{
		googleClient = buildClient(GOOGLE_PROVIDER);
		cloudflareClient = buildClient(CLOUDFLARE_PROVIDER);
	}

	/** Builds a client that resolves the provider through its own IPs, never the system DNS. */
	public static OkHttpClient buildClient(DohProvider provider)
	{
		// kind 0 resolves the provider host to its listed IP literals.
		DnsLookupAdapter adapter = new DnsLookupAdapter(provider, 0);
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.dns(adapter);
		builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
		builder.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
		builder.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
		builder.retryOnConnectionFailure(true);
		return new OkHttpClient(builder);
	}

	/**
	 * Returns 2 when a provider answered with addresses, 1 when a provider
	 * answered without any, and 0 when none answered.
	 */
	public int checkHostStatus(String url)
	{
		// Cloudflare is asked only when Google returned no addresses.
		LookupResult google = queryProvider(googleClient, GOOGLE_PROVIDER, url);
		if (!google.addresses.isEmpty())
			return 2;

		LookupResult cloudflare = queryProvider(cloudflareClient, CLOUDFLARE_PROVIDER, url);
		if (!cloudflare.addresses.isEmpty())
			return 2;
		else if (google.answered || cloudflare.answered)
			return 1;
		else
			return 0;
	}

	/** Aggregates A + AAAA answers from one provider; reports whether any HTTPS exchange answered. */
	public LookupResult queryProvider(OkHttpClient client, DohProvider provider, String hostname)
	{
		LookupResult result = new LookupResult();
		// A RuntimeException from the A query is dropped and AAAA is still tried.
		try
		{
			result.addresses.addAll(queryRecords(client, provider, hostname, "A", /* RR type A */1, result));
		}
		catch (IOException ignored)
			/* A failed exchange for A skips the AAAA query too */
		{
			return result;
		}
		catch (RuntimeException ignored)
		{
		}
		try
		{
			result.addresses.addAll(queryRecords(client, provider, hostname, "AAAA", /* RR type AAAA */28, result));
		}
		catch (IOException | RuntimeException ignored)
		{
		}
		return result;
	}

	public ArrayList queryRecords(OkHttpClient client, DohProvider provider, String hostname, String type, int rrType, LookupResult result) throws IOException
	{
		Request.Builder builder = new Request.Builder();
		// The hostname is inserted as is, e.g. name=api.service.example&type=A for the Google
		// template.
		builder.url(String.format(provider.urlTemplate, hostname, type));
		builder.method("GET", null);
		if (provider.jsonAccept)
			builder.header("accept", "application/dns-json");

		ArrayList addresses = new ArrayList<>();
		try (Response response = FirebasePerfOkHttpClient.execute(client.newCall(builder.build())))
		{
			// Set as soon as any response arrives, even when its body is not used below;
			// checkHostStatus reads this as "answered".
			result.answered = true;
			ResponseBody body = response.body();
			if (!response.isSuccessful() || body == null)
				return addresses;

			DohResponse parsed = gson.fromJson(body.string(), DohResponse.class);
			// Status is the DNS response code, so NXDOMAIN (3) yields an empty list; a missing
			// Status field deserializes to 0 and passes.
			if (parsed == null || parsed.status != STATUS_OK || parsed.answers == null)
				return addresses;

			// Only answers of the requested record type that parse as an address
			// and are not rejected by the resolver's address filter are kept.
			for (DohAnswer answer : parsed.answers)
			{
				// The type filter drops other records in the answer chain, such as CNAME (5).
				if (answer == null || answer.type != rrType || answer.data == null)
					continue;
				InetAddress ip = FailoverResolver.__toAddr(answer.data.trim());
				if (ip != null && !FailoverResolver.isNonPublicAddress(ip))
					addresses.add(ip);
			}
		}
		return addresses;
	}

	@Override
	public List lookup(String hostname)
	{
		try
		{
			LookupResult google = queryProvider(googleClient, GOOGLE_PROVIDER, hostname);
			// Falls back to Cloudflare only on an empty Google result.
			if (google.addresses.isEmpty())
				google = queryProvider(cloudflareClient, CLOUDFLARE_PROVIDER, hostname);
			if (google.addresses.isEmpty())
				throw new UnknownHostException("DoH: no answer for " + hostname);
			return google.addresses;
		}
		catch (Throwable thrown)
		{
			// Rethrows UnknownHostException and any other Throwable unchanged, though lookup
			// declares no checked exception.
			throw sneakyThrow(thrown);
		}
	}

	/** Rethrows {@code thrown} unchanged, checked or not, without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased, so it never throws and the original object is rethrown.
		throw (T) thrown;
	}

	/** A DoH endpoint: URL template, whether it needs a JSON accept header, and its fixed IPs. */
	public static final class DohProvider
	{
		final String urlTemplate;
		final boolean jsonAccept;
		final List<String> addresses;

		public DohProvider(String urlTemplate, boolean jsonAccept, String... addresses)
		{
			this.urlTemplate = urlTemplate;
			this.jsonAccept = jsonAccept;
			// Arrays.asList gives a fixed-size list backed by the varargs array.
			this.addresses = Arrays.asList(addresses);
		}
	}

	/** Accumulates A + AAAA answers from a single DoH provider. */
	public static final class LookupResult
	{
		boolean answered;
		final List<InetAddress> addresses = new ArrayList<>();

		private LookupResult()
		{
		}
	}

	/** JSON DNS response — only the fields we read. */
	public static final class DohResponse
	{
		/**
		 * Keys must match the JSON exactly; absent fields keep Java defaults, status 0 and answers
		 * null.
		 */
		@SerializedName("Status")
		int status;

		@SerializedName("Answer")
		List<DohAnswer> answers;
	}

	public static final class DohAnswer
	{
		@SerializedName("type")
		int type;

		@SerializedName("data")
		String data;
	}

}
