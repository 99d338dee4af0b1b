/*
 * Stand-in for the connection layer's strategy centre: with no dispatch server, a host is reached
 * directly over HTTP on port 80 (the app's hosts are settings that point at this machine).
 */
package anet.channel.strategy;

import java.util.ArrayList;
import java.util.List;

import anet.channel.entity.ConnType;

public class StrategyCenter {

    private static final StrategyCenter INSTANCE = new StrategyCenter();

    public static StrategyCenter getInstance() {
        return INSTANCE;
    }

    public List<IConnStrategy> getConnStrategyListByHost(final String host) {
        List<IConnStrategy> list = new ArrayList<IConnStrategy>();
        list.add(new IConnStrategy() {
            @Override
            public ConnType getConnType() {
                return ConnType.HTTP;
            }

            @Override
            public String toString() {
                return "{" + host + ":80 http}";
            }
        });
        return list;
    }
}
