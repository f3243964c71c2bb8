/*
 * Tests TeleportRequestQueue, a bounded first-in-first-out queue of (player, key) requests that
 * holds at most one request per player. offer reports the outcome as an Admission, the duplicate
 * check comes before the capacity check, and cancel frees the player's slot.
 */
package com.belranor.minetp.manager;

import static org.junit.jupiter.api.Assertions.*;

import com.belranor.minetp.manager.TeleportRequestQueue.Admission;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class TeleportRequestQueueTest {
    @Test
    void duplicateIsReportedBeforeFullAndOrderIsFifo() {
        UUID a = UUID.randomUUID(), b = UUID.randomUUID(), c = UUID.randomUUID();
        TeleportRequestQueue queue = new TeleportRequestQueue(2);
        assertEquals(Admission.ADDED, queue.offer(a, "k1"));
        assertEquals(Admission.ADDED, queue.offer(b, "k2"));
        // The duplicate check is per player, so the new key k3 does not matter; DUPLICATE is
        // reported even though the queue is full.
        assertEquals(Admission.DUPLICATE, queue.offer(a, "k3"));
        // Player c is new, but the capacity of 2 is reached.
        assertEquals(Admission.FULL, queue.offer(c, "k3"));
        assertEquals(new TeleportRequestQueue.Request(a, "k1"), queue.poll());
        assertEquals(new TeleportRequestQueue.Request(b, "k2"), queue.poll());
        assertTrue(queue.isEmpty());
    }

    @Test
    void cancelRemovesThePlayersRequest() {
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        TeleportRequestQueue queue = new TeleportRequestQueue(2);
        queue.offer(a, "k1");
        queue.offer(b, "k2");
        queue.cancel(a);
        // After a's request is cancelled, a's new request is accepted and queues behind b, which
        // comes out first.
        assertEquals(Admission.ADDED, queue.offer(a, "k3"));
        assertEquals("k2", queue.poll().key());
    }

    @Test
    void capacityBelowOneIsRejected() {
        // A capacity of 0 is refused in the constructor, so a queue always holds at least one
        // request.
        assertThrows(IllegalArgumentException.class, () -> new TeleportRequestQueue(0));
    }
}
