package com.caltezo.okex.ui.market.kline.library.path;

import java.util.ArrayList;

/**
 * Sends change notifications to registered listeners, always passing the source given at
 * construction.
 */
public class Observable {

    private final ArrayList<Listener> listeners = new ArrayList<>();
    private final Object source;

    public Observable(Object source) {
        this.source = source;
    }

    /**
     * Add a listener to be notified when the value is changed
     *
     * @param listener listener to be added
     */
    public void addListener(Listener listener) {
        // A listener added twice is kept once, so it is notified only once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean hasListeners() {
        return listeners.size() > 0;
    }

    /**
     * Notify the listeners about the value change
     */
    public void notifyListeners(Object arg) {
        // The size is read again on each pass, so a listener added during notification is called
        // in the same pass.
        for (int i =0; i < listeners.size(); i++) {
            listeners.get(i).onChanged(source, arg);
        }
    }


    /**
     * Interface for listeners that receive value change notification
     */
    public interface Listener {
        void onChanged(Object source, Object arg);
    }
}
