/*
 * Base for observable single-item data that stores an optional UpdateHandle. hasItem is true only
 * when getItem returns non-null.
 */
package ch.beekeeper.sdk.ui.data;

import android.support.annotation.Nullable;

public abstract class SingleItemData<T> extends ObservableData {

	private UpdateHandle updateHandle;

	public abstract T getItem();

	public <U> void setUpdateHandle(@Nullable UpdateHandle<U> updateHandle) {
		this.updateHandle = updateHandle;
	}

	@Nullable
	public <U> UpdateHandle<U> getUpdateHandle() {
		return updateHandle;
	}

	public boolean hasItem() {
		return getItem() != null;
	}
}
