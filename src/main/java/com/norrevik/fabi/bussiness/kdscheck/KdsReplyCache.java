/*
 * Lets the thread that sent a websocket command wait for the KDS reply with the same action id.
 * expectReply registers a one-shot latch. offerReply, on the receiving side, matches incoming JSON
 * by its id_action, stores the raw text and releases the latch. takeReply waits up to 8000 ms and
 * then removes the entry in every case. Registering an id again replaces its earlier entry.
 */
package com.norrevik.fabi.bussiness.kdscheck;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class KdsReplyCache {

    public static final class PendingReply {
        final CountDownLatch latch = new CountDownLatch(1);
        volatile String reply;

        private PendingReply() {
        }
    }

    private static final ConcurrentHashMap<Long, PendingReply> pendingReplies = new ConcurrentHashMap<>();
    private static final Gson gson = new Gson();

    private KdsReplyCache() {}


    public static void expectReply(long actionId) {
        pendingReplies.put(actionId, new PendingReply());
    }


    public static void discardReply(long actionId) {
        pendingReplies.remove(actionId);
    }

    /**
     * Returns null when the id was never registered or no reply came in time. On interrupt it
     * restores the interrupt flag and returns the reply only if it had already arrived.
     */
    public static String takeReply(long actionId) {
        PendingReply pending = pendingReplies.get(actionId);
        if (pending == null) {
            return null;
        }
        String reply = null;
        try {
            if (pending.latch.await(KdsErrorClassifier.CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                reply = pending.reply;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            if (pending.latch.getCount() == 0) {
                reply = pending.reply;
            }
        } finally {
            pendingReplies.remove(actionId);
        }
        return reply;
    }

    /**
     * Returns true only when the text parses and its id_action matches a pending entry. Text that
     * does not parse gives false, and JSON without id_action parses to id 0.
     */
    public static boolean offerReply(String jsonFromKds) {
        if (pendingReplies.isEmpty() || jsonFromKds == null) {
            return false;
        }
        try {
            ReplyAction action = gson.fromJson(jsonFromKds, ReplyAction.class);
            if (action == null) {
                return false;
            }
            PendingReply pending = pendingReplies.get(action.actionId);
            if (pending == null) {
                return false;
            }
            pending.reply = jsonFromKds;
            pending.latch.countDown();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static final class ReplyAction {
        @SerializedName("id_action")
        long actionId;
    }
}
