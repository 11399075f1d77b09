/*
 * Holds one Realm object as the single item and reports null once the object becomes invalid.
 * Realm's change callbacks for that object are forwarded to observers.
 */
package ch.beekeeper.sdk.ui.data;

import io.realm.RealmChangeListener;
import io.realm.RealmObject;

public class RealmSingleItemData<T extends RealmObject> extends SingleItemData<T> {

	private T item;

	public RealmSingleItemData() {
	}

	public RealmSingleItemData(T item) {
		this.item = item;
		setItem(item);
	}

	@Override
	public T getItem() {
		return getItem(item);
	}

	private T getItem(T item) {
		return (item == null || !item.isValid()) ? null : item;
	}

	public void setItem(T item) {
		// The valid items are compared by reference, so setting the same object again, or swapping
		// one invalid object for another, notifies nobody.
		boolean notify = getItem(this.item) != getItem(item);

		// Listeners are only removed from or added to valid objects.
		if (this.item != null && this.item.isValid()) {
			this.item.removeChangeListener(listener);
		}
		this.item = item;

		if (this.item != null && this.item.isValid()) {
			this.item.addChangeListener(listener);
		}

		if (notify) {
			notifyChangeListeners();
		}
	}

	private final RealmChangeListener<T> listener = new RealmChangeListener<T>() {
		@Override
		public void onChange(T o) {
			notifyChangeListeners();
		}
	};
}
