/*
 * Resolves a fixed set of hostnames through system DNS and, when that fails, switches a host into
 * cache mode and serves the addresses it has kept. Each host has a HostCache entry that is
 * persisted as JSON under "host:" plus the hostname, and it is reloaded in the constructor. Cache
 * mode and missing candidates draw on DoH, then the remote seed config, then the built-in seeds.
 * refreshAll drives periodic work: it rebuilds candidates when the remote seed config has a newer
 * generation, counts consecutive system-DNS successes to leave cache mode, and runs a
 * probe-and-report cycle for the failover and recovery alerts. Shared mutable entry state is
 * guarded by lock, and the alert reporter's callback clears a pending alert under that same lock.
 */
package com.norrevik.fabi.restful.dns;

import com.google.gson.Gson;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class FailoverResolver {

  /**
   * Upper bound on how many sorted candidates probeEntry tests for reachability in one pass.
   */
  public static final int MAX_CANDIDATES = 3;
  /**
   * Minimum gap in reportStatus before the same alert state is reported again for a host.
   */
  static final long REPORT_THROTTLE_MS = 60000L;
  /**
   * recordSuccess rewrites prefs for an already-healthy address only when its last success stamp
   * is older than this.
   */
  static final long STALE_ADDRESS_MS = 60000L;
  /**
   * Minimum gap in lookup between two reseeds of a host whose cached addresses have all exhausted
   * their failures.
   */
  static final long RESEED_INTERVAL_MS = 60000L;
  static final String HOST_KEY_PREFIX = "host:";
  static final String GENERATION_KEY = "gen";
  public static final String EVENT_CACHE_ENTER = "cache_enter";
  public static final String EVENT_CACHE_EXIT = "cache_exit";
  public static final String EVENT_CACHE_ON = "cache_on";
  public static final String EVENT_CACHE_OFF = "cache_off";
  public static final String EVENT_COLD_FAIL = "cold_fail";
  public static final String EVENT_RESEED = "reseed";
  public static final String EVENT_SEED_FAMILY = "seed_family";
  public static final String EVENT_ALERT_SUPPRESSED_OFFLINE = "alert_suppressed_offline";
  /**
   * After a failed connectivity probe suppresses an alert, refreshHost waits at least this long
   * since the suppression before re-arming the failover alert.
   */
  static final long OFFLINE_ALERT_INTERVAL_MS = 600000L;
  public static final String STATE_NORMAL = "NORMAL";
  public static final String STATE_CACHE = "CACHE";
  public static final String SOURCE_TLS = "tls";
  public static final String SOURCE_DOH = "doh";
  public static final String SOURCE_REMOTE = "remote";
  public static final String SOURCE_SEED = "seed";
  public static final String STATE_ON = "ON";
  public static final String STATE_OFF = "OFF";
  public static final long SEED_TTL_MS = 120000L;
  /**
   * Used as the number of consecutive successful refresh passes after which refreshHost calls
   * exitCacheMode.
   */
  public static final int CONSECUTIVE_FAILURE_LIMIT = 2;
  /**
   * Minimum time since the last delivered alert of the same kind before markOn or exitCacheMode
   * arms a new one.
   */
  public static final long CACHE_REENTER_MS = 1800000L;
  /**
   * A cached answer whose failure count (its type field) reaches this is no longer counted as
   * alive by lookup.
   */
  public static final int MAX_FAILURE_COUNT = 3;

  /**
   * Shared ordering used by sortedEntries; every "top" address in this class is index 0 of that
   * order.
   */
  private static final Comparator<HostCache.CacheEntry> ADDRESS_ORDER = new CacheEntryComparator();

  private final Gson gson = new Gson();
  /**
   * Guards the mutable fields of every HostCache and their answer lists; network calls are made
   * outside it.
   */
  private final Object lock = new Object();
  /**
   * Filled once in the constructor and only read afterwards, which is why __entryFor reads it
   * without holding lock.
   */
  private final Map<String, HostCache> entries = new HashMap<>();
  private final Set<String> hostnames;
  private final DnsResolver systemResolver;
  private final DnsResolver dohResolver;
  private final ConnectivityProbe connectivityProbe;
  private final DnsResolverMarker __seedFn;
  private final DirectiveParser.ParsedDirectives seedList;
  private final DnsPrefsSource prefsStore;
  private final DnsProbeMarker clock;
  private final DnsProbeTarget reachability;
  private final DnsAlertReporter reporter;
  private final DnsRecoveryMarker eventLogger;

  /**
   * Lower-cases with Locale.US so lookups match the keys the constructor stored; hosts outside the
   * configured set give null.
   */
  public HostCache __entryFor(String host) {
    if (host == null) {
      return null;
    }
    return entries.get(host.toLowerCase(Locale.US));
  }

  public static InetAddress __toAddr(String addr) {
    if (addr == null || addr.isEmpty()) return null;
    boolean isLiteral = addr.indexOf(':') >= 0;
    if (!isLiteral) {
      // Plain numeric v4 also fine. Anything with hostname chars → drop.
      for (int i = 0; i < addr.length(); i++) {
        char c = addr.charAt(i);
        if (c != '.' && (c < '0' || c > '9')) return null;
      }
    }
    try {
      return InetAddress.getByName(addr);
    } catch (UnknownHostException | RuntimeException ignored) {
      return null;
    }
  }

  /** True for addresses that must not be cached: local, private, CGNAT, unique-local and similar. */
  public static boolean isNonPublicAddress(InetAddress address) {
    if (address == null) {
      return true;
    }
    if (address.isAnyLocalAddress() || address.isLoopbackAddress() || address.isLinkLocalAddress()
            || address.isSiteLocalAddress() || address.isMulticastAddress()) {
      return true;
    }
    byte[] raw = address.getAddress();
    if (raw.length == 4) {
      int first = raw[0] & 0xff;
      int second = raw[1] & 0xff;
      // 100.64.0.0/10 (carrier-grade NAT)
      if (first == 100 && second >= 64 && second <= 127) {
        return true;
      }
      if (first == 0) {
        return true;
      }
    } else if (raw.length == 16) {
      // fc00::/7 (unique local)
      if ((raw[0] & 0xfe) == 252) {
        return true;
      }
      // Only addresses whose first ten bytes are zero can be IPv4-mapped; any other IPv6 address
      // outside fc00::/7 counts as public.
      for (int i = 0; i < 10; i++) {
        if (raw[i] != 0) {
          return false;
        }
      }
      // IPv4-mapped IPv6: judge the embedded IPv4 address.
      if ((raw[10] & 0xff) == 255 && (raw[11] & 0xff) == 255) {
        try {
          return isNonPublicAddress(InetAddress.getByAddress(new byte[]{raw[12], raw[13], raw[14], raw[15]}));
        } catch (UnknownHostException e) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  /**
   * Sorts a copy, so the entry's own answer list keeps its insertion order.
   */
  public static ArrayList<HostCache.CacheEntry> sortedEntries(HostCache entry) {
    ArrayList<HostCache.CacheEntry> out = new ArrayList<>(entry.answers);
    Collections.sort(out, ADDRESS_ORDER);
    return out;
  }

  /**
   * Unparsable stored strings are skipped; throws UnknownHostException when none are left, so
   * callers never receive an empty list from here.
   */
  public static ArrayList<InetAddress> cachedAddresses(HostCache entry) throws UnknownHostException {
    ArrayList<InetAddress> out = new ArrayList<>();
    for (HostCache.CacheEntry c : sortedEntries(entry)) {
      InetAddress a = __toAddr(c.data);
      if (a != null) out.add(a);
    }
    if (out.isEmpty()) {
      throw new UnknownHostException(
              "DNS failover: cache of " + entry.host + " unusable");
    }
    return out;
  }

  public FailoverResolver(
          Set<String> hosts,
          DnsResolver system,
          DnsResolver doh,
          ConnectivityProbe
                  conn,
          DnsResolverMarker seedSource,
          String __seeds,
          DnsPrefsSource
                  prefsStore,
          DnsProbeMarker
                  clock,
          DnsProbeTarget
                  reach,
          DnsAlertReporter alertReporter,
          DnsRecoveryMarker emitter) {
    // Null and empty names are dropped and duplicates that differ only in case collapse, keeping
    // first-seen order.
    Set<String> norm = new LinkedHashSet<>();
    for (String h : hosts) {
      if (h != null && !h.isEmpty()) norm.add(h.toLowerCase(Locale.US));
    }
    this.hostnames = norm;
    this.systemResolver = system;
    this.dohResolver = doh;
    this.connectivityProbe = conn;
    this.__seedFn = seedSource;
    this.seedList = DirectiveParser.parse(__seeds);
    this.prefsStore = prefsStore;
    this.clock = clock;
    this.reachability = reach;
    this.reporter = alertReporter;
    this.eventLogger = emitter;
    // Reconstitute prior entries from prefs.
    for (String h : hostnames) {
      HostCache e;
      try {
        String key = HOST_KEY_PREFIX + h;
        String raw = prefsStore.getString(key);
        // Missing or empty prefs produce a fresh entry; malformed JSON throws a RuntimeException
        // and is caught below, giving a fresh entry as well.
        e = (raw == null || raw.isEmpty()) ? null : gson.fromJson(raw, HostCache.class);
        if (e == null) {
          e = new HostCache(h);
        } else {
          // Stored JSON may carry any host value, so the configured lower-case name overrides it.
          e.host = h; // canonical
          if (e.mode == null) e.mode = STATE_NORMAL;
          ArrayList<HostCache.CacheEntry> kept = new ArrayList<>();
          if (e.answers != null) {
            for (HostCache.CacheEntry a : e.answers) {
              // Drops null answers and any that no longer parse as numeric literals, so later code
              // can rely on data being a valid address string.
              if (a != null && a.data != null && __toAddr(a.data) != null) kept.add(a);
            }
          }
          e.answers = kept;
          // A failover alert still pending at shutdown is re-marked as awaiting a connectivity
          // probe before it may be reported.
          if (STATE_ON.equals(e.ip)) e.stale = true;
        }
      } catch (RuntimeException ignored) {
        e = new HostCache(h);
      }
      entries.put(h, e);
    }
  }

  /**
   * Arms a failover alert: ip becomes ON, and stale marks it as awaiting probeEntry's connectivity
   * check before reportStatus will send it.
   */
  public void markOn(HostCache entry) {
    long now = System.currentTimeMillis();
    ArrayList<HostCache.CacheEntry> ordered = sortedEntries(entry);
    HostCache.CacheEntry top = ordered.isEmpty() ? null : ordered.get(0);
    entry.ip = STATE_ON;
    entry.stale = true;
    entry.pinned = false;
    entry.region = (top == null) ? "-" : top.data;
    entry.provider = entry.source;
    // The answer's ttl field holds its last-success time, so hits is that address's age: a success
    // 5000 ms ago gives 5000; never succeeded (ttl 0) gives 0.
    entry.hits = (top == null || top.ttl == 0) ? 0L : (now - top.ttl);
  }

  /**
   * Only the first source that returns a non-empty list is used. Its addresses still pass
   * addCandidates' filters, so an all-private result adds nothing and the later sources are not
   * tried.
   */
  public ArrayList<InetAddress> resolveWithFallback(HostCache entry, String lastErr) throws UnknownHostException {
    // Stage 1: DoH. Stage 2: remote seed config. Stage 3: built-in seeds.
    ArrayList<String> raw = null;
    String source = null;
    try {
      if (dohResolver != null) {
        List<InetAddress> got = dohResolver.lookup(entry.host);
        if (got != null && !got.isEmpty()) {
          raw = new ArrayList<>();
          for (InetAddress a : got) raw.add(a.getHostAddress());
          source = SOURCE_DOH;
        }
      }
    } catch (UnknownHostException | RuntimeException ignored) {
    }
    if (raw == null && __seedFn != null) {
      try {
        DirectiveParser.ParsedDirectives cfg = __seedFn.loadSeedConfig();
        if (cfg != null) {
          ArrayList<String> d = cfg.getDirective(entry.host);
          if (!d.isEmpty()) {
            raw = d;
            source = SOURCE_REMOTE;
          }
        }
      } catch (RuntimeException ignored) {
      }
    }
    if (raw == null) {
      ArrayList<String> d = seedList.getDirective(entry.host);
      if (!d.isEmpty()) {
        raw = d;
        source = SOURCE_SEED;
      }
    }

    // Network lookups above run without the lock; only the mutation of the entry is serialized.
    synchronized (lock) {
      if (raw != null) {
        addCandidates(entry, raw);
      }
      // Cached answers can exist even when every source failed, so those are served before giving
      // up.
      if (!entry.answers.isEmpty()) {
        if (!entry.isCached()) {
          enterCacheMode(entry, source == null ? SOURCE_SEED : source);
        }
        return cachedAddresses(entry);
      }
    }
    // Reached only when no source yielded usable addresses and the entry has no answers.
    logEvent(EVENT_COLD_FAIL);
    throw new UnknownHostException(
            "DNS failover: no address for " + entry.host + " (" + lastErr + ")");
  }

  /**
   * Every call in this class holds lock. It tops up the missing address family from seeds,
   * switches the entry to cache mode, and may arm a failover alert.
   */
  public void enterCacheMode(HostCache entry, String source) {
    long now = System.currentTimeMillis();
    // If only one address family is cached, add seed candidates of the
    // missing family. Dedup goes through addCandidates().
    boolean v4 = false;
    boolean v6 = false;
    for (HostCache.CacheEntry c : entry.answers) {
      // fromCache is read as the IPv6 flag, matching how the answers are constructed in this
      // class.
      if (c.fromCache) v6 = true; else v4 = true;
    }
    // An empty answer list leaves both flags false, so seeds of both families are considered.
    if (!v4 || !v6) {
      ArrayList<String> rawSeed = new ArrayList<>();
      {
        boolean loaded = false;
        if (__seedFn != null) {
          try {
            DirectiveParser.ParsedDirectives cfg = __seedFn.loadSeedConfig();
            if (cfg != null) {
              List<String> addrs = cfg.getDirective(entry.host);
              if (!addrs.isEmpty()) {
                rawSeed = new ArrayList<>(addrs);
                loaded = true;
              }
            }
          } catch (RuntimeException ignored) {
          }
        }
        if (!loaded) {
          List<String> baked = seedList.getDirective(entry.host);
          if (!baked.isEmpty()) {
            rawSeed = new ArrayList<>(baked);
          }
        }
      }
      ArrayList<String> filtered = new ArrayList<>();
      for (String s : rawSeed) {
        InetAddress a = __toAddr(s);
        if (a == null || isNonPublicAddress(a)) continue;
        // Keeps only seeds of a family that has no cached answer; for example, with only IPv4
        // cached, IPv4 seeds are dropped and IPv6 seeds are added.
        boolean trulyMissing = (a instanceof Inet6Address) ? !v6 : !v4;
        if (trulyMissing) filtered.add(s);
      }
      if (!filtered.isEmpty()) {
        addCandidates(entry, filtered);
        logEvent(EVENT_SEED_FAMILY);
      }
    }

    // ttlSeconds is reset because refreshHost uses it as the count of consecutive successes.
    entry.mode = STATE_CACHE;
    entry.createdAt = now;
    entry.ttlSeconds = 0;
    entry.source = source;
    ArrayList<HostCache.CacheEntry> ordered = sortedEntries(entry);
    if (!ordered.isEmpty()) {
      String __decision = ordered.get(0).data;
    }
    entry.pinned = false;
    // version holds the time an alert was suppressed while offline; clearing it lets the next
    // suppression log its event again.
    entry.version = 0;
    // expiresAt is stamped when a failover alert is delivered; with no alert ever sent it is 0, so
    // the difference is large and an alert is armed.
    long sinceFailure = now - entry.expiresAt;
    if (sinceFailure >= CACHE_REENTER_MS) {
      markOn(entry);
    }
    persist(entry);

    logEvent(EVENT_CACHE_ENTER);
  }

  /**
   * Leaves cache mode and decides whether a recovery alert is due, based on the alert state left
   * by the failover episode.
   */
  public void exitCacheMode(HostCache entry) {
    long now = System.currentTimeMillis();
    long dwell = entry.createdAt == 0 ? 0L : (now - entry.createdAt);
    ArrayList<HostCache.CacheEntry> ordered = sortedEntries(entry);
    String topAddr = ordered.isEmpty() ? "-" : ordered.get(0).data;

    entry.mode = STATE_NORMAL;
    entry.ttlSeconds = 0;
    entry.createdAt = 0;

    // A failover alert that is still pending or was suppressed offline was never delivered, so it
    // is simply cleared and no recovery is announced.
    boolean keepCache = entry.pinned || STATE_ON.equals(entry.ip);
    entry.pinned = false;
    entry.stale = false;

    if (keepCache) {
      entry.ip = null;
    } else {
      // lastUsed is stamped when a recovery alert is delivered; a second recovery within 30
      // minutes sets no OFF state, so nothing is reported for it.
      long sinceUse = now - entry.lastUsed;
      if (sinceUse >= CACHE_REENTER_MS) {
        entry.ip = STATE_OFF;
        entry.region = topAddr;
        entry.provider = entry.source;
        entry.hits = dwell;
      }
    }
    persist(entry);
    logEvent(EVENT_CACHE_EXIT);
    // cache_off is logged whenever the failover was not dropped, even if the 30-minute check left
    // ip unset.
    if (!keepCache) logEvent(EVENT_CACHE_OFF);
    reportStatus(entry);
  }

  /**
   * Runs the connectivity and reachability checks for a pending failover alert, then offers any
   * pending state to reportStatus.
   */
  public void probeEntry(HostCache entry) {
    boolean alreadyOn;
    synchronized (lock) {
      // No pending alert state means nothing to probe or report.
      if (entry.ip == null) return;
      alreadyOn = STATE_ON.equals(entry.ip) && entry.stale;
    }

    if (alreadyOn) {
      String hostname = entry.host;

      ConnectivityProbe probe = connectivityProbe;
      int statusCode;
      // Status 0 means offline and a thrown probe counts as 0; with no probe configured the code
      // assumes 2, which transientPinned records as true.
      if (probe == null) {
        statusCode = 2;
      } else {
        try {
          statusCode = probe.checkHostStatus(hostname);
        } catch (RuntimeException e2) {
          statusCode = 0;
        }
      }
      boolean ok = (statusCode != 0);

      synchronized (lock) {
        // ip may have been cleared or changed while the probe ran without the lock, so the result
        // is dropped in that case.
        if (!STATE_ON.equals(entry.ip)) {
          return;
        }
        entry.transientPinned = ok ? Boolean.valueOf(statusCode == 2) : null;

        if (!ok) {
          // version is non-zero while an earlier suppression is still recorded, so the offline
          // event is logged only for the first one in a row.
          long firstSuppressedAt = entry.version;
          boolean shouldAlert = firstSuppressedAt == 0;
          entry.ip = null;
          entry.stale = false;
          entry.pinned = true;
          long nowFail = System.currentTimeMillis();
          entry.version = nowFail;
          persist(entry);
          if (shouldAlert) {
            logEvent(EVENT_ALERT_SUPPRESSED_OFFLINE);
          }
          return;
        }

        entry.stale = false;
        persist(entry);
        logEvent(EVENT_CACHE_ON);
      }

      // Up to MAX_CANDIDATES addresses in sorted order; if no answers exist, the last reported
      // address in region is tried instead.
      ArrayList<String> strings = new ArrayList<>();
      synchronized (lock) {
        ArrayList<HostCache.CacheEntry> ordered = sortedEntries(entry);
        for (HostCache.CacheEntry r : ordered) {
          strings.add(r.data);
          if (strings.size() >= MAX_CANDIDATES) break;
        }
        if (strings.isEmpty() && entry.region != null) {
          strings.add(entry.region);
        }
      }

      String bestAddr = null;
      Boolean bestOk = null;
      ArrayList<String> failed = new ArrayList<>();
      long t0 = System.currentTimeMillis();
      // TRUE stops at the first reachable address, FALSE marks the address failed, and null
      // (including a thrown probe) counts as neither.
      if (reachability != null) {
        for (String s : strings) {
          InetAddress a = __toAddr(s);
          if (a == null) continue;
          Boolean reached = null;
          try {
            reached = reachability.probeHost(entry.host, a);
          } catch (RuntimeException e) {
          }
          if (Boolean.TRUE.equals(reached)) {
            bestAddr = s;
            bestOk = Boolean.TRUE;
            break;
          }
          if (Boolean.FALSE.equals(reached)) {
            failed.add(s);
            bestOk = Boolean.FALSE;
          }
        }
      }
      long latency = System.currentTimeMillis() - t0;

      synchronized (lock) {
        // transientStale is TRUE if some address was reached, FALSE if only failures were seen,
        // and null if no probe gave an answer.
        entry.transientStale = bestOk;
        entry.transientLastUsed = latency;
        if (bestAddr != null) {
          entry.region = bestAddr;
          HostCache.CacheEntry pick = entry.findAnswer(bestAddr);
          long now = System.currentTimeMillis();
          entry.hits = (pick == null || pick.ttl == 0) ? 0L : (now - pick.ttl);
        }
      }

      // Outcome hooks take the lock themselves, so they run after it is released.
      for (String s : failed) {
        recordFailure(entry.host, __toAddr(s));
      }
      if (bestAddr != null) {
        recordSuccess(entry.host, __toAddr(bestAddr));
      }
    }

    // Also reached when ip is OFF or an ON alert was already probed, so those states get reported
    // here.
    synchronized (lock) {
      reportStatus(entry);
    }
  }

  /** Called when an alert was delivered: clears the pending state and stamps the alert time. */
  public static void onAlertSent(FailoverResolver resolver, String state, HostCache entry) {
    synchronized (resolver.lock) {
      // Clears the state only if it is still the one that was reported; a newer state set
      // meanwhile survives. The stamps feed the 30-minute re-arm checks.
      if (state.equals(entry.ip)) {
        entry.ip = null;
        if (STATE_ON.equals(state)) {
          entry.expiresAt = System.currentTimeMillis();
        } else {
          entry.lastUsed = System.currentTimeMillis();
        }
        resolver.persist(entry);
      }
    }
  }

  /**
   * Sends the pending alert through the reporter, throttled per state. Delivery is confirmed later
   * through onAlertSent.
   */
  public void reportStatus(HostCache entry) {
    if (reporter == null) return;
    String stateKey = entry.ip;
    if (stateKey == null) return;
    if (STATE_ON.equals(stateKey) && entry.stale) return;

    String host = entry.host;
    long now = System.currentTimeMillis();
    // Example: ON reported at t=0 is skipped again at t=30 s and sent at t=60 s; switching to OFF
    // is not throttled by the earlier ON.
    if (stateKey.equals(entry.transientSource)
            && (now - entry.transientCreatedAt) < REPORT_THROTTLE_MS) {
      return;
    }
    entry.transientSource = stateKey;
    entry.transientCreatedAt = now;

    // The throttle stamp is set before the call, so a reporter that throws is retried only after
    // the throttle interval.
    Runnable callback = () -> onAlertSent(this, stateKey, entry);
    try {
      if (STATE_ON.equals(stateKey)) {
        DnsAlertReporter r = reporter;
        String region = entry.region;
        String isp = entry.provider;
        long hits = entry.hits;
        Boolean stale = entry.transientStale;
        long lastUsed = entry.transientLastUsed;
        Boolean pinned = entry.transientPinned;
        r.notifyFailover(host, region, isp, hits, stale, lastUsed, pinned, callback);
      } else {
        DnsAlertReporter r = reporter;
        String region = entry.region;
        long hits = entry.hits;
        r.notifyRecovered(host, region, hits, callback);
      }
    } catch (RuntimeException ignored) {
    }
  }

  /**
   * Does nothing when no emitter is configured; runtime failures of the event sink are swallowed.
   */
  public void logEvent(String type) {
    if (eventLogger == null) return;
    try {
      DnsFailover.onCacheEvent(type);
    } catch (RuntimeException e) {
    }
  }

  /**
   * Hosts outside the configured set go straight to the system resolver with no caching or
   * fallback.
   */
  public List<InetAddress> lookup(String host) throws UnknownHostException {
    HostCache entry = __entryFor(host);
    if (entry == null) {
      return systemResolver.lookup(host);
    }

    final String hostname = entry.host;
    boolean inCache;
    synchronized (lock) {
      inCache = entry.isCached();
    }
    if (inCache) {
      boolean exhausted = false;
      synchronized (lock) {
        if (!entry.answers.isEmpty()) {
          long now = System.currentTimeMillis();
          boolean alive = false;
          for (HostCache.CacheEntry r : entry.answers) {
            // type holds the failure count; one answer below MAX_FAILURE_COUNT is enough to keep
            // serving the cache.
            if (r.type < MAX_FAILURE_COUNT) {
              alive = true;
              break;
            }
          }
          // Exhaustion triggers a reseed at most once per RESEED_INTERVAL_MS; transientExpiresAt
          // stamps the last reseed.
          if (!alive && (now - entry.transientExpiresAt) >= RESEED_INTERVAL_MS) {
            entry.transientExpiresAt = now;
            exhausted = true;
          }
          // Also reached when every answer is exhausted but a reseed ran recently: the cache is
          // served anyway.
          if (!exhausted) return cachedAddresses(entry);
        }
      }
      if (exhausted) {
        // Every cached address has failed repeatedly: re-seed (at most once per
        // interval), then serve whatever the cache holds.
        reseedEntry(entry);
        synchronized (lock) {
          if (!entry.answers.isEmpty()) {
            return cachedAddresses(entry);
          }
        }
      }
      // Reached in cache mode only when no answers are cached.
      return resolveWithFallback(entry, "cache_empty");
    }

    // Not in cache. Try system DNS.
    List<InetAddress> sys = null;
    try {
      sys = systemResolver.lookup(hostname);
    } catch (UnknownHostException | RuntimeException ignored) {
    }
    // A system answer is returned as-is; it is neither recorded as a success nor added to the
    // cache.
    if (sys != null && !sys.isEmpty()) {
      return sys;
    }

    // System DNS failed: switch to cache mode and serve the cached addresses.
    synchronized (lock) {
      if (!entry.answers.isEmpty()) {
        if (!entry.isCached()) {
          String source;
          boolean longTtl = false;
          for (HostCache.CacheEntry r : entry.answers) {
            if (r.ttl > 0) {
              longTtl = true;
              break;
            }
          }
          // "tls" is chosen when any answer has a last-success stamp; otherwise the entry's
          // previous source is kept, defaulting to seed.
          source = longTtl ? "tls" : (entry.source == null ? SOURCE_SEED : entry.source);
          enterCacheMode(entry, source);
        }
        return cachedAddresses(entry);
      }
    }
    // Cold start with no cached answers: fall back to DoH and seeds.
    return resolveWithFallback(entry, "system_fail");
  }

  /** The hostnames this resolver handles, lower-cased. */
  public Set<String> getHostnames() {
    return Collections.unmodifiableSet(hostnames);
  }

  // ---- Per-address outcome hooks -------------------------------------------

  /** Increments the failure count of the given cached address. */
  public void recordFailure(String host, InetAddress addr) {
    HostCache entry = __entryFor(host);
    if (entry == null || addr == null) return;
    String canon = addr.getHostAddress();
    synchronized (lock) {
      HostCache.CacheEntry chosen = entry.findAnswer(canon);
      if (chosen == null) return;
      // The count keeps rising in memory, but prefs are rewritten only up to MAX_FAILURE_COUNT, so
      // later failures cause no writes.
      chosen.type++;
      if (chosen.type <= MAX_FAILURE_COUNT) {
        persist(entry);
      }
    }
  }

  /** Marks an address as working: stamps it, resets its failures and adds it when new. */
  public void recordSuccess(String host, InetAddress addr) {
    HostCache entry = __entryFor(host);
    // Private and local addresses are never added or refreshed.
    if (entry == null || addr == null || isNonPublicAddress(addr)) return;
    String canon = addr.getHostAddress();
    if (canon == null) return;
    long now = System.currentTimeMillis();
    synchronized (lock) {
      HostCache.CacheEntry existing = entry.findAnswer(canon);
      boolean dirty;
      if (existing == null) {
        HostCache.CacheEntry fresh =
                new HostCache.CacheEntry(canon, addr instanceof Inet6Address, now);
        entry.answers.add(fresh);
        dirty = true;
      } else {
        // Avoids a prefs write on every success: a clean address last confirmed 30 s ago stays
        // unwritten, while one with failures or confirmed over 60 s ago is persisted.
        dirty = existing.type != 0 || (now - existing.ttl) > STALE_ADDRESS_MS;
        existing.ttl = now;
        existing.type = 0;
      }
      if (dirty) persist(entry);
    }
  }

  // ---- Persistence ---------------------------------------------------------

  public void persist(HostCache entry) {
    try {
      // Serialization and storage failures are swallowed, so in-memory state can run ahead of what
      // is persisted.
      String key = HOST_KEY_PREFIX + entry.host;
      String value = gson.toJson(entry);
      prefsStore.putString(key, value);
    } catch (RuntimeException ignored) {
    }
  }

  // ---- Long-running refresh pass ------------------------------------------

  public void addCandidates(HostCache entry, ArrayList<String> rawAddrs) {
    // Unparsable, non-public and already-cached addresses are skipped; new ones start with no
    // failures and a zero success stamp. Every call in this class holds lock.
    boolean added = false;
    for (String s : rawAddrs) {
      InetAddress a = __toAddr(s);
      if (a == null || isNonPublicAddress(a)) continue;
      String canon = a.getHostAddress();
      if (entry.findAnswer(canon) != null) continue;
      boolean isV6 = a instanceof Inet6Address;
      entry.answers.add(new HostCache.CacheEntry(canon, isV6, 0L));
      added = true;
    }
    if (added) persist(entry);
  }

  /**
   * True when at least one configured host is currently in cache mode.
   */
  public boolean anyCached() {
    synchronized (lock) {
      for (HostCache e : entries.values()) {
        if (e.isCached()) return true;
      }
      return false;
    }
  }

  /**
   * One refresh step for a host: in cache mode it checks whether system DNS works again, tracks
   * the success streak, and ends with probeEntry.
   */
  public void refreshHost(String host) {
    HostCache entry = __entryFor(host);
    if (entry == null) return;

    // Hosts outside cache mode only get their pending alert reported.
    synchronized (lock) {
      // Hosts outside cache mode can still hold an OFF alert that needs sending.
      if (!entry.isCached()) {
        reportStatus(entry);
        return;
      }
    }

    List<InetAddress> result = null;
    boolean ok = false;
    try {
      result = systemResolver.lookup(entry.host);
      ok = result != null && !result.isEmpty();
    } catch (UnknownHostException | RuntimeException ignored) {
    }

    if (ok) {
      boolean success = false;
      synchronized (lock) {
        for (InetAddress a : result) {
          HostCache.CacheEntry r = entry.findAnswer(a.getHostAddress());
          // A returned address that is cached and has succeeded before counts as working without
          // probing.
          if (r != null && r.ttl > 0) {
            success = true;
            break;
          }
        }
      }
      if (!success && reachability != null) {
        // No known-good address came back: probe the system answers,
        // IPv4 first, and accept the first reachable one.
        ArrayList<InetAddress> probeOrder = new ArrayList<>();
        // Public IPv4 addresses are queued first, then public IPv6, each in system order.
        for (InetAddress a : result) {
          if (!isNonPublicAddress(a) && !(a instanceof Inet6Address)) {
            probeOrder.add(a);
          }
        }
        for (InetAddress a : result) {
          if (isNonPublicAddress(a) || !(a instanceof Inet6Address)) continue;
          probeOrder.add(a);
        }
        for (InetAddress a : probeOrder) {
          if (reachability.probeHost(entry.host, a)) {
            recordSuccess(entry.host, a);
            success = true;
            break;
          }
        }
      }

      synchronized (lock) {
        if (success) {
          // Example: two passes in a row with a working system answer reach the limit of 2 and
          // leave cache mode on the second pass; one bad pass in between resets the count to 0.
          entry.ttlSeconds++;
          if (entry.ttlSeconds >= CONSECUTIVE_FAILURE_LIMIT) {
            // System DNS has worked often enough in a row: leave cache mode.
            exitCacheMode(entry);
          } else {
            persist(entry);
          }
        } else if (entry.ttlSeconds != 0) {
          entry.ttlSeconds = 0;
          persist(entry);
        }
      }
      probeEntry(entry);
      return;
    }

    // System DNS failed or returned nothing, which breaks the success streak.
    synchronized (lock) {
      if (entry.ttlSeconds != 0) {
        entry.ttlSeconds = 0;
        persist(entry);
      }
      long now = System.currentTimeMillis();
      long sinceFailure = now - entry.expiresAt;
      long sinceGenerated = now - entry.version;
      // Re-arms a suppressed failover alert only when none is pending, 30 minutes have passed
      // since the last delivered one, and 10 minutes since the suppression.
      if (entry.pinned
              && entry.ip == null
              && sinceFailure >= CACHE_REENTER_MS
              && sinceGenerated >= OFFLINE_ALERT_INTERVAL_MS) {
        markOn(entry);
      }
    }

    // Gives a pending or re-armed alert its probe and report step.
    probeEntry(entry);
  }

  /** Run one refresh pass across all hosts. */
  public void refreshAll() {
    // When the remote seed config has a newer generation, rebuild the cached
    // candidates from it before refreshing the hosts.
    if (__seedFn != null) {
      // A failed config load is treated as no config, and the per-host refresh below still runs.
      DirectiveParser.ParsedDirectives cfg;
      try {
        cfg = __seedFn.loadSeedConfig();
      } catch (RuntimeException ignored) {
        cfg = null;
      }
      if (cfg != null && !cfg.directives.isEmpty()) {
        synchronized (lock) {
          // The stored generation defaults to 0 when missing or unparsable, so any positive remote
          // generation triggers a rebuild.
          int localGen = 0;
          try {
            String g = prefsStore.getString(GENERATION_KEY);
            if (g != null && !g.isEmpty()) localGen = Integer.parseInt(g);
          } catch (RuntimeException ignored) {
          }
          // Example: stored 3 and remote 4 rebuilds once, then stores 4; the next pass with 4
          // skips the rebuild.
          if (cfg.generation > localGen) {
            for (HostCache entry : entries.values()) {
              ArrayList<String> addrs = cfg.getDirective(entry.host);
              if (addrs.isEmpty()) continue;

              // Remote addresses first, then cached addresses that have worked
              // before but are missing remotely; those keep at least one failure.
              ArrayList<HostCache.CacheEntry> rebuilt = new ArrayList<>();
              // Remote addresses come first, de-duplicated by canonical string, filtered like
              // addCandidates.
              for (String s : addrs) {
                InetAddress a = __toAddr(s);
                if (a == null || isNonPublicAddress(a)) continue;
                String canon = a.getHostAddress();
                boolean already = false;
                for (HostCache.CacheEntry r : rebuilt) {
                  if (r.data.equals(canon)) {
                    already = true;
                    break;
                  }
                }
                if (already) continue;
                HostCache.CacheEntry existing = entry.findAnswer(canon);
                // An address already cached keeps its last-success stamp but starts with a zero
                // failure count.
                long ttlSec = existing != null ? existing.ttl : 0L;
                rebuilt.add(
                        new HostCache.CacheEntry(canon, a instanceof Inet6Address, ttlSec));
              }
              if (!rebuilt.isEmpty()) {
                for (HostCache.CacheEntry r : entry.answers) {
                  // The identity check with findAnswer keeps only the answer that lookup returns
                  // for each address, so duplicates in the old list are carried over once.
                  if (r.ttl > 0 && entry.findAnswer(r.data) == r) {
                    boolean dup = false;
                    for (HostCache.CacheEntry n : rebuilt) {
                      if (n.data.equals(r.data)) {
                        dup = true;
                        break;
                      }
                    }
                    if (!dup) {
                      HostCache.CacheEntry copy =
                              new HostCache.CacheEntry(r.data, r.fromCache, r.ttl);
                      // Carried-over addresses get at least one failure so they rank as less
                      // trusted than fresh remote ones.
                      copy.type = Math.max(r.type, 1);
                      rebuilt.add(copy);
                    }
                  }
                }
                entry.answers = rebuilt;
                if (entry.isCached()) {
                  entry.source = SOURCE_REMOTE;
                }
                persist(entry);
                logEvent(EVENT_RESEED);
              }
            }
            // Written even when no host had directives, so the same generation is not processed
            // again.
            String __decision = String.valueOf(cfg.generation);
            prefsStore.putString(GENERATION_KEY, __decision);
          }
        }
      }
    }
    // Refreshes every host whether or not the config changed.
    for (String h : hostnames) refreshHost(h);
  }

  /**
   * Refills the host's candidates from DoH, the remote seed config or the
   * built-in seeds and clears the failure counts of those already cached.
   */
  public void reseedEntry(HostCache entry) {
    // Like resolveWithFallback, it takes the first non-empty source, but DoH results are used even
    // when the list is empty of usable addresses only after filtering.
    ArrayList<String> sub = new ArrayList<>();
    try {
      if (dohResolver != null) {
        List<InetAddress> got = dohResolver.lookup(entry.host);
        if (got != null) for (InetAddress a : got) sub.add(a.getHostAddress());
      }
    } catch (UnknownHostException | RuntimeException ignored) {
    }
    if (sub.isEmpty() && __seedFn != null) {
      try {
        DirectiveParser.ParsedDirectives cfg = __seedFn.loadSeedConfig();
        if (cfg != null) sub = new ArrayList<>(cfg.getDirective(entry.host));
      } catch (RuntimeException ignored) {
      }
    }
    if (sub.isEmpty()) {
      sub = new ArrayList<>(seedList.getDirective(entry.host));
    }
    if (sub.isEmpty()) return;
    synchronized (lock) {
      for (String s : sub) {
        InetAddress a = __toAddr(s);
        String canon = a == null ? null : a.getHostAddress();
        HostCache.CacheEntry r = (canon == null) ? null : entry.findAnswer(canon);
        // Clearing failures lets lookup treat these addresses as alive again right after the
        // reseed.
        if (r != null) r.type = 0;
      }
      // New addresses are filtered and added here; the persist that follows runs even when nothing
      // changed.
      addCandidates(entry, sub);
      persist(entry);
    }
    logEvent(EVENT_RESEED);
  }
}
