package com.alibaba.doraemon;

/**
 * The order in which queued tasks and requests run: IMMEDIATE first, LOW last.
 */
public enum Priority {
    LOW, NORMAL, HIGH, IMMEDIATE
}
