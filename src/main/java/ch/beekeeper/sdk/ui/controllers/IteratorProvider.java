/*
 * Deprecated pairing of a DataIterator that loads pages with the ListData holding them.
 */
package ch.beekeeper.sdk.ui.controllers;

import ch.beekeeper.sdk.ui.data.ListData;

@Deprecated
public interface IteratorProvider<T> {

    @Deprecated
    DataIterator getIterator();

    @Deprecated
    ListData<T> getListData();
}
