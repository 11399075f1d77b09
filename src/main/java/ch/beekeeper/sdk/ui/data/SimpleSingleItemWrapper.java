/*
 * Holds a plain value as the single item and notifies observers on every setData call, even when
 * the value is unchanged.
 */
package ch.beekeeper.sdk.ui.data;

import android.support.annotation.Nullable;

public class SimpleSingleItemWrapper<T> extends SingleItemData<T> {

	private T data;

	public SimpleSingleItemWrapper() {
	}

	public SimpleSingleItemWrapper(@Nullable T data) {
		setData(data);
	}

	@Override
	public T getItem() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
		notifyChangeListeners();
	}
}
