/*
 * Stand-in for one way of connecting to a host: where and how.
 */
package anet.channel.strategy;

import anet.channel.entity.ConnType;

public interface IConnStrategy {

    ConnType getConnType();
}
