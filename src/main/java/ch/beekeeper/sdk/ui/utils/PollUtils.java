/*
 * Converts a list of poll options to and from a Bundle, and compares two option lists. toBundle
 * splits each option into three parallel lists of ids, texts and vote counts, each under its own
 * key. fromBundle rebuilds the options by index from those same three lists, so both methods must
 * use the same keys and keep the lists in step.
 */
package ch.beekeeper.sdk.ui.utils;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import ch.beekeeper.sdk.core.model.Option;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PollUtils {
    private static final String KEY_IDS = "ids";
    private static final String KEYS_TEXTS = "texts";
    private static final String KEYS_VOTES = "votes";

    @NonNull
    public static Bundle toBundle(@NonNull List<Option> options) {
        final ArrayList<Integer> ids = new ArrayList<>();
        final ArrayList<String> texts = new ArrayList<>();
        final ArrayList<Integer> votes = new ArrayList<>();

        // One pass fills all three lists, so index i in each refers to the same option; for
        // options A then B, ids holds [A's id, B's id] and texts and votes follow that order.
        for (Option option : options) {
            ids.add(option.getId());
            texts.add(option.getText());
            votes.add(option.getVoteCount());
        }

        Bundle bundle = new Bundle();

        bundle.putIntegerArrayList(KEY_IDS, ids);
        bundle.putStringArrayList(KEYS_TEXTS, texts);
        bundle.putIntegerArrayList(KEYS_VOTES, votes);

        return bundle;
    }

    @NonNull
    public static List<Option> fromBundle(@NonNull Bundle bundle) {
        final ArrayList<Integer> ids = bundle.getIntegerArrayList(KEY_IDS);
        final ArrayList<String> texts = bundle.getStringArrayList(KEYS_TEXTS);
        final ArrayList<Integer> votes = bundle.getIntegerArrayList(KEYS_VOTES);

        // If any of the three lists is missing, for instance in a Bundle not written by toBundle,
        // an empty list is returned rather than a partial one.
        if (ids == null || texts == null || votes == null) {
            return Collections.emptyList();
        } else {
            final List<Option> options = new ArrayList<>(ids.size());
            // The loop length comes from ids alone; texts and votes are read at the same index,
            // which works because toBundle writes three lists of equal length.
            for (int i = 0; i < ids.size(); i++) {
                options.add(new Option(ids.get(i), texts.get(i), votes.get(i)));
            }
            return options;
        }
    }

    /**
     * Two lists match only if their sizes are equal and each pair at the same position has equal
     * text and id; vote counts are not compared, so lists that differ only in votes count as
     * equal.
     */
    public static boolean equals(List<Option> options1, List<Option> options2) {
        if (options1.size() != options2.size()) {
            return false;
        }
        final Iterator<Option> itNewOptions = options1.iterator();
        final Iterator<Option> itOldOptions = options2.iterator();
        while (itNewOptions.hasNext() && itOldOptions.hasNext()) {
            final Option newOption = itNewOptions.next();
            final Option oldOption = itOldOptions.next();
            // TextUtils.equals treats two null texts as equal.
            if (!TextUtils.equals(newOption.getText(), oldOption.getText()) ||
                newOption.getId() != oldOption.getId()) {
                return false;
            }
        }
        return true;
    }
}
