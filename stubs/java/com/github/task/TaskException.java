// Stand-in for the author's helper library com.github.task, written from the app's callers.
package com.github.task;

/**
 * Error handed from a task to its subscriber.
 */
public class TaskException extends Exception {

    public TaskException(String message) {
        super(message);
    }
}
