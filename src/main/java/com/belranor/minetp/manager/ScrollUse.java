/*
 * Tracks, in a caller-owned map keyed by player id, which hand a player may use to activate a
 * scroll and until when. begin overwrites any earlier claim, active removes an expired claim when
 * it is looked up, and prune sweeps out every expired claim at once.
 */
package com.belranor.minetp.manager;

import java.util.Map;
import java.util.UUID;

import net.minecraft.world.InteractionHand;

/** Time-bounded ownership of the hand that is allowed to activate a scroll. */
public final class ScrollUse {
    /**
     * expiresAtMillis is an absolute deadline in the caller's time base, set by begin to now plus
     * the TTL.
     */
    public record Session(InteractionHand hand, long expiresAtMillis) {}

    /** Thirty seconds until an unfinished scroll-use claim expires. */
    public static final long TTL_MILLIS = 30_000L;

    private ScrollUse() {}

    public static void begin(Map<UUID, Session> sessions, UUID player, InteractionHand hand,
            long now, long ttlMillis) {
        sessions.put(player, new Session(hand, now + ttlMillis));
    }

    public static InteractionHand active(Map<UUID, Session> sessions, UUID player, long now) {
        Session session = sessions.get(player);
        if (session == null) return null;
        // Expiry is inclusive: begun at 1000 with a 30000 TTL, the claim is gone at now 31000.
        if (now >= session.expiresAtMillis()) {
            sessions.remove(player);
            return null;
        }
        return session.hand();
    }

    public static void end(Map<UUID, Session> sessions, UUID player) {
        sessions.remove(player);
    }

    public static void prune(Map<UUID, Session> sessions, long now) {
        sessions.values().removeIf(session -> now >= session.expiresAtMillis());
    }

    public static void clear(Map<UUID, Session> sessions) {
        sessions.clear();
    }
}
