package ch.beekeeper.sdk.ui.data;

import org.jdeferred.DoneFilter;

import retrofit.Call;

/**
 * UpdateHandles provide the call that fetches a single item from a backend.
 *
 * @param <T> Data class that is fetched from the backend
 */
public interface UpdateHandle<T> {

	/**
	 * Gets the Call that fetches the required data.
	 *
	 * @return the Call that fetches the required data
	 */
	Call<T> getCall();

	/**
	 * Gets a Callback that is attached to the Call.
	 *
	 * @return the Callback to be attached to the Call
	 */
	DoneFilter<T, Boolean> getCallback();

}
