/*
 * Lists the profiles that liked one comment by reusing the profiles list fragment. The nested
 * Builder puts the comment id into an arguments bundle, createController makes a
 * CommentLikesProfileController, and createItems reads the id back and asks that controller for
 * the likes. createItems relies on createController having run first, since it uses the field that
 * call sets.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.os.Bundle;

import ch.beekeeper.sdk.core.model.Profile;
import ch.beekeeper.sdk.ui.controllers.AbstractController;
import ch.beekeeper.sdk.ui.controllers.CommentLikesProfileController;
import ch.beekeeper.sdk.ui.data.ListData;

public class StreamCommentLikesFragment extends BaseProfilesFragment {

    public static class Builder implements FragmentBuilder<StreamCommentLikesFragment> {

        /**
         * Each build hands this same bundle to the new fragment, so two fragments built from one
         * Builder share one arguments bundle.
         */
        private final Bundle arguments = new Bundle();

        public Builder(int commentId) {
            arguments.putInt(ARG_COMMENT_ID, commentId);
        }

        public StreamCommentLikesFragment build() {
            StreamCommentLikesFragment fragment = new StreamCommentLikesFragment();
            fragment.setArguments(arguments);
            return fragment;
        }
    }

    private static final String ARG_COMMENT_ID = "ch.beekeeper.sdk.ui.fragments.StreamPostLikesFragment.comment_id";

    private CommentLikesProfileController controller;

    @Override
    protected AbstractController createController() {
        controller = new CommentLikesProfileController(getContext());
        return controller;
    }

    @Override
    protected ListData<Profile> createItems() {
        // getInt gives 0 when the key is absent, for example for a fragment not made through
        // Builder.
        int commentId = getArguments().getInt(ARG_COMMENT_ID);
        return controller.getCommentLikes(commentId);
    }
}
