/*
 * Receives a Spannable to mark in place.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.text.Spannable;

public interface TextMarker {

    void mark(Spannable spannable);
}
