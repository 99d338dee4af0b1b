/*
 * Stand-in for the connection layer's connection kinds; the stand-ins connect over plain HTTP.
 */
package anet.channel.entity;

public class ConnType {

    public static final ConnType HTTP = new ConnType("http", false);
    public static final ConnType HTTPS = new ConnType("https", false);
    public static final ConnType SPDY = new ConnType("spdy", false);
    public static final ConnType SPDY_CDN = new ConnType("spdy_cdn", true);

    private final String name;
    private final boolean cdn;

    private ConnType(String name, boolean cdn) {
        this.name = name;
        this.cdn = cdn;
    }

    public boolean isCdn() {
        return cdn;
    }

    @Override
    public String toString() {
        return name;
    }
}
