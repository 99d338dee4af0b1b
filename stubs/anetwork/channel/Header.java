/*
 * Stand-in for the network layer's request header.
 */
package anetwork.channel;

public interface Header {

    String getName();

    String getValue();
}
