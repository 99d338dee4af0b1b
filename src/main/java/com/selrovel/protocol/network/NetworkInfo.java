/*
 * Describes a network connection as a kind with a short text label, plus a mutable state record
 * that holds its name, a connected flag and a counter.
 */
package com.selrovel.protocol.network;

import java.util.concurrent.atomic.AtomicInteger;

public class NetworkInfo {
    public static class NetworkState {
        public NetworkType type;
        public String name;

        public boolean connected;
        /**
         * Kept atomic so that incrementCount and resetCount can be called from different threads
         * without losing updates; after a reset, the next incrementCount returns 1.
         */
        private AtomicInteger counter = new AtomicInteger();

        public NetworkState(NetworkType type, String name) {
            this.type = type;
            this.name = name;
        }

        public int incrementCount() {
            return counter.incrementAndGet();
        }

        public void resetCount() {
            counter.set(0);
        }

        @Override
        public String toString() {
            return "State{" +
                    "type='" + type.label + '\'' +
                    ", name='" + name + '\'' +
                    ", connected=" + connected +
                    '}';
        }
    }

    public enum NetworkType {
        WIFI("wifi"),
        _2G("2G"),
        _3G("3G"),
        _4G("4G"),
        OTHER("Other"),
        NONE("None");

        public String label;

        NetworkType(String label) {
            this.label = label;
        }

        /**
         * Compares against each label exactly and with case, so an unknown or null label yields
         * NONE instead of throwing; for example "WiFi" gives NONE because the stored label is
         * "wifi".
         */
        public static NetworkType fromLabel(String label) {
            for (NetworkType t : values()) {
                if (t.label.equals(label)) {
                    return t;
                }
            }
            return NetworkType.NONE;
        }
    }
}
