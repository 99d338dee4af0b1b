/*
 * A product event with the ids PRODUCT_ON and PRODUCT_OFF; the constructor is private, so callers
 * build instances through create.
 */
package com.taobao.taolive.ui.event;

public class ProductEvent extends BaseEvent {
    public static final int PRODUCT_ON = 0;
    public static final int PRODUCT_OFF = 1;

    private ProductEvent(int evenId) {
        super(evenId);
    }

    public static ProductEvent create(int eventId) {
        return new ProductEvent(eventId);
    }

}
