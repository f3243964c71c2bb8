/*
 * Tests RequestRateLimiter, where allow(history, player, now, window, max) allows at most max
 * calls for a player inside the time window and records only the calls it allows. prune removes
 * the players whose recorded calls have all expired.
 */
package com.belranor.minetp.manager;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class RequestRateLimiterTest {
    private final Map<UUID, Deque<Long>> history = new HashMap<>();
    private final UUID player = UUID.randomUUID();

    @Test
    void windowExpiresAndRejectedCallsRecordNothing() {
        // The arguments are the current time, a 1000-unit window and a limit of 2 calls.
        assertTrue(RequestRateLimiter.allow(history, player, 0, 1000, 2));
        assertTrue(RequestRateLimiter.allow(history, player, 500, 1000, 2));
        assertFalse(RequestRateLimiter.allow(history, player, 900, 1000, 2));
        // The call rejected at 900 was not recorded, so only the calls at 0 and 500 remain.
        assertEquals(2, history.get(player).size());
        // At 1000 the call at 0 is exactly one window old and no longer counts, which leaves only
        // 500 and allows this call.
        assertTrue(RequestRateLimiter.allow(history, player, 1000, 1000, 2));
        // At 1499 the calls at 500 and 1000 are both still inside the window, so the limit of 2 is
        // reached.
        assertFalse(RequestRateLimiter.allow(history, player, 1499, 1000, 2));
    }

    @Test
    void pruneDropsOnlyPlayersWhoseHistoryEmptied() {
        UUID recent = UUID.randomUUID();
        RequestRateLimiter.allow(history, player, 0, 1000, 2);
        RequestRateLimiter.allow(history, recent, 600, 1000, 2);
        // At time 1000 with window 1000, the single call at 0 has expired and its player is
        // removed, while the call at 600 keeps the other player.
        RequestRateLimiter.prune(history, 1000, 1000);
        assertEquals(java.util.Set.of(recent), history.keySet());
    }
}
