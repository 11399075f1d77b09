/*
 * Forwards each value it observes to its own observers, so one event source can feed another.
 */
package ch.beekeeper.sdk.core.util;

public class EventPipe<T> extends EventSource<T> implements EventSource.Observer<T> {
    @Override
    public void on(T t) {
        notifyObservers(t);
    }
}
