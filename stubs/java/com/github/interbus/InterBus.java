// Stand-in for the author's helper library com.github.interbus, written from the app's callers.
package com.github.interbus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Event bus keyed by the subscriber object. An event goes to every callback registered for its
 * exact class, in the order of registration, on the main thread: at once when posted on the main
 * thread, otherwise through the main Looper. {@link #unSubscribe(Object)} removes all callbacks
 * of a subscriber (the base screens call it on destroy).
 */
public class InterBus {

    private static final InterBus INSTANCE = new InterBus();

    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private InterBus() {
    }

    public static InterBus get() {
        return INSTANCE;
    }

    /**
     * Adds a callback for the event type to the subscriber.
     */
    public synchronized <T> void setEvent(Object subscriber, Class<T> type, BusCallback<T> callback) {
        subscriptions.add(new Subscription(subscriber, type, callback));
    }

    /**
     * Sets the one callback of the subscriber for the event type, replacing an earlier one.
     */
    public synchronized <T> void setEventSingle(Object subscriber, Class<T> type, BusCallback<T> callback) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            Subscription s = subscriptions.get(i);
            if (s.subscriber == subscriber && s.type == type) {
                subscriptions.remove(i);
            }
        }
        subscriptions.add(new Subscription(subscriber, type, callback));
    }

    /**
     * Removes every callback of the subscriber.
     */
    public synchronized void unSubscribe(Object subscriber) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i).subscriber == subscriber) {
                subscriptions.remove(i);
            }
        }
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object event) {
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (Subscription s : subscriptions) {
                if (s.type == event.getClass()) {
                    targets.add(s);
                }
            }
        }
        for (Subscription s : targets) {
            // A callback run earlier in this loop may have unsubscribed this one.
            synchronized (this) {
                if (!subscriptions.contains(s)) {
                    continue;
                }
            }
            ((BusCallback<Object>) s.callback).accept(event);
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Class<?> type;
        final BusCallback<?> callback;

        Subscription(Object subscriber, Class<?> type, BusCallback<?> callback) {
            this.subscriber = subscriber;
            this.type = type;
            this.callback = callback;
        }
    }
}
