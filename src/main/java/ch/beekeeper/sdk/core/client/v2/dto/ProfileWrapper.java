/*
 * Response of ProfileService.get, which holds the profile, the viewer's relation flags and a list
 * of activities.
 */
package ch.beekeeper.sdk.core.client.v2.dto;

import ch.beekeeper.sdk.core.model.Profile;

import java.util.Date;
import java.util.List;

public class ProfileWrapper {

    public Profile user;
    public ProfileSelf self;
    public List<Activity> activities;

    /**
     * Returns the created date of the first activity, or null when the list is empty. If
     * activities is null, isEmpty throws a NullPointerException.
     */
    public Date getLatestActivity() {
        Date latestActivity = null;
        if (!activities.isEmpty()) {
            latestActivity = activities.get(0).created;
        }
        return latestActivity;
    }

}
