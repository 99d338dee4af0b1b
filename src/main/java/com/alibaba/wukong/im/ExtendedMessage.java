/*
 * A MessageImpl subclass whose final doAfter forwards to onCreateMessage, an empty hook for
 * subclasses to override.
 */
package com.alibaba.wukong.im;

public class ExtendedMessage extends MessageImpl {
    private static final long serialVersionUID = -2481310440884347921L;

    @Override
    protected final void doAfter() {
        onCreateMessage();
    }

    public void onCreateMessage() {
    }
}
