/*
 * Single-method factory contract that produces a fragment of type T.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.support.v4.app.Fragment;

public interface FragmentBuilder<T extends Fragment> {

    T build();

}
