package com.selrovel.idl.service;

/**
 * Marks an RPC client interface that ServiceFactory may proxy.
 */
public interface SClient {
}
