/*
 * Tests ScrollUse, which keeps one session per player in a caller-supplied map. begin(sessions,
 * player, hand, now, duration) stores the hand and its expiry, active returns the hand or null,
 * and prune drops sessions that have expired.
 */
package com.belranor.minetp.manager;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;

class ScrollUseTest {
    private final Map<UUID, ScrollUse.Session> sessions = new HashMap<>();
    private final UUID player = UUID.randomUUID();

    @Test
    void sessionIsActiveUntilJustBeforeExpiresAtAndBeginReplacesIt() {
        ScrollUse.begin(sessions, player, InteractionHand.MAIN_HAND, 0, 100);
        // Had the first session been kept, it would have ended at 100; the OFF_HAND result at 149
        // shows that the second begin replaced it and set the end to 50 + 100.
        ScrollUse.begin(sessions, player, InteractionHand.OFF_HAND, 50, 100);
        assertEquals(InteractionHand.OFF_HAND, ScrollUse.active(sessions, player, 149));
        assertNull(ScrollUse.active(sessions, player, 150));
        // The lookup at 150 that found the session expired also removed it from the map.
        assertTrue(sessions.isEmpty());
    }

    @Test
    void pruneRemovesOnlyExpiredSessions() {
        UUID other = UUID.randomUUID();
        ScrollUse.begin(sessions, player, InteractionHand.MAIN_HAND, 0, 100);
        ScrollUse.begin(sessions, other, InteractionHand.MAIN_HAND, 50, 100);
        // At 100 the first session, started at 0, has reached its end, while the other, started at
        // 50, runs until 150.
        ScrollUse.prune(sessions, 100);
        assertEquals(java.util.Set.of(other), sessions.keySet());
    }
}
