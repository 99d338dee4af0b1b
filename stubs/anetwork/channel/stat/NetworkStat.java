/*
 * Stand-in for the network layer's per-host counters; reset clears the counters of one name.
 */
package anetwork.channel.stat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkStat {

    private static final NetworkStat INSTANCE = new NetworkStat();

    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<String, AtomicInteger>();

    public static NetworkStat getNetworkStat() {
        return INSTANCE;
    }

    public void count(String name) {
        AtomicInteger c = counts.get(name);
        if (c == null) {
            counts.put(name, c = new AtomicInteger());
        }
        c.incrementAndGet();
    }

    public void reset(String name) {
        if (name != null) {
            counts.remove(name);
        }
    }
}
