/*
 * Keeps a list of change listeners and calls each one when notifyChangeListeners runs. The data
 * classes in this package extend it.
 */
package ch.beekeeper.sdk.ui.data;

import ch.beekeeper.sdk.core.listeners.DataChangedListener;

import java.util.ArrayList;

public abstract class ObservableData {
	private ArrayList<DataChangedListener> listeners = new ArrayList<>();

	public DataChangedListener addChangeListener(DataChangedListener listener) {
		listeners.add(listener);
		return listener;
	}

	public void removeChangeListener(DataChangedListener listener) {
		listeners.remove(listener);
	}

	public void removeAllChangeListeners() {
		listeners.clear();
	}

	public void notifyChangeListeners() {
		// Iterating over a copy lets a listener add or remove listeners during its callback
		// without a ConcurrentModificationException.
		ArrayList<DataChangedListener> copy = new ArrayList<>(listeners);
		for (DataChangedListener listener : copy) {
			listener.dataChanged();
		}
	}
}
