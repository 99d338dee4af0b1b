/*
 * Stand-in for the network layer's speed classes.
 */
package anetwork.channel.monitor.speed;

public enum NetworkSpeed {
    Slow, Fast
}
