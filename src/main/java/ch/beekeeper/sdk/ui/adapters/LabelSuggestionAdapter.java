/*
 * Supplies label autocomplete suggestions for one stream, filtered against the labels a
 * LabelAdapter already shows. The base NetworkSuggestionAdapter calls fetchSuggestions with the
 * typed query, getView to draw each row and getSuggestionString for the text used when a row is
 * chosen. fetchSuggestions runs a synchronous Retrofit call and returns an empty list on an
 * IOException.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.beekeeper.sdk.core.model.Suggestion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit.Response;

public class LabelSuggestionAdapter extends NetworkSuggestionAdapter<Suggestion> {

    private int streamId;
    private LabelAdapter labelAdapter;


    public LabelSuggestionAdapter(Context context, int streamId, LabelAdapter labelAdapter) {
        super(context);
        this.streamId = streamId;
        this.labelAdapter = labelAdapter;
    }

    @Override
    protected List<Suggestion> fetchSuggestions(String query) {
        try {
            Response<List<Suggestion>> response = client.streams().getLabelSuggestions(streamId, query).execute();
            // The body is copied into a new list so the iterator can remove entries without
            // touching the response's own list.
            List<Suggestion> suggestions = new ArrayList<>(response.body());

            // filter out existing labels
            Iterator<Suggestion> iterator = suggestions.iterator();
            // Matching uses hasLabel and ignores case: with "News" already shown, suggestions
            // "news" and "sport" leave only "sport".
            while (iterator.hasNext()) {
                String label = iterator.next().getValue();
                if (labelAdapter.hasLabel(label)) {
                    iterator.remove();
                }
            }

            return suggestions;
        } catch (IOException e) {
            // Network failure is treated as no suggestions rather than an error.
            return Collections.emptyList();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // The platform dropdown item layout has a TextView as its root, which is why the view
            // is cast straight to TextView.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        ((TextView) convertView).setText(getItem(position).getValue());

        return convertView;
    }

    /**
     * For a suggestion "news" the text used when it is chosen is "news ".
     */
    @Override
    protected String getSuggestionString(Suggestion item) {
        // append a trailing space after the label
        return item.getValue() + " ";
    }
}
