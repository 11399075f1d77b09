/*
 * Wraps a replaceable SingleItemData, returning its item, or null when there is none. Its change
 * events are relayed to this wrapper's own listeners.
 */
package ch.beekeeper.sdk.ui.data;

import android.support.annotation.Nullable;

import ch.beekeeper.sdk.core.listeners.DataChangedListener;

public class SingleItemWrapper<T> extends SingleItemData<T> {
	private SingleItemData<T> data;

	public SingleItemWrapper() {
	}

	public SingleItemWrapper(@Nullable SingleItemData<T> data) {
		setData(data);
	}

	@Override
    public T getItem() {
		return (data == null) ? null : data.getItem();
    }

	/**
	 * The listener moves from the old source to the new one before observers are told. They are
	 * told on every call, including when data is null.
	 */
	public void setData(SingleItemData<T> data) {
		if (this.data != null) {
			this.data.removeChangeListener(changedListener);
		}
		this.data = data;
		if (this.data != null) {
			this.data.addChangeListener(changedListener);
		}
		notifyChangeListeners();
	}

	/**
	 * Update handles are kept on the inner source, not in this wrapper's own field.
	 */
	@Override
	public <U> void setUpdateHandle(@Nullable UpdateHandle<U> updateHandle) {
		data.setUpdateHandle(updateHandle);
	}

	@Nullable
	@Override
	public <U> UpdateHandle<U> getUpdateHandle() {
		return data.getUpdateHandle();
	}

	private final DataChangedListener changedListener = new DataChangedListener() {
		@Override
		public void dataChanged() {
			SingleItemWrapper.this.notifyChangeListeners();
		}
	};
}
