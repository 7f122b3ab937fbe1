/*
 * Holds scored items in insertion order with the time each was added. add trims by count from the
 * oldest end, while getBest and getLatest first drop entries past the age limit. All public
 * methods lock the buffer, so one thread may add while another reads.
 */
package com.qualevik.sdk.face;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last items of a capture with their scores: at most size items, and none older than
 * maxAgeMillis (no age limit when it is negative). getBest gives the best scored one.
 */
public class ScoreBuffer<T> {

    private static class Entry<T> {
        final T item;
        final float score;
        final long time = System.currentTimeMillis();

        Entry(T item, float score) {
            this.item = item;
            this.score = score;
        }
    }

    public final int size;
    public final long maxAgeMillis;
    private final List<Entry<T>> entries = new ArrayList<>();

    public ScoreBuffer(int size, long maxAgeMillis) {
        this.size = size;
        this.maxAgeMillis = maxAgeMillis;
    }

    public synchronized void add(T item, float score) {
        entries.add(new Entry<>(item, score));
        // Example: with size 3, adding a fourth item removes the first; with size 0, nothing is
        // kept.
        while (entries.size() > size) {
            entries.remove(0);
        }
    }

    private void dropOld() {
        if (maxAgeMillis >= 0) {
            long now = System.currentTimeMillis();
            // Entries are in time order, so removal from the front stops at the first entry that
            // is young enough.
            while (!entries.isEmpty() && now - entries.get(0).time > maxAgeMillis) {
                entries.remove(0);
            }
        }
    }

    public synchronized T getBest() {
        return getBest(false);
    }

    /** The best scored item; with remove set it is taken out of the buffer. */
    public synchronized T getBest(boolean remove) {
        dropOld();
        Entry<T> best = null;
        for (Entry<T> e : entries) {
            // The strict > keeps the earliest of equal scores.
            if (best == null || e.score > best.score) {
                best = e;
            }
        }
        if (best == null) {
            return null;
        }
        if (remove) {
            entries.remove(best);
        }
        return best.item;
    }

    public synchronized T getLatest() {
        dropOld();
        return entries.isEmpty() ? null : entries.get(entries.size() - 1).item;
    }

    public synchronized void clear() {
        entries.clear();
    }
}
