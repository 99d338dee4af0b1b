/*
 * Stand-in for the network layer's TLS callback (the local stand-in speaks plain HTTP).
 */
package anetwork.channel.ssl;

public interface ISslCallback {
}
