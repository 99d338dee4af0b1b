package com.tmall.stylekit.listener;

/**
 * Loads skin resources and tells its observers when they change.
 */
public interface IResourceLoader {
    void attach(IResourceUpdate observer);

    void detach(IResourceUpdate observer);

    void notifyResourceUpdate();
}
