package ch.beekeeper.sdk.ui.data;

import android.support.annotation.Nullable;

/**
 * Abstract class that represents data changes in a List. In addition to ObservableData like the
 * SingleItemData, ListData supports an UpdateHandle.
 *
 * <pre><code>
 * public class MyClass {
 *
 * 		private ListUpdateHandle&lt;T&gt; updateHandle = new DefaultListUpdateHandle&lt;T&gt;() {
 * 			@NonNull
 * 			public Call&lt;List&lt;T&gt;&gt; getInitialCall() {
 * 				return ...;
 *          }
 *
 *	    	@NonNull
 *	    	public DoneFilter&lt;List&lt;T&gt;, Boolean&gt; getInitialCallback() {
 *	    		return ...
 *	    	}
 *		};
 *
 * 		public void updateData() {
 * 			myData.setUpdateHandle(updateHandle);
 * 		}
 * }
 * </code></pre>
 *
 * @param <T> Data type of list entries
 */
public abstract class ListData<T> extends ObservableData {

	/**
	 * Null until a caller sets one. Subclasses that wrap other data delegate to their own source
	 * instead of using this field.
	 */
	private ListUpdateHandle<T> updateHandle;

	/**
	 * @return The size of the underlying List, or 0 if it is not loaded
	 */
	public abstract int getCount();

	/**
	 * Gets the data for the specified position in the list.
	 *
	 * @param position position to get data from
	 * @return Element at given position
	 */
	public abstract T getItem(int position);

	/**
	 * @return true when there are no items.
	 */
	public boolean isEmpty() {
		// Relies on getCount() returning 0 when the data is not loaded, so unloaded lists also
		// count as empty.
		return getCount() == 0;
	}

	/**
	 * Set a new UpdateHandle.
	 *
	 * @param updateHandle UpdateHandle to be used
	 */
	public void setUpdateHandle(@Nullable ListUpdateHandle<T> updateHandle) {
		this.updateHandle = updateHandle;
	}

	/**
	 * @return The current UpdateHandle
	 */
	@Nullable
	public ListUpdateHandle<T> getUpdateHandle() {
		return updateHandle;
	}
}
