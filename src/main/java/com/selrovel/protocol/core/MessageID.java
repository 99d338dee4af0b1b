package com.selrovel.protocol.core;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Identifies a message and its answer: an id plus a send sequence that grows on each resend. On
 * the wire it is the "mid" header, "id seq".
 */
public final class MessageID {
    private static final AtomicLong sCounter = new AtomicLong();
    private static final String sPrefix = Long.toHexString(UUID.randomUUID().getMostSignificantBits() & 0xFFFFFFL);

    private final String id;
    private int seq;

    public MessageID(String id, int seq) {
        this.id = id;
        this.seq = seq;
    }

    public static MessageID newMid() {
        return new MessageID(genMid(), 0);
    }

    /**
     * A new id, unique in this process and unlikely to repeat across processes.
     */
    public static String genMid() {
        return sPrefix + Long.toHexString(System.currentTimeMillis() & 0xFFFFFFFFFFL) + sCounter.incrementAndGet();
    }

    /**
     * Reads "id seq" (a missing seq is 0); null for a null or blank value.
     */
    public static MessageID parse(String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        String[] parts = value.trim().split(" ");
        int seq = 0;
        if (parts.length > 1) {
            try {
                seq = Integer.parseInt(parts[1]);
            } catch (NumberFormatException ignored) {
            }
        }
        return new MessageID(parts[0], seq);
    }

    public String getId() {
        return id;
    }

    public int getSeq() {
        return seq;
    }

    public synchronized int increment() {
        return ++seq;
    }

    @Override
    public String toString() {
        return id + " " + seq;
    }
}
