/*
 * Keeps payment transactions in memory, keyed by group and payment id joined with a # separator,
 * alongside a per-key timestamp map and a per-key attempt counter. Inserts cap each group at
 * MAX_PER_GROUP entries and the whole cache at MAX_SIZE. To make room they remove the entry with
 * the smallest getCreatedAt and clear its side-map values. insert and oldestKeyFor are not
 * synchronized themselves and are reached from the synchronized put and putIfAbsent. recordAttempt
 * and settleGroup update the side maps and leave entries in place.
 */
package com.norrevik.fabi.bussiness.payment;

import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Payment record cache keeping at most 4 entries per group and 60 in total, evicting the oldest first.
 */
public class PaymentRecordCache {

   static final int MAX_PER_GROUP = 4;

   static final int MAX_SIZE = 60;

   private static final String KEY_SEPARATOR = "#";

   /**
    * Keyed by buildKey(getTranId(), getPaymentId()); an entry's group is read back from its
    * getTranId().
    */
   private final Map<String, PaymentTransaction2> entries = new HashMap();
   /**
    * Holds the last recordAttempt time per key; it can hold keys with no entry, because
    * recordAttempt writes it for any key.
    */
   private final Map<String, Long> timestamps = new HashMap();
   /**
    * Counts recordAttempt calls, only for keys present in entries.
    */
   private final Map<String, Integer> attemptCounts = new HashMap();
   /**
    * Incremented only by evictions for the total size, not by evictions for the per-group cap.
    */
   private int evictedCount;

   public static boolean isBlank(String value) {
      return value == null || value.isEmpty();
   }

   /**
    * Null parts become empty strings, so buildKey(null, "p") and buildKey("", "p") both give "#p".
    */
   public static String buildKey(String groupKey, String tranId) {
      return (groupKey == null? "" : groupKey)
              + KEY_SEPARATOR
              + (tranId == null? "" : tranId);
   }

   // A null group key searches across all groups.
   public final String oldestKeyFor(String groupKey) {
      boolean hasFilter = groupKey != null;
      String key = null;
      long min = Long.MAX_VALUE;
      Iterator itr = this.entries.entrySet().iterator();

      while(itr.hasNext()) {
         Map.Entry enry = (Map.Entry)itr.next();
         PaymentTransaction2 tran = (PaymentTransaction2)enry.getValue();
         if (!hasFilter || groupKey.equals(tran.getTranId())) {
            long t = tran.getCreatedAt();
            // Uses <= so among equal creation times the last one iterated wins, and HashMap order
            // decides which one that is.
            if (t <= min) {
               min = t;
               key = (String)enry.getKey();
            }
         }
      }

      // Null when nothing matches, including on an empty cache.
      return key;
   }

   public final synchronized PaymentTransaction2 getEntry(String groupKey, String tranId) {
      return this.entries.get(buildKey(groupKey, tranId));
   }

   public final synchronized ArrayList<PaymentTransaction2> getAllEntries() {
      // Returns a new list, so callers can iterate it without holding the lock; the transactions
      // inside are the cached objects.
      return new ArrayList(this.entries.values());
   }

   public final synchronized ArrayList<PaymentTransaction2> getEntriesByGroup(String groupKey) {
      ArrayList list = new ArrayList();
      // A blank group key yields an empty list instead of matching entries whose group is empty.
      if (!isBlank(groupKey)) {
         Iterator itr = this.entries.entrySet().iterator();

         while(itr.hasNext()) {
            Map.Entry entry = (Map.Entry)itr.next();
            PaymentTransaction2 model = (PaymentTransaction2)entry.getValue();
            if (groupKey.equals(model.getTranId())) {
               list.add(model);
            }
         }
      }

      return list;
   }

   public final synchronized int getAttemptCount(String groupKey, String tranId) {
      Integer count = this.attemptCounts.get(buildKey(groupKey, tranId));
      return count == null? 0 : count;
   }

   public final synchronized Long getTimestamp(String groupKey, String tranId) {
      return this.timestamps.get(buildKey(groupKey, tranId));
   }

   public final synchronized boolean isEmpty() {
      return this.entries.isEmpty();
   }

   /**
    * Only entries with getPaidAt() <= 0 are stamped with endedAtMs. They stay cached and keep their
    * attempt counts; only their timestamps are cleared. Returns how many were stamped.
    */
   public final synchronized int settleGroup(String groupKey, long endedAtMs) {
      if (isBlank(groupKey)) {
         return 0;
      } else {
         int count = 0;
         Iterator itr = this.entries.entrySet().iterator();

         while(itr.hasNext()) {
            Map.Entry entry = (Map.Entry)itr.next();
            PaymentTransaction2 entity = (PaymentTransaction2)entry.getValue();
            if (groupKey.equals(entity.getTranId()) && entity.getPaidAt() <= 0L) {
               entity.setPaidAt(endedAtMs);
               this.timestamps.remove((String)entry.getKey());
               ++count;
            }
         }

         return count;
      }
   }

