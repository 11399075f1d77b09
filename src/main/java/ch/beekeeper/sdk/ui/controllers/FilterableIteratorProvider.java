/*
 * An IteratorProvider whose data can be narrowed by a non-null query.
 */
package ch.beekeeper.sdk.ui.controllers;

import android.support.annotation.NonNull;

public interface FilterableIteratorProvider<T> extends IteratorProvider<T> {

    void setQuery(@NonNull String query);
}
