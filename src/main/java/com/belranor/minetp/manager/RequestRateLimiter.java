/*
 * Applies a sliding-window limit over a caller-owned map from player id to request timestamps,
 * oldest first. allow drops expired stamps and records the new one only when under the cap; prune
 * does the same expiry for every player and removes emptied deques.
 */
package com.belranor.minetp.manager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.UUID;

/** Sliding-window request rate limiting keyed by player. */
public final class RequestRateLimiter {
    private RequestRateLimiter() {}

    public static boolean allow(Map<UUID, Deque<Long>> history, UUID player, long now,
            long windowMillis, int maxRequests) {
        Deque<Long> times = history.computeIfAbsent(player, ignored -> new ArrayDeque<>());
        // A stamp exactly windowMillis old counts as expired: window 1000, stamps 0 and 500, now
        // 1000 leaves only 500.
        while (!times.isEmpty() && now - times.peekFirst() >= windowMillis) {
            times.removeFirst();
        }
        if (times.size() >= maxRequests) {
            return false;
        }
        times.addLast(now);
        return true;
    }

    public static void clear(Map<UUID, Deque<Long>> history) {
        history.clear();
    }

    public static void prune(Map<UUID, Deque<Long>> history, long now, long windowMillis) {
        history.values().removeIf(times -> {
            while (!times.isEmpty() && now - times.peekFirst() >= windowMillis) {
                times.removeFirst();
            }
            return times.isEmpty();
        });
    }
}
