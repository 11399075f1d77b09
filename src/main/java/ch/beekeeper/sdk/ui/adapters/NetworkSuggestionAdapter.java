/*
 * Base list adapter for type-ahead suggestions: subclasses supply the lookup and the display
 * string, and the adapter's Filter decides when lookups happen. The Filter runs performFiltering
 * on a worker thread, which calls fetchSuggestions with the query derived from the typed text. It
 * then runs publishResults on the UI thread, which swaps that result into the suggestions list and
 * notifies observers. getCount and getItem read that list, so the rows change only through the
 * filter.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import ch.beekeeper.sdk.core.client.v2.BeekeeperClient;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;

import java.util.List;

import javax.inject.Inject;

public abstract class NetworkSuggestionAdapter<T> extends BaseAdapter implements Filterable {

    @Inject
    protected BeekeeperClient client;

    protected Context context;

    private List<T> suggestions;

    private Filter filter;

    public NetworkSuggestionAdapter(Context context) {
        ApplicationGraphUtils.inject(context, this);
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, as before any filtering or after a rejected constraint.
        return suggestions == null ? 0 : suggestions.size();
    }

    @Override
    public T getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Filter getFilter() {
        // Created lazily once and reused, so every caller shares the same filter and its pending
        // results.
        if (filter == null) {
            filter = new Filter() {

                // Carries the result from performFiltering on the worker thread to publishResults
                // on the UI thread; publishResults reads this field, not results.values.
                private List<T> newSuggestions;

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();

                    // A null constraint, or one refused by enableFilter, clears the suggestions
                    // without calling fetchSuggestions.
                    if (constraint == null || !enableFilter(constraint)) {
                        newSuggestions = null;
                        results.values = null;
                        results.count = 0;
                    } else {
                        newSuggestions = fetchSuggestions(getQueryString(constraint));
                        results.values = newSuggestions;
                        results.count = newSuggestions.size();
                    }

                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    suggestions = newSuggestions;

                    // Zero results invalidate the data set instead of reporting a change, so a
                    // cleared query empties the list.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }

                @SuppressWarnings("unchecked")
                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    return getSuggestionString((T) resultValue);
                }
            };
        }
        return filter;
    }

    protected abstract String getSuggestionString(T suggestion);

    protected abstract List<T> fetchSuggestions(String query);

    protected boolean enableFilter(CharSequence constraint) {
        return true;
    }

    protected String getQueryString(CharSequence constraint) {
        return constraint.toString();
    }
}
