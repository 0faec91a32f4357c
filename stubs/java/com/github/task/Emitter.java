// Stand-in for the author's helper library com.github.task, written from the app's callers.
package com.github.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands what a task emits to its subscriber on the main thread, in the order emitted. Every call
 * is passed on, also after onError or onComplete.
 */
public class Emitter<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Subscriber<T> subscriber;

    Emitter(Subscriber<T> subscriber) {
        this.subscriber = subscriber;
    }

    public void onNext(final T value) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                subscriber.onNext(value);
            }
        });
    }

    public void onError(final TaskException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                subscriber.onError(e);
            }
        });
    }

    public void onComplete() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                subscriber.onComplete();
            }
        });
    }
}
