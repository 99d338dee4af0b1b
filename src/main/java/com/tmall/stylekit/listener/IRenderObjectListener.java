package com.tmall.stylekit.listener;

/**
 * Told when a renderer starts on an object, applies each attribute of its style, and finishes.
 */
public interface IRenderObjectListener {
    void renderObjectStart(Object object);

    void renderObjectAttribute(Object object, String key, Object value);

    void renderObjectFinish(Object object);
}
