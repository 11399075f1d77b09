/*
 * Exposes the first row of a Realm query as the single item. Observers are notified whenever Realm
 * reports that the results changed.
 */
package ch.beekeeper.sdk.ui.data;

import io.realm.RealmChangeListener;
import io.realm.RealmObject;
import io.realm.RealmResults;

public class RealmResultsSingleItemData<T extends RealmObject> extends SingleItemData<T> {

	private RealmResults<T> query;

	public RealmResultsSingleItemData(RealmResults<T> query) {
		// The field is assigned first, so the constructor's setQuery call compares the query with
		// itself.
		this.query = query;
		setQuery(query);
	}

	@Override
	public T getItem() {
		return getItem(query);
	}

	private T getItem(RealmResults<T> query) {
		// Null, invalid or empty results all yield null.
		return (query == null || !query.isValid() || query.size() == 0) ? null : query.first();
	}

	public void setQuery(RealmResults<T> query) {
		// The first items are compared by reference before the swap. Swapping between two empty
		// queries gives null and null, so nobody is notified.
		boolean notify = getItem(this.query) != getItem(query);

		// Listeners are only moved on valid results.
		if (this.query != null && this.query.isValid()) {
			this.query.removeChangeListener(listener);
		}
		this.query = query;

		if (this.query != null && this.query.isValid()) {
			this.query.addChangeListener(listener);
		}

		if (notify) {
			notifyChangeListeners();
		}
	}

	private final RealmChangeListener<RealmResults<T>> listener = new RealmChangeListener<RealmResults<T>>() {
		@Override
		public void onChange(RealmResults<T> results) {
			notifyChangeListeners();
		}
	};
}
