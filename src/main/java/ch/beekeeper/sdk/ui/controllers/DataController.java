/*
 * Deprecated source of paged data: update() loads the first page and fetchMore() the next, each
 * resolving to whether more may follow.
 */
package ch.beekeeper.sdk.ui.controllers;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;

import org.jdeferred.Promise;

@Deprecated
public interface DataController {

    @Deprecated
    Promise<Boolean, BeekeeperServiceException, Void> update();

    @Deprecated
    Promise<Boolean, BeekeeperServiceException, Void> fetchMore();

}
