package ch.beekeeper.sdk.ui.data;

import android.support.annotation.Nullable;

import io.realm.RealmChangeListener;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * Wrapper for Realm Results. Makes sure that the data automatically stays up to date with the
 * Realm change listeners.
 *
 * @param <T> Data class that extends RealmObject
 */
public class RealmResultsData<T extends RealmObject> extends ListData<T> {

	/**
	 * Null means no results. Getters then report an empty list.
	 */
	@Nullable
	private RealmResults<T> results;

	public RealmResultsData(@Nullable RealmResults<T> results) {
		this.results = results;

		if (this.results != null) {
			// The constructor does not check isValid() here, unlike setResults().
			this.results.addChangeListener(listener);
		}
	}

	@Override
	public T getItem(int position) {
		// Only call this with a position below getCount(). Otherwise the results access fails,
		// including on null results.
		return results.get(position);
	}

    @Override
	public int getCount() {
		// Closed or invalidated results count as empty instead of throwing.
		return (results != null && results.isValid()) ? results.size() : 0;
	}

	public void setResults(@Nullable RealmResults<T> results) {
		// Listeners are only touched on valid results, because Realm rejects listener changes on
		// invalidated results.
		if (this.results != null && this.results.isValid()) {
			this.results.removeChangeListener(listener);
		}
		this.results = results;

		if (this.results != null && this.results.isValid()) {
			this.results.addChangeListener(listener);
		}
		// Always notifies, even if the new results hold the same items.
		notifyChangeListeners();
	}

	private final RealmChangeListener<RealmResults<T>> listener = new RealmChangeListener<RealmResults<T>>() {
		@Override
		public void onChange(RealmResults<T> results) {
			notifyChangeListeners();
		}
	};
}
