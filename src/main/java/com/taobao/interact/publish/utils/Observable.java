/*
 * A single shared registry of screens that notifyObservers calls.
 */
package com.taobao.interact.publish.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker screens that are open; notifyObservers tells each of them that the choice is done.
 */
public class Observable {

    private static final Observable INSTANCE = new Observable();

    private final List<Observer> mObservers = new ArrayList<Observer>();

    public static Observable getInstance() {
        return INSTANCE;
    }

    public synchronized void addObserver(Observer observer) {
        // Adding a screen that is already registered does nothing, so it is never called twice per
        // notification.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void deleteObserver(Observer observer) {
        mObservers.remove(observer);
    }

    public void notifyObservers() {
        List<Observer> observers;
        synchronized (this) {
            // The list is copied under the lock and the observers are called outside it. An
            // observer can therefore remove itself inside updata without breaking the loop.
            observers = new ArrayList<Observer>(mObservers);
        }
        for (Observer observer : observers) {
            observer.updata();
        }
    }
}
