package com.alibaba.doraemon.performance;

/**
 * Hands each thread its own builder, emptied, so that logging makes no new builder per line.
 */
public final class DDStringBuilderProxy {
    private static final ThreadLocal<DDStringBuilder> sBuilder = new ThreadLocal<DDStringBuilder>() {
        @Override
        protected DDStringBuilder initialValue() {
            return new DDStringBuilder();
        }
    };

    private DDStringBuilderProxy() {
    }

    public static DDStringBuilder getDDStringBuilder() {
        DDStringBuilder builder = sBuilder.get();
        builder.clear();
        return builder;
    }
}
