/*
 * Holds deferred teleports in arrival order, at most one per player and at most capacity in total.
 * offer checks for duplicates before checking capacity, so an already queued player gets DUPLICATE
 * even when the queue is full. poll returns null when the queue is empty.
 */
package com.belranor.minetp.manager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

/** Bounded, duplicate-free FIFO queue for deferred teleports. */
public final class TeleportRequestQueue {
    public record Request(UUID playerId, String key) {}

    public enum Admission { ADDED, DUPLICATE, FULL }

    private final Deque<Request> requests = new ArrayDeque<>();
    private final int capacity;

    public TeleportRequestQueue(int capacity) {
        if (capacity < 1) throw new IllegalArgumentException("Queue capacity must be positive");
        this.capacity = capacity;
    }

    public Admission offer(UUID playerId, String key) {
        // Linear scan; the key is not compared, so a second request from the same player with
        // another key is refused.
        if (requests.stream().anyMatch(request -> request.playerId().equals(playerId))) {
            return Admission.DUPLICATE;
        }
        if (requests.size() >= capacity) return Admission.FULL;
        requests.addLast(new Request(playerId, key));
        return Admission.ADDED;
    }

    public Request poll() {
        return requests.pollFirst();
    }

    public boolean isEmpty() {
        return requests.isEmpty();
    }

    public void cancel(UUID playerId) {
        requests.removeIf(request -> request.playerId().equals(playerId));
    }

    public void clear() {
        requests.clear();
    }
}
