package ch.beekeeper.sdk.ui.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import org.jdeferred.DoneFilter;

import retrofit.Call;

/**
 * Helper class that can be derived off and implements an empty fetchMoreCall and callback. This
 * way implementations can focus on calls that are required.
 *
 * @param <T> Data type of list entries
 */
public abstract class DefaultListUpdateHandle<T> implements ListUpdateHandle<T> {
	/**
	 * Returns null despite the annotation, which means "fetch more is disabled" in
	 * ListUpdateHandle.
	 */
	@NonNull
	@Override
	public Call<List<T>> getFetchMoreCall() {
		return null;
	}

	/**
	 * A null callback goes together with a null fetch-more call.
	 */
	@Nullable
	@Override
	public DoneFilter<List<T>, Boolean> getFetchMoreCallback() {
		return null;
	}
}
