/*
 * Holds one activity entry, whose created date ProfileWrapper reads.
 */
package ch.beekeeper.sdk.core.client.v2.dto;

import java.util.Date;

public class Activity {

    public Date created;

}
