/*
 * Presents a replaceable inner ListData as this list. Counts, items and update handles come from
 * the current inner list, and its change events are re-sent to this wrapper's own listeners, so
 * observers stay attached while the source is swapped.
 */
package ch.beekeeper.sdk.ui.data;

import android.support.annotation.Nullable;

import ch.beekeeper.sdk.core.listeners.DataChangedListener;

public class ListDataWrapper<T> extends ListData<T> {

	private ListData<T> data;

	public ListDataWrapper() {
	}

	public ListDataWrapper(ListData<T> data) {
		setData(data);
	}

	@Override
    public T getItem(int position) {
		return data.getItem(position);
    }

    @Override
	public int getCount() {
		// With no inner list the count is 0, so callers that check getCount first never reach
		// getItem.
		return data == null ? 0 : data.getCount();
	}

	/**
	 * The listener leaves the old list before it joins the new one, so a replaced list no longer
	 * notifies here. Observers are told on every call, including when data is null.
	 */
	public void setData(ListData<T> data) {
		if (this.data != null) {
			this.data.removeChangeListener(changedListener);
		}
		this.data = data;
		if (this.data != null) {
			this.data.addChangeListener(changedListener);
		}
		notifyChangeListeners();
	}

	@Override
	public void setUpdateHandle(@Nullable ListUpdateHandle<T> updateHandle) {
		data.setUpdateHandle(updateHandle);
	}

	@Nullable
	@Override
	public ListUpdateHandle<T> getUpdateHandle() {
		return data.getUpdateHandle();
	}

	private final DataChangedListener changedListener = new DataChangedListener() {
		@Override
		public void dataChanged() {
			ListDataWrapper.this.notifyChangeListeners();
		}
	};
}
