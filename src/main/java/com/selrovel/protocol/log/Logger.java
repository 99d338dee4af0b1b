/*
 * Declares the SDK's logging calls. The default methods are varargs overloads that route to the
 * matching format or cause method, so an implementation only has to provide the eight abstract
 * ones.
 */
package com.selrovel.protocol.log;

/**
 * The SDK's log. The format methods take String.format arguments.
 */
public interface Logger {
    void debug(String log);

    void debugFormat(String log, Object... obj);

    void warn(String log);

    void info(String log);

    void error(String log);

    void errorWithCause(String log, Throwable e);

    void warnFormat(String log, Object... obj);

    void infoFormat(String log, Object... obj);

    default void debug(String log, Object... obj) {
        debugFormat(log, obj);
    }

    default void info(String log, Object... obj) {
        infoFormat(log, obj);
    }

    default void warn(String log, Object... obj) {
        warnFormat(log, obj);
    }

    /**
     * Verbose has no level of its own and is logged at debug level.
     */
    default void verbose(String log, Object... obj) {
        debugFormat(log, obj);
    }

    default void error(String log, Throwable e) {
        errorWithCause(log, e);
    }
}
