package ch.beekeeper.sdk.core.util;

import java.util.ArrayList;

/*
 * EventSource is event system similar to Android's android.databinding.Observable that:
 * - does not keep any Android references
 * - add returns a Destroyable that removes the subscription
 */
public class EventSource<T> {
    private final ArrayList<Observer<T>> observers;

    /**
     * Callback invoked with each notified value.
     */
    public interface Observer<T> {
        void on(T object);
    }

    public EventSource() {
        observers = new ArrayList<>();
    }

    /**
     * Adds the specified observer to the list of observers. Then calls the observer with the specified value.
     * Also returns a Destroyable that can be used to remove the subscription.
     *
     * @param observer The observer to add.
     * @return A Destroyable that can be used to remove the subscription.
     */
    public Destroyable bind(T value, final Observer<T> observer) {
        // The observer is registered before it is called, so an event fired during that first call
        // reaches it too.
        Destroyable destroyable = add(observer);
        observer.on(value);
        return destroyable;
    }

    /**
     * Adds the specified observer to the list of observers. Also returns a Destroyable that can
     * be used to remove the subscription.
     *
     * @param observer The observer to add.
     * @return A Destroyable that can be used to remove the subscription.
     */
    public Destroyable add(final Observer<T> observer) {
        // The same observer may be added twice and will then be notified twice per event; remove
        // drops only one entry.
        observers.add(observer);
        return new Destroyable() {
            @Override
            public void destroy() {
                // Removes only the first matching entry, so destroying twice can remove a second
                // registration of the same observer.
                EventSource.this.remove(observer);
            }
        };
    }

    /**
     * Notifies all attached observers with the specified object.
     *
     * @param object The object to notify the observers with.
     */
    public void notifyObservers(T object) {
        // We need to copy observers to handle the case when one observers removes itself from the pipe while
        // another observer is notified.
        ArrayList<Observer<T>> _observers = new ArrayList<>(observers);

        // Iterates the snapshot, so observers added during notification wait for the next event
        // and removed ones still get this one.
        for (Observer<T> observer : _observers) {
            observer.on(object);
        }
    }

    /**
     * Removes the specified observer from the list of observers.
     *
     * @param observer The observer to remove.
     */
    public void remove(final Observer<T> observer) {
        observers.remove(observer);
    }

    public void removeAll() {
        observers.clear();
    }
}
