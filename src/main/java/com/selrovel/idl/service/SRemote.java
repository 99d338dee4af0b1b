package com.selrovel.idl.service;

/**
 * Marks a remote service interface that ServiceFactory may proxy.
 */
public interface SRemote {
}
