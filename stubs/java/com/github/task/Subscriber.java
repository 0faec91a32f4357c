// Stand-in for the author's helper library com.github.task, written from the app's callers.
package com.github.task;

/**
 * Receives a task's results on the main thread.
 */
public abstract class Subscriber<T> {

    public abstract void onNext(T t);

    public void onError(TaskException e) {
    }

    public void onComplete() {
    }
}
