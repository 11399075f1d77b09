/*
 * Wraps listener registration in Restartable objects, so a caller can switch a subscription on and
 * off with start and stop. Each attach overload captures a source and a listener; start registers
 * the listener and stop removes it. The two data-holder overloads also fire a change notification
 * as soon as start runs, so a listener attached late still sees the current state.
 */
package ch.beekeeper.sdk.ui.utils;

import android.support.v7.widget.RecyclerView;

import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.core.util.Restartable;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.data.SingleItemData;

public class RestarterUtil {
    public static Restartable attach(final ListData<?> data, final DataChangedListener listener) {
        return new Restartable() {
            @Override
            public void start() {
                data.addChangeListener(listener);
                data.notifyChangeListeners();
            }

            @Override
            public void stop() {
                data.removeChangeListener(listener);
            }
        };
    }

    public static Restartable attach(final SingleItemData<?> data, final DataChangedListener listener) {
        return new Restartable() {
            @Override
            public void start() {
                data.addChangeListener(listener);
                data.notifyChangeListeners();
            }

            @Override
            public void stop() {
                data.removeChangeListener(listener);
            }
        };
    }

    /**
     * Unlike the data overloads, no initial event is fired here; the listener only hears about
     * scrolls that happen after start.
     */
    public static Restartable attach(final RecyclerView list, final RecyclerView.OnScrollListener scrollListener) {
        return new Restartable() {
            @Override
            public void start() {
                list.addOnScrollListener(scrollListener);
            }

            @Override
            public void stop() {
                list.removeOnScrollListener(scrollListener);
            }
        };
    }

    /**
     * Generic over the event type T, so the observer and the source must agree on that type at
     * compile time.
     */
    public static <T> Restartable attach(final EventSource<T> source, final EventSource.Observer<T> observer) {
        return new Restartable() {
            @Override
            public void start() {
                source.add(observer);
            }

            @Override
            public void stop() {
                source.remove(observer);
            }
        };
    }
}
