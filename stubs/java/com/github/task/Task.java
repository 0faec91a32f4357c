// Stand-in for the author's helper library com.github.task, written from the app's callers.
package com.github.task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs a {@link TaskPerform} on a background thread once subscribed; the subscriber gets the
 * emitted values on the main thread. An exception thrown by perform reaches the subscriber as
 * onError.
 */
public class Task<T> {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "task");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final TaskPerform<T> perform;

    private Task(TaskPerform<T> perform) {
        this.perform = perform;
    }

    public static <T> Task<T> start(TaskPerform<T> perform) {
        return new Task<>(perform);
    }

    public void subscribe(Subscriber<T> subscriber) {
        final Emitter<T> emitter = new Emitter<>(subscriber);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    perform.perform(emitter);
                } catch (Exception e) {
                    emitter.onError(e instanceof TaskException ? (TaskException) e : new TaskException(e.getMessage()));
                }
            }
        });
    }
}
