/*
 * A thin wrapper over one StringBuilder. Each append returns this for chaining, and toString
 * returns the text built so far.
 */
package com.alibaba.doraemon.performance;

/**
 * A string builder that one thread reuses for its log lines (see DDStringBuilderProxy).
 */
public class DDStringBuilder {
    /**
     * Starts with room for 256 characters and is reused rather than replaced, so its buffer keeps
     * any growth.
     */
    private final StringBuilder sb = new StringBuilder(256);

    public DDStringBuilder append(String s) {
        sb.append(s);
        return this;
    }

    public DDStringBuilder append(char c) {
        sb.append(c);
        return this;
    }

    public DDStringBuilder append(int i) {
        sb.append(i);
        return this;
    }

    public DDStringBuilder append(long l) {
        sb.append(l);
        return this;
    }

    public DDStringBuilder append(Object o) {
        sb.append(o);
        return this;
    }

    /**
     * Package-private: setLength(0) empties the text but keeps the capacity, and only code in this
     * package can call it.
     */
    void clear() {
        sb.setLength(0);
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
