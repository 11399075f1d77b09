/*
 * Drives the user directory, opened either from the home drawer or directly through its
 * IntentBuilder. The tests page the list, search it and leave the search with Back. Results are
 * read from the list's laid-out rows by names, and the waits poll that list until the server's
 * answers have reached it. The first test ends on the profile of the row that was clicked.
 */
package ch.beekeeper.sdk.ui.activities;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserDirectoryTest {

    @Test
    public void theDirectoryPagesAndASearchListsOnlyTheMatchesWhichOpenTheirProfile() {
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
        home.findViewById(R.id.drawer_user_directory).performClick();
        UserDirectoryActivity directory = Robolectric.buildActivity(UserDirectoryActivity.class, Host.nextStarted(home)).setup().get();
        RecyclerView list = (RecyclerView) directory.findViewById(R.id.items_list);

        // One page of 40 first; the rest once the list is scrolled to its end.
        Host.waitFor("the first page", () -> names(list).size() == 40);
        // This entry lies beyond the first 40 rows, so its absence shows that the directory did
        // not load everything at once.
        assertFalse(names(list).contains("Staff 42"));
        // Scrolling to position 39, the last row of the first page, is what brings in the next
        // page.
        list.scrollToPosition(39);
        Host.waitFor("the next page", () -> names(list).contains("Staff 42"));

        // The search field is the action view of the options menu's search item, and the
        // activity's shadow exposes that menu.
        SearchView search = (SearchView) shadowOf(directory).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // Passing true also submits the query.
        search.setQuery("ben", true);
        Host.waitFor("the search", () -> names(list).equals(List.of("Ben Keller")));

        // The only row left is the match, so clicking child 0 opens that user's profile.
        list.getChildAt(0).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, Host.nextStarted(directory)).setup().get();
        Host.waitFor("Ben's profile", () -> ProfileTest.fields(profile).contains("Department: Assembly line 2"));
        assertEquals("Ben Keller", ProfileTest.text(profile, R.id.profile_display_name));
    }

    @Test
    public void aSearchWithoutMatchesSaysSoAndBackClearsIt() {
        UserDirectoryActivity directory = Host.launchSignedIn(UserDirectoryActivity.class, new UserDirectoryActivity.IntentBuilder(
                org.robolectric.RuntimeEnvironment.getApplication()).build()).get();
        RecyclerView list = (RecyclerView) directory.findViewById(R.id.items_list);
        Host.waitFor("the directory", () -> names(list).contains("Carla Rossi"));
        SearchView search = (SearchView) shadowOf(directory).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // The field is expanded first, as a tap on the search icon would do, so that Back has an
        // open search to clear.
        search.setIconified(false);
        search.setQuery("nobody", true);
        // An empty list alone could mean a search still in flight, so the no-results status text
        // is also required as proof that the answer arrived.
        Host.waitFor("the search", () -> names(list).isEmpty() && SettingsTest.shows(directory, directory.getString(R.string.status_no_results)));

        directory.onBackPressed();
        // Back with an open search clears the search instead of leaving the screen, so the
        // activity must not be finishing.
        assertFalse(directory.isFinishing());
        // The list follows the search field after a pause in typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.waitFor("everyone again", () -> names(list).contains("Carla Rossi"));

        // Back folds the field away also when nothing was typed.
        search.setIconified(false);
        directory.onBackPressed();
        assertTrue(search.isIconified());
    }

    /**
     * Collects the display names of the rows that are currently attached, in child order. Rows
     * without a display-name view are skipped. Rows scrolled out of view are not attached, so they
     * are not listed.
     */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.beekeeper_user_display_name);
            if (name != null) {
                names.add(((TextView) name).getText().toString());
            }
        }
        return names;
    }
}
