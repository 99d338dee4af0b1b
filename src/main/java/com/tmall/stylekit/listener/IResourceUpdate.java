package com.tmall.stylekit.listener;

/**
 * Told when the skin's resources change.
 */
public interface IResourceUpdate {
    void onResourceUpdate();
}
