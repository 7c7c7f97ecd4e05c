package com.ixraren.protocols.msgmodle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Publishes messages to its observers; notifyObservers sends only after setChanged, once per call
 * to it.
 */
public class Observable {

    private final CopyOnWriteArrayList<BaseObserverManager> observers = new CopyOnWriteArrayList<>();
    private volatile boolean changed;

    public void addObserver(BaseObserverManager observer) {
        if (observer != null) {
            observers.addIfAbsent(observer);
        }
    }

    public void setChanged() {
        changed = true;
    }

    public void notifyObservers(Msg msg) {
        if (!changed) {
            return;
        }
        changed = false;
        for (BaseObserverManager observer : observers) {
            observer.update(this, msg);
        }
    }
}
