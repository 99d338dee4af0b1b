package com.taobao.phenix.intf.event;

/**
 * Listener of one kind of Phenix event; the return value tells whether it was handled.
 */
public interface IPhenixListener<T extends PhenixEvent> {
    boolean onHappen(T event);
}