   public final synchronized boolean put(PaymentTransaction2 transaction, long nowMs) {
      boolean success = this.insert(transaction, nowMs);

      return success;
   }

   public final synchronized boolean putIfAbsent(PaymentTransaction2 transaction, long nowMs) {
      if (transaction == null) {
         return false;
      } else if (!isBlank(transaction.getTranId()) && !isBlank(transaction.getPaymentId())) {
         // Unlike put, an existing key is left untouched and false is returned.
         if (this.entries.containsKey(buildKey(transaction.getTranId(), transaction.getPaymentId()))) {
            return false;
         } else {
            // Uses getQueuedAt() as the insert time when it is positive and not in the future. For example,
            // getQueuedAt()=1000 with nowMs=5000 gives 1000, while getQueuedAt()=9000 gives 5000.
            long startMs = transaction.getQueuedAt();
            return this.insert(transaction, startMs > 0L && startMs <= nowMs? startMs : nowMs);
         }
      } else {
         return false;
      }
   }

   public final boolean insert(PaymentTransaction2 transaction, long nowMs) {
      if (transaction == null) {
         return false;
      } else if (!isBlank(transaction.getTranId()) && !isBlank(transaction.getPaymentId())) {
         // The queued time is overwritten with the chosen insert time before the key check, so
         // this also happens when the key already exists.
         transaction.setQueuedAt(nowMs);
         String key = buildKey(transaction.getTranId(), transaction.getPaymentId());
         // Eviction runs only for new keys; replacing an existing key does not change the count,
         // so no room is needed.
         if (!this.entries.containsKey(key)) {
            String gk = transaction.getTranId();

            // Each pass recounts the group and removes its oldest member until fewer than
            // MAX_PER_GROUP remain. Example: with 4 entries in group G, one pass evicts the oldest
            // and the recount gives 3. Control then moves on to the total-size check.
            while(true) {
               int count = 0;

               for(PaymentTransaction2 model : this.entries.values()) {
                  if (gk.equals(model.getTranId())) {
                     ++count;
                  }
               }

               if (count >= MAX_PER_GROUP) {
                  String oldest = this.oldestKeyFor(gk);
                  if (oldest != null) {
                     this.entries.remove(oldest);
                     this.timestamps.remove(oldest);
                     this.attemptCounts.remove(oldest);
                     continue;
                  }
               }

               // Evicts the oldest entries overall until there is room for one more, so the size
               // stays at or below MAX_SIZE after the put.
               while(this.entries.size() >= MAX_SIZE) {
                  String oldest = this.oldestKeyFor((String)null);
                  if (oldest == null) {
                     break;
                  }

                  this.entries.remove(oldest);
                  this.timestamps.remove(oldest);
                  this.attemptCounts.remove(oldest);
                  ++this.evictedCount;
               }

               break;
            }
         }

         // A new or replaced key starts with no timestamp and no attempt count.
         this.entries.put(key, transaction);
         this.timestamps.remove(key);
         this.attemptCounts.remove(key);
         return true;
      } else {
         return false;
      }
   }

   public final synchronized void removeGroup(String groupKey) {
      if (!isBlank(groupKey)) {
         // Uses the iterator's remove so entries can be deleted while the map is being walked.
         Iterator itr = this.entries.entrySet().iterator();

         while(itr.hasNext()) {
            Map.Entry entry = (Map.Entry)itr.next();
            PaymentTransaction2 model = (PaymentTransaction2)entry.getValue();
            if (groupKey.equals(model.getTranId())) {
               this.timestamps.remove((String)entry.getKey());
               this.attemptCounts.remove((String)entry.getKey());
               itr.remove();
            }
         }
      }
   }

   public final synchronized void remove(String groupKey, String tranId) {
      String key = buildKey(groupKey, tranId);
      this.timestamps.remove(key);
      this.attemptCounts.remove(key);
      this.entries.remove(key);
   }

   /**
    * The escrow value is stored through setQueuedAt; a key with no entry is ignored.
    */
   public final synchronized void setAmount(String groupKey, long escrow, String tranId) {
      PaymentTransaction2 da = this.entries.get(buildKey(groupKey, tranId));
      if (da != null) {
         da.setQueuedAt(escrow);
      }

   }

   public final synchronized void recordAttempt(String groupKey, long nowMs, String tranId) {
      String key = buildKey(groupKey, tranId);
      // The timestamp is stored even without a matching entry, but the count is kept only for
      // cached entries; the first attempt stores 1.
      this.timestamps.put(key, nowMs);
      if (this.entries.containsKey(key)) {
         Integer count = this.attemptCounts.get(key);
         this.attemptCounts.put(key, count != null? count + 1 : 1);
      }
   }

   public final synchronized void checkSize() {
      this.entries.size();
   }
}
