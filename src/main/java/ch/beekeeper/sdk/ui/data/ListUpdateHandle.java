package ch.beekeeper.sdk.ui.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import org.jdeferred.DoneFilter;

import retrofit.Call;

/**
 * UpdateHandles provide the calls that fetch the data of a list from a backend.
 *
 * @param <T> Data type of list entries
 */
public interface ListUpdateHandle<T> {

	/**
	 * Call to fetch more data. If a fetchMore Call is not implemented, the method should return
	 * null to disable it.
	 *
	 * @return Call that fetches more data for the List
	 */
	@Nullable
	Call<List<T>> getFetchMoreCall();

	/**
	 * Callback that is attached when fetching more data. Is nullable because a fetchMoreCall
	 * needs to be returned as well.
	 *
	 * @return Callback to be attached
	 */
	@Nullable
	DoneFilter<List<T>, Boolean> getFetchMoreCallback();

	/**
	 * Must be implemented to always provide a Call that fetches the initial data for the list.
	 *
	 * @return the Call that fetches the initial data
	 */
	@NonNull
	Call<List<T>> getInitialCall();

	/**
	 * Callback that is attached to the initial call. It is mandatory to implement this in order
	 * to appropriately update the List.
	 *
	 * @return Callback to be attached
	 */
	@NonNull
	DoneFilter<List<T>, Boolean> getInitialCallback();
}
