/*
 * Supplies user suggestions triggered by '@'. enableFilter and getQueryString turn typed text into
 * a query, fetchSuggestions asks the profiles API, getView renders each Suggestion and
 * getSuggestionString encodes the chosen one. These override hooks of NetworkSuggestionAdapter,
 * which also supplies client and context.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.beekeeper.sdk.core.model.Suggestion;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.customviews.AvatarView;

import com.bumptech.glide.RequestManager;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import retrofit.Response;

public class UserSuggestionAdapter extends NetworkSuggestionAdapter<Suggestion> {

    private final RequestManager glide;

    public UserSuggestionAdapter(Context context, RequestManager glide) {
        super(context);
        this.glide = glide;
    }

    @Override
    protected List<Suggestion> fetchSuggestions(String queryString) {
        try {
            // execute() blocks until the response arrives; an IOException yields an empty list
            // instead of propagating.
            final Response<List<Suggestion>> response = client.profiles().getProfileSuggestions(queryString).execute();
            return response.body();
        } catch (IOException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A recycled convertView is reused as is; only its texts and avatar are set again.
        if (convertView == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.user_suggestion_item, parent, false);
        }

        ((TextView) v.findViewById(R.id.display_name)).setText(getItem(position).getValue());
        ((TextView) v.findViewById(R.id.display_name_extension)).setText(getItem(position).getExtension());

        final String imageUrl = getItem(position).getAvatar();
        // A null or empty avatar URL hides the avatar view.
        final AvatarView avatarView = (AvatarView) v.findViewById(R.id.beekeeper_user_suggestion_avatar);
        if (!TextUtils.isEmpty(imageUrl)) {
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setAvatarUrl(imageUrl, glide);
        } else {
            // INVISIBLE rather than GONE keeps the avatar's space in the row.
            avatarView.setVisibility(View.INVISIBLE);
        }

        return v;
    }

    @Override
    protected boolean enableFilter(CharSequence constraint) {
        // filter only when the text starts with '@' and is longer than two characters
        return constraint.length() > 2 && constraint.charAt(0) == '@';
    }

    @Override
    protected String getQueryString(CharSequence constraint) {
        // strip '@' symbol
        return constraint.subSequence(1, constraint.length()).toString();
    }

    @Override
    protected String getSuggestionString(Suggestion suggestion) {
        // Joins key and value with '|', e.g. key 42 and value Anna give '42|Anna'.
        return suggestion.getKey() + "|" + suggestion.getValue();
    }
}
