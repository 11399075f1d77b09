/*
 * Lists the profiles that liked one post, whose id travels in the fragment arguments.
 * createController stores a PostLikesProfileController, and createItems then asks that controller
 * for the likes of the stored post id, so createItems relies on createController having run first.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.os.Bundle;

import ch.beekeeper.sdk.core.model.Profile;
import ch.beekeeper.sdk.ui.controllers.AbstractController;
import ch.beekeeper.sdk.ui.controllers.PostLikesProfileController;
import ch.beekeeper.sdk.ui.data.ListData;

public class StreamPostLikesFragment extends BaseProfilesFragment {
    /**
     * Key of the post id in the argument bundle written by Builder and read in createItems.
     */
    private static final String ARG_POST_ID = "ch.beekeeper.sdk.ui.fragments.StreamPostLikesFragment.post_id";

    private PostLikesProfileController controller;

    @Override
    protected AbstractController createController() {
        controller = new PostLikesProfileController(getContext());
        return controller;
    }

    @Override
    protected ListData<Profile> createItems() {
        final int postId = getArguments().getInt(ARG_POST_ID);
        return controller.getPostLikes(postId);
    }

    public static class Builder implements FragmentBuilder<StreamPostLikesFragment> {
        private final Bundle arguments = new Bundle();

        /**
         * The post id is the only argument; build attaches this bundle to a new fragment.
         */
        public Builder(int postId) {
            arguments.putInt(ARG_POST_ID, postId);
        }

        @Override
        public StreamPostLikesFragment build() {
            StreamPostLikesFragment fragment = new StreamPostLikesFragment();
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
