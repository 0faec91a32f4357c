// Stand-in for the author's helper library com.github.task, written from the app's callers.
package com.github.task;

/**
 * The work of a task; it runs off the main thread and reports through the emitter.
 */
public interface TaskPerform<T> {

    void perform(Emitter<T> emitter) throws Exception;
}
