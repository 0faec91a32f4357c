// Stand-in for the author's helper library com.github.interbus, written from the app's callers.
package com.github.interbus;

/**
 * Receives the events of one type on the main thread.
 */
public interface BusCallback<T> {

    void accept(T event);
}
