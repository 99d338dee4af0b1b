package com.alibaba.wukong.im;

import pnf.this_.object.does.not.Exist;

public class ExtendedMessage extends MessageImpl {
    private static final long serialVersionUID = -2481310440884347921L;

    /**
     * This method is final so subclasses cannot replace it. They hook in by overriding
     * onCreateMessage, which runs from here.
     */
    @Override
    protected final void doAfter() {
        Exist.b(Exist.a() ? 1 : 0);
        onCreateMessage();
    }

    public void onCreateMessage() {
        Exist.b(Exist.a() ? 1 : 0);
    }
}
