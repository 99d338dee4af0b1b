/*
 * Keeps the per-category factory lists of the concrete managers ordered by priority. addFactory
 * clamps the priority, ignores a factory equal to one already listed, appends the new pair and
 * re-sorts in ascending order, so the highest priority ends up last.
 */
package com.taobao.android.detail.sdk.factory.manager;

import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class AbsFactoryManager<T> {

    public static final int MAX_PRIORITY = 10;
    public static final int MIN_PRIORITY = 1;
    public static final int NORM_PRIORITY = 5;

    protected FactoryComparator mFactoryComparator = new FactoryComparator();

    protected <E> void addFactory(E factory, int priority, ArrayList<Pair<Integer, E>> set) {
        if (factory != null && set != null) {
            // Clamping keeps every stored priority within 1 to 10, so 15 becomes 10 and 0 becomes
            // 1. This also keeps the comparator's subtraction far from overflow.
            if (priority > MAX_PRIORITY) {
                priority = MAX_PRIORITY;
            } else if (priority < MIN_PRIORITY) {
                priority = MIN_PRIORITY;
            }
            // a factory that is already registered is not added again
            for (Pair<Integer, E> pair : set) {
                if (factory.equals(pair.second)) {
                    return;
                }
            }
            set.add(Pair.create(priority, factory));
            // Collections.sort is stable, so factories with equal priority keep their registration
            // order.
            Collections.sort(set, mFactoryComparator);
        }
    }

    public abstract void registerFactory(T factory, int priority);

    private static class FactoryComparator implements Serializable, Comparator<Pair<Integer, ?>> {

        @Override
        public int compare(Pair<Integer, ?> lhs, Pair<Integer, ?> rhs) {
            // The result is negative when lhs has the lower priority, so the list runs from lowest
            // to highest.
            return lhs.first - rhs.first;
        }
    }
}
