/*
 * Stand-in for the network layer's request body source: read fills the buffer until isCompleted.
 */
package anetwork.channel;

public interface IBodyHandler {

    boolean isCompleted();

    int read(byte[] buffer);
}
